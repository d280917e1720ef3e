package com.netease.loginapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose own log output is switched by the given level (0 = off). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Logout {
    int value();
}
