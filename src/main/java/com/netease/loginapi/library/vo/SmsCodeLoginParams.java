/*
 * Builds the SMS-code login request from a mobile number, a code and LoginOptions. onPreSerialize
 * checks the number, device id and code, then appends the code and number together with the two
 * option flags.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.DeviceUtil;

public class SmsCodeLoginParams extends BaseParam {

    private transient String smsCode;

    private transient String mobile;

    private transient LoginOptions options;

    public SmsCodeLoginParams(String smsCode, String mobile, LoginOptions options) {
        super(true);
        this.smsCode = smsCode;
        this.mobile = mobile;
        // A null options falls back to a default LoginOptions, so the flag reads at the end of
        // onPreSerialize never dereference null.
        this.options = options == null ? new LoginOptions() : options;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.vertifyMobileNumber(mobile)) {
            tellInvalidParam("Invalid Mobile Number");
        }
        // The device id is only checked together with the SMS code here and is never appended
        // itself.
        String deviceId = DeviceUtil.getUniqueDeviceId(URSdk.getContext());
        if (!Commons.notEmpty(deviceId, this.smsCode)) {
            tellInvalidParam("Invalid Parameters");
        }
        appendParameter("smscode", smsCode);
        appendParameter("mobile", mobile);
        appendParameter("loginException", options.abnormalQueryFlag);
        appendParameter("needLeakInfo", options.leakQueryFlag);
    }
}
