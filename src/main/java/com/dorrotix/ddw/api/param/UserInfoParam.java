/*
 * Carries a token and an integer id, set through the Builder.
 */
package com.dorrotix.ddw.api.param;

public class UserInfoParam extends BaseParam {
    @ParamCheck(key = "token")
    String token;
    /**
     * Being an int, id goes through String.valueOf in getParamString and is never empty. If id is
     * never set on the Builder it stays 0, and "0" is sent under the key id.
     */
    @ParamCheck(key = "id")
    int id;

    private UserInfoParam(Builder builder) {
        token = builder.token;
        id = builder.id;
    }


    public static final class Builder {
        private String token;
        private int id;

        public Builder() {
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public UserInfoParam build() {
            return new UserInfoParam(this);
        }
    }
}
