/*
 * Carries a token and an activation code, set through the Builder. getParamString emits the code
 * under the all-lowercase key activecode, not the field name activeCode, and both values must be
 * non-empty.
 */
package com.dorrotix.ddw.api.param;

public class HxwjVerifyParam extends BaseParam {
    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "activecode")
    String activeCode;

    private HxwjVerifyParam(Builder builder) {
        token = builder.token;
        activeCode = builder.activeCode;
    }


    public static final class Builder {
        private String token;
        private String activeCode;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder activeCode(String val) {
            activeCode = val;
            return this;
        }

        public HxwjVerifyParam build() {
            return new HxwjVerifyParam(this);
        }
    }
}
