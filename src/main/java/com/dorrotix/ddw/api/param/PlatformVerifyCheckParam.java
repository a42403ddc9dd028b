/*
 * Carries a token, a verification code and a platform account for checking a binding code.
 * getParamString emits them under token, verificationcode and platformAccount. Key order in the
 * output follows the map rather than field order, and every one of the three values must be
 * non-empty or serialisation throws.
 */
package com.dorrotix.ddw.api.param;

/**
 * 校验绑定码
 */
public class PlatformVerifyCheckParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "verificationcode")
    String verificationCode;
    @ParamCheck(key = "platformAccount")
    String platformAccount;

    private PlatformVerifyCheckParam(Builder builder) {
        token = builder.token;
        verificationCode = builder.verificationCode;
        platformAccount = builder.platformAccount;
    }


    public static final class Builder {
        private String token;
        private String verificationCode;
        private String platformAccount;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder verificationCode(String val) {
            verificationCode = val;
            return this;
        }

        public Builder platformAccount(String val) {
            platformAccount = val;
            return this;
        }

        public PlatformVerifyCheckParam build() {
            return new PlatformVerifyCheckParam(this);
        }
    }
}
