/*
 * Carries a token, a platform account and a platform code, set through the Builder. getParamString
 * emits them under token, platformAccount and platformCode. None of the annotations relaxes
 * notEmpty, so leaving any of the three empty makes serialisation throw IllegalArgumentException
 * naming the field and PlatformAccountParam.
 */
package com.dorrotix.ddw.api.param;

public class PlatformAccountParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "platformAccount")
    String platformAccount;
    @ParamCheck(key = "platformCode")
    String platformCode;

    private PlatformAccountParam(Builder builder) {
        token = builder.token;
        platformAccount = builder.platformAccount;
        platformCode = builder.platformCode;
    }


    public static final class Builder {
        private String token;
        private String platformAccount;
        private String platformCode;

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

        public PlatformAccountParam build() {
            return new PlatformAccountParam(this);
        }
    }
}
