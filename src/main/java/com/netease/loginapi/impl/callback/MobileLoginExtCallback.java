package com.netease.loginapi.impl.callback;

/**
 * 手机登录成功后回调
 */
public class MobileLoginExtCallback extends MobileLoginCallback {
}
