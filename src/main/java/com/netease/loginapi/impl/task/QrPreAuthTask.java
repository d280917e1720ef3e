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
    private String qrTicket;
    private String qrKey;
    public QrPreAuthTask(String ticket,String key){
        this.qrTicket=ticket;
        this.qrKey=key;
    }

    @Override
    public URSAPI getApi() {
        return URSAPI.QR_AUTH;
    }

    @Override
    public Object execute() throws HttpTaskException{
        try {
            final QrLoginParams qrLoginParams=new QrLoginParams(qrTicket,qrKey,QrLoginParams.FLAG_DEFAULT);
            final QrAuthResponse qrAuthResponse=
                    URSHttp.sync().setAcceptCode(200,201).setResponseReader(new QrAuthResponseReader()).want(QrAuthResponse.class)
                    .read(HttpMethod.POST, HttpUrlUtils.buildUrl("/services/qrcodenotify"),qrLoginParams);
            Trace.p("QR Pre Auth Done:[%s]%s",qrAuthResponse.getCode(),qrAuthResponse.getMessage());
            return null;
        }catch (Exception e){
            throw URSException.from(e);
        }
    }
}
