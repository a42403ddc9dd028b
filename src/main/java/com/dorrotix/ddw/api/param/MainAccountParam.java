/*
 * Carries a token and an account address for setting the default account. getParamString emits the
 * address under the key walletaddr rather than its field name, and both values are required, so an
 * empty address throws IllegalArgumentException.
 */
package com.dorrotix.ddw.api.param;

/**
 * 设置默认账号
 */
public class MainAccountParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "walletaddr")
    String accountAddress;

    private MainAccountParam(Builder builder) {
        token = builder.token;
        accountAddress = builder.accountAddress;
    }


    public static final class Builder {
        private String token;
        private String accountAddress;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder accountAddress(String val) {
            accountAddress = val;
            return this;
        }

        public MainAccountParam build() {
            return new MainAccountParam(this);
        }
    }
}
