/*
 * Carries the token, user name, nassn and activeString, set through the Builder and copied
 * one-for-one by the private constructor. getParamString emits them under token, username, nassn
 * and activeString.
 */
package com.dorrotix.ddw.api.param;

public class DevBindParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "username")
    String userName;
    @ParamCheck(key = "nassn")
    String nassn;
    /**
     * This is the only optional field in the class. When activeString is empty, getParamString
     * leaves its key out instead of throwing, so a call without it yields just token, username and
     * nassn, and those three stay required.
     */
    @ParamCheck(key = "activeString", notEmpty = false)
    String activeString;

    private DevBindParam(Builder builder) {
        token = builder.token;
        userName = builder.userName;
        nassn = builder.nassn;
        activeString = builder.activeString;
    }


    public static final class Builder {
        private String token;
        private String userName;
        private String nassn;
        private String activeString;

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

        public Builder activeString(String val) {
            activeString = val;
            return this;
        }

        public DevBindParam build() {
            return new DevBindParam(this);
        }
    }
}
