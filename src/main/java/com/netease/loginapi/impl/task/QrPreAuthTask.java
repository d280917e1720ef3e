/*
 * Sends a scanned QR result and its token to /services/qrcodenotify with the default flag. The
 * plain-text reply is parsed by QrAuthResponseReader, and the outcome is only logged. Status codes
 * 200 and 201 count as success. Any other code becomes a business URSException raised by the
 * reader.
 */
package com.netease.loginapi.impl.task;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AbstractHttpKey;
import com.netease.loginapi.http.HttpTaskException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.tool.HttpUrlUtils;
import com.netease.loginapi.impl.reader.QrAuthResponseReader;
import com.netease.loginapi.library.vo.export.QrAuthResponse;
import com.netease.loginapi.library.vo.export.QrLoginParams;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpMethod;

public class QrPreAuthTask extends AbstractHttpKey{
    private String qrResult;
    private String token;
    public QrPreAuthTask(String qrResult,String token){
        this.qrResult=qrResult;
        this.token=token;
    }

    @Override
    public URSAPI getApi() {
        return URSAPI.QR_AUTH;
    }

    @Override
    public Object execute() throws HttpTaskException{
        try {
            final QrLoginParams qrLoginParams=new QrLoginParams(qrResult,token,QrLoginParams.FLAG_DEFAULT);
            final QrAuthResponse qrAuthResponse=
                    URSHttp.sync().setAcceptCode(200,201).setResponseReader(new QrAuthResponseReader()).want(QrAuthResponse.class)
                    .read(HttpMethod.POST, HttpUrlUtils.buildUrl("/services/qrcodenotify"),qrLoginParams);
            Trace.p("QR Pre Auth Done:[%s]%s",qrAuthResponse.getCode(),qrAuthResponse.getMessage());
            // Callers get nothing back. Success is shown only by the absence of an exception.
            return null;
        }catch (Exception e){
            throw URSException.from(e);
        }
    }
}
