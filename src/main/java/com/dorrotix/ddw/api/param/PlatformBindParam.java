/*
 * Carries a token, platform account, platform code and verification code for binding a platform
 * account. getParamString emits the code under the lowercase key verificationcode while the others
 * keep their field names as keys. All four values are required, so a missing code stops
 * getParamString with IllegalArgumentException before anything is produced.
 */
package com.dorrotix.ddw.api.param;

/**
 * 绑定平台帐号
 */
public class PlatformBindParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "platformAccount")
    String platformAccount;
    @ParamCheck(key = "platformCode")
    String platformCode;
    @ParamCheck(key = "verificationcode")
    String verificationCode;

    /**
     * Copies each builder value as is; no trimming or checking happens until getParamString runs.
     */
    private PlatformBindParam(Builder builder) {
        token = builder.token;
        platformAccount = builder.platformAccount;
        platformCode = builder.platformCode;
        verificationCode = builder.verificationCode;
    }


    public static final class Builder {
        private String token;
        private String platformAccount;
        private String platformCode;
        private String verificationCode;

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

        public Builder platformCode(String val) {
            platformCode = val;
            return this;
        }

        public Builder verificationCode(String val) {
            verificationCode = val;
            return this;
        }

        public PlatformBindParam build() {
            return new PlatformBindParam(this);
        }
    }
}
