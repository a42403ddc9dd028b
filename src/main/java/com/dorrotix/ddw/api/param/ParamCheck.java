/*
 * Marks a field for BaseParam.getParamString and is retained at runtime so that reflection can
 * read it.
 */
package com.dorrotix.ddw.api.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于校验参数的注解类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ParamCheck {

    // Names the map entry for the field's value. getParamString rejects a key that
    // StringUtils.isEmpty judges empty, so every annotated field needs one.
    public String key() default "";

    // When false, an empty value is left out of the output instead of raising
    // IllegalArgumentException.
    public boolean notEmpty() default true;
}
