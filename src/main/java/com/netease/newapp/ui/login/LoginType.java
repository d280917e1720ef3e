/*
 * Login channels; their ordinal() values are stored and compared as ints, so the order matters.
 */
package com.netease.newapp.ui.login;

public enum LoginType {
    MOBILE,
    WX,
    WEIBO,
    QQ,
    NETEASE
}
