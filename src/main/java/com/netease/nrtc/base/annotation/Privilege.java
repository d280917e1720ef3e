/*
 * Lists the three visibility levels that a field access annotation records for its field.
 */
package com.netease.nrtc.base.annotation;

public enum Privilege {

    PUBLIC(),
    PROTECTED(),
    PRIVATE(),
    ;
}
