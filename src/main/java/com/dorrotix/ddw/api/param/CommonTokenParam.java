/*
 * Wraps only a token. getParamString emits it under the key token and throws
 * IllegalArgumentException when it is empty.
 */
package com.dorrotix.ddw.api.param;

public class CommonTokenParam extends BaseParam {
    @ParamCheck(key = "token")
    String token;

    private CommonTokenParam(Builder builder) {
        token = builder.token;
    }

    public static final class Builder {
        private String token;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public CommonTokenParam build() {
            return new CommonTokenParam(this);
        }
    }
}
