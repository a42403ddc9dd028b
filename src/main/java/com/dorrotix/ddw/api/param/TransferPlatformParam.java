/*
 * Carries the token, amount, platform password, platform code and verification code for moving
 * money from a platform to the account. getParamString emits the password under platformPassword
 * rather than the field name platformPwd, and the code under the lowercase key verificationcode.
 */
package com.dorrotix.ddw.api.param;

/**
 * 从平台到账号
 */
public class TransferPlatformParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "amount")
    String amount;
    @ParamCheck(key = "platformPassword")
    String platformPwd;
    @ParamCheck(key = "platformCode")
    String platformCode;
    /**
     * All five fields keep the default notEmpty, so any empty value, such as a missing
     * verification code, makes getParamString throw before the other entries are used.
     */
    @ParamCheck(key = "verificationcode")
    String verificationCode;

    private TransferPlatformParam(Builder builder) {
        token = builder.token;
        amount = builder.amount;
        platformPwd = builder.platformPwd;
        platformCode = builder.platformCode;
        verificationCode = builder.verificationCode;
    }


    public static final class Builder {
        private String token;
        private String amount;
        private String platformPwd;
        private String platformCode;
        private String verificationCode;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public Builder platformPwd(String val) {
            platformPwd = val;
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

        public TransferPlatformParam build() {
            return new TransferPlatformParam(this);
        }
    }
}
