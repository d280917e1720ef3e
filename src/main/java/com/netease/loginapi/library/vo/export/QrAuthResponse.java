/*
 * Decodes the QR auth response. When the code is 201 it only logs through Trace that the result
 * needs decrypting, and no exception is raised.
 */
package com.netease.loginapi.library.vo.export;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.util.Trace;

public class QrAuthResponse extends BaseResponse {

    @Override
    public void onResponseDecoded() throws URSException {
        super.onResponseDecoded();
        if (getCode() == 201) {
            Trace.p(getClass(), "QR Auth Result Need Decrypt");
        }
    }
}
