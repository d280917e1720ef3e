/*
 * Runtime-retained class annotation that binds a Command subclass to a protocol type and its
 * message codes, for example type 14 with codes "3" and "4".
 */
package com.netease.nimlib.protocol.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 命令的定义
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandSpec {
    byte typeId(); //对应的协议 type
    String[] codes(); //对应消息 code
}
