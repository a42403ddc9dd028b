/*
 * Carries the token, account name and password for creating an account, filled in through the
 * nested Builder and turned into a key/value string by the inherited getParamString. All three
 * fields keep the default notEmpty, so getParamString throws IllegalArgumentException when any of
 * them is empty. build itself never checks anything.
 */
package com.dorrotix.ddw.api.param;

/**
 * 创建默认账号
 */
public class AccountCreateParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "accountName")
    String accountName;
    @ParamCheck(key = "passwd")
    String passwd;

    private AccountCreateParam(Builder builder) {
        token = builder.token;
        accountName = builder.accountName;
        passwd = builder.passwd;
    }


    public static final class Builder {
        private String token;
        private String accountName;
        private String passwd;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder accountName(String val) {
            accountName = val;
            return this;
        }

        public Builder passwd(String val) {
            passwd = val;
            return this;
        }

        public AccountCreateParam build() {
            return new AccountCreateParam(this);
        }
    }
}
