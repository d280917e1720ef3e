/*
 * Turns a decoded response with code 411 into a business exception. Its exposed error carries the
 * phone number and unlock code read from the number and code keys.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.library.DefaultResponse;

public class SmsUnlockResponse extends DefaultResponse {

    public static final int CODE_UNLOCK = 411;

    @SerializedKey("code")
    private String unlockCode;

    @SerializedKey("number")
    private String phoneNumber;

    public String getUnlockCode() {
        return unlockCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void onResponseDecoded() throws URSException {
        // Base decoding runs first so that getCode, getMessage and both fields hold decoded values
        // before the 411 check.
        super.onResponseDecoded();
        if (getCode() == CODE_UNLOCK) {
            URSException e = URSException.ofBisuness(CODE_UNLOCK, getMessage());
            e.setExposedErrorResponse(new SmsUnlockCode(phoneNumber, unlockCode));
            throw e;
        }
    }
}
