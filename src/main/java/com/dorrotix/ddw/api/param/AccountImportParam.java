/*
 * Carries a token, an account name and an account address, set through the Builder and serialised
 * by the inherited getParamString. The keys differ from the field names: accountName is sent as
 * walletName and accountAddress as address. Renaming a field therefore leaves the output
 * unchanged, while editing a key changes it. All three values are required.
 */
package com.dorrotix.ddw.api.param;

/**
 * 导入走账号
 */
public class AccountImportParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "walletName")
    String accountName;
    @ParamCheck(key = "address")
    String accountAddress;

    private AccountImportParam(Builder builder) {
        token = builder.token;
        accountName = builder.accountName;
        accountAddress = builder.accountAddress;
    }


    public static final class Builder {
        private String token;
        private String accountName;
        private String accountAddress;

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

        public Builder accountAddress(String val) {
            accountAddress = val;
            return this;
        }

        public AccountImportParam build() {
            return new AccountImportParam(this);
        }
    }
}
