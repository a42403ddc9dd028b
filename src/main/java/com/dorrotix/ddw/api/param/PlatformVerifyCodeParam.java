/*
 * Carries a token and a platform account. getParamString emits them under token and
 * platformAccount, the same keys PlatformVerifyCheckParam uses minus the verification code, and
 * both values are required.
 */
package com.dorrotix.ddw.api.param;

public class PlatformVerifyCodeParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "platformAccount")
    String platformAccount;

    private PlatformVerifyCodeParam(Builder builder) {
        token = builder.token;
        platformAccount = builder.platformAccount;
    }


    public static final class Builder {
        private String token;
        private String platformAccount;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder platformAccount(String val) {
            platformAccount = val;
            return this;
        }

        public PlatformVerifyCodeParam build() {
            return new PlatformVerifyCodeParam(this);
        }
    }
}
