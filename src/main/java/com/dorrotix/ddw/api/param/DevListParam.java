/*
 * Carries a token and a user name for requesting the device list. getParamString emits them under
 * the keys token and username and rejects either one when it is empty, since neither annotation
 * relaxes notEmpty.
 */
package com.dorrotix.ddw.api.param;

/**
 * 获取设备列表
 */
public class DevListParam extends BaseParam {

    @ParamCheck(key = "token")
    String token;
    @ParamCheck(key = "username")
    String userName;

    private DevListParam(Builder builder) {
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

        public DevListParam build() {
            return new DevListParam(this);
        }
    }
}
