/*
 * Query direction with two constants and no integer codes, unlike the coded message enums.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
