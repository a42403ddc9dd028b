/*
 * Carries a token and a user name set through the Builder. getParamString emits them under the
 * keys token and username, and both must be non-empty because notEmpty keeps its default.
 */
package com.dorrotix.ddw.api.param;

public class BindN1CountParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "username")
    String userName;

    private BindN1CountParam(Builder builder) {
        token = builder.token;
        userName = builder.userName;
    }


    public static final class Builder {
        private String token;
        private String userName;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder userName(String val) {
            userName = val;
            return this;
        }

        public BindN1CountParam build() {
            return new BindN1CountParam(this);
        }
    }
}
