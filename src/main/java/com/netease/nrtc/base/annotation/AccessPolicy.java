/*
 * Lists the two access policies, read and write, that a field access annotation can declare.
 */
package com.netease.nrtc.base.annotation;

public enum AccessPolicy {

    READ(),
    WRITE(),
}
