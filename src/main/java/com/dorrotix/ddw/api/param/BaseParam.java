/*
 * Gives every request parameter class one way to turn its fields into a key/value string.
 * getParamString reads the runtime subclass's own declared fields by reflection and keeps only
 * those marked with ParamCheck. It checks each value against its annotation and collects them into
 * a map keyed by ParamCheck.key. The result is whatever GsonUtils.toJSON makes of that map.
 */
package com.dorrotix.ddw.api.param;

import com.dorrotix.ddw.utils.GsonUtils;
import com.quarinor.commons.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 参数基类
 */
public abstract class BaseParam {

    /**
     * 将属性按照注解定义转化为String
     */
    public String getParamString() throws IllegalArgumentException {
        Class<?> clazz = this.getClass();
        Map<String, String> map = new HashMap<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(ParamCheck.class)) {
                ParamCheck paramCheck = field.getAnnotation(ParamCheck.class);
                if (paramCheck == null) {
                    continue;
                }
                String value = "";
                field.setAccessible(true);
                try {
                    if (field.getType().equals(String.class)) {
                        value = (String) field.get(this);
                    } else {
                        // Non-String fields go through String.valueOf, so an int field such as
                        // UserInfoParam.id always yields text, e.g. 0 becomes "0", and is never
                        // treated as empty.
                        value = String.valueOf(field.get(this));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // A required empty value aborts the whole conversion; an empty token in
                // DevListParam gives "the param 'token' must be assigned for [DevListParam] ".
                if (paramCheck.notEmpty() && StringUtils.isEmpty(value)) {
                    throw new IllegalArgumentException(String.format("the param '%1$s' must be assigned for [%2$s] ", field.getName(), clazz.getSimpleName()));
                }

                if (StringUtils.isEmpty(paramCheck.key())) {
                    throw new IllegalArgumentException(String.format("the param '%1$s' has a empty key for [%2$s] ", field
                            .getName(), clazz.getSimpleName()));
                }

                // An optional field whose value is empty is left out of the map instead of being
                // sent blank.
                if (!paramCheck.notEmpty() && StringUtils.isEmpty(value)) {
                    continue;
                }
                map.put(paramCheck.key(), value);
            }
        }
        return GsonUtils.toJSON(map);
    }
}
