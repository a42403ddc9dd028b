/*
 * Carries a token and an activeString, set through the Builder. Unlike DevBindParam, activeString
 * keeps the default notEmpty here, so getParamString throws IllegalArgumentException when it is
 * empty instead of dropping it.
 */
package com.dorrotix.ddw.api.param;

/**
 * orangfs激活
 */
public class OrangeActiveParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "activeString")
    String activeString;

    private OrangeActiveParam(Builder builder) {
        token = builder.token;
        activeString = builder.activeString;
    }


    public static final class Builder {
        private String token;
        private String activeString;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder activeString(String val) {
            activeString = val;
            return this;
        }

        public OrangeActiveParam build() {
            return new OrangeActiveParam(this);
        }
    }
}
