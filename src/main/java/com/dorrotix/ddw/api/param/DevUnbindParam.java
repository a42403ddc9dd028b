/*
 * Carries the token, user name and nassn, set through the Builder. getParamString emits them under
 * the same keys as DevBindParam but without activeString. All three are required, so an empty
 * nassn makes getParamString throw IllegalArgumentException rather than send a partial map.
 */
package com.dorrotix.ddw.api.param;

public class DevUnbindParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "username")
    String userName;
    @ParamCheck(key = "nassn")
    String nassn;

    private DevUnbindParam(Builder builder) {
        token = builder.token;
        userName = builder.userName;
        nassn = builder.nassn;
    }


    public static final class Builder {
        private String token;
        private String userName;
        private String nassn;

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

        public Builder nassn(String val) {
            nassn = val;
            return this;
        }

        public DevUnbindParam build() {
            return new DevUnbindParam(this);
        }
    }
}
