/*
 * Carries a single scancode, set through the Builder and copied by the private constructor.
 * getParamString emits it under the key scancode and throws IllegalArgumentException when it is
 * empty. build succeeds either way, so the check only happens at serialisation.
 */
package com.dorrotix.ddw.api.param;

/**
 * 校验设备
 */
public class DevCheckParam extends BaseParam {

    @ParamCheck(key = "scancode")
    String scancode;

    private DevCheckParam(Builder builder) {
        scancode = builder.scancode;
    }


    public static final class Builder {
        private String scancode;
        private String token;

        public Builder() {
        }

        public Builder scancode(String val) {
            scancode = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public DevCheckParam build() {
            return new DevCheckParam(this);
        }
    }
}
