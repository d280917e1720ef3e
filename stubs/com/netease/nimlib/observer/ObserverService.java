/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * marker the SDK puts on its observer service interfaces. */
package com.netease.nimlib.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ObserverService {
}
