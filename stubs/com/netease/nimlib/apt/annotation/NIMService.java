/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * marker the SDK puts on its service interfaces; it carries a description only. */
package com.netease.nimlib.apt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NIMService {
    String value() default "";
}
