/*
 * Extends the mobile verification request, appending the reactivation flag after the parent's
 * mobile and referer parameters.
 */
package com.netease.loginapi.library.vo;

/**
 * 重新激活手机号
 */
public class ReactiveMobileRequest extends MobileVerifyRequest {

    private transient int isReactive;

    public ReactiveMobileRequest(String mobile, int flag) {
        super(mobile);
        isReactive = flag;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("isReactive", isReactive);
    }
}
