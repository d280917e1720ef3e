/*
 * Turns a plain-text QR auth reply into a typed response, reading the first line as the status
 * code and the second as the message. The code is checked against the builder's accept codes only
 * when the wanted result class is a BaseResponse. Any failure surfaces as a URSException.
 */
package com.netease.loginapi.impl.reader;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.BaseResponse;
import com.netease.loginapi.util.Commons;
import com.netease.urs.android.http.HttpResponse;

public class QrAuthResponseReader implements ResponseReader {

    @Override
    public Object findBizError(HttpResponse resp) throws URSException {
        return null;
    }

    @Override
    public Object read(URSHttp.HttpCommsBuilder<?, ?> builder, HttpResponse resp)
            throws URSException {
        final String resultString;
        try {
            resultString = resp.getResponseAsString("utf-8");
            final String[] arr = resultString.split("\n");
            int code=0;
            // For example, "201\nok" gives code 201 and message "ok". A first line that asInt
            // cannot parse falls back to -1 and fails with IO code 1023.
            if(arr.length>0) code=(Commons.asInt(arr[0],-1));
            if(code==-1) {
                throw URSException.ofIO(1023,"Resolve QR Auth Response Failed:"+resultString);
            }
            final String message = arr.length >= 2 ? arr[1] :null;

            BaseResponse response = null;
            // Any other result class leaves the response null, so null is returned and no
            // accept-code check runs.
            if(BaseResponse.class.isAssignableFrom(builder.getResultClass())) {
                //可识别的类型
                response = (BaseResponse) builder.getResultClass().newInstance();//实例化
                response.setCode(code);
                response.setMessage(message);
            }
            if(response != null) {
                //如果能看到code，则判断接受码
                if(!Commons.inArray(code, builder.getAcceptCode())) {
                    //判断是否属于可用的接受码
                    throw URSException.ofBisuness(code, message);
                }
            }
            return response;
        } catch (Exception e) {
            // The URSExceptions thrown above also pass through here, so every error leaves via
            // URSException.from.
            throw URSException.from(e);
        }
    }
}
