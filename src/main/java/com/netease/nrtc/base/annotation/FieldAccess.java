package com.netease.nrtc.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how an annotated field is accessed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldAccess {

    /**
     * The class that holds the annotated field.
     */
    Class<?> owner();

    /**
     * Key ids.
     */
    int[] ids() default {};

    /**
     * Key names.
     */
    String[] names() default {};

    /**
     * Whether access to this field is required.
     */
    boolean required();

    /**
     * Visibility of this field.
     */
    Privilege privilege();

    /**
     * How this field is accessed.
     */
    AccessPolicy policy();
}
