/*
 * Sends a mobile number for verification once Commons.vertifyMobileNumber accepts it; an invalid
 * number goes to tellInvalidParam. The referer parameter is always appended as an empty string.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;

public class MobileVerifyRequest extends BaseParam {

    private transient String mobile;

    public MobileVerifyRequest(String mobile) {
        super(true);
        this.mobile = mobile;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.vertifyMobileNumber(mobile)) {
            tellInvalidParam("Mobile Number Is Invalid");
        }
        this.appendParameter("mobile", mobile);
        this.appendParameter("referer", "");
    }

}
