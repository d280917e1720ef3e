/*
 * Reads a UTF-8 HTTP response body and turns it into the result type the comms builder asks for.
 * If that type is String, the raw text is returned. If it is a DefaultResponse subclass, the text
 * is parsed with SJson, checked against the builder's accept codes, and then has onResponseDecoded
 * called on it. Any other type is rejected.
 */
package com.netease.loginapi.http.reader;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.loginapi.util.json.JsonParseException;
import com.netease.loginapi.util.json.SJson;
import com.netease.urs.android.http.HttpResponse;

public class JsonResponseReader implements ResponseReader {

    private static final String logTag = "[" + JsonResponseReader.class.getSimpleName() + "]";

    @Override
    public Object read(final URSHttp.HttpCommsBuilder<?, ?> comms, final HttpResponse resp) throws URSException {
        if (comms == null) {
            throw URSException.ofRuntime(-1, "用于解析的Comms Reader为空");
        }

        Object result = null;
        try {
            String content = resp.getResponseAsString("utf-8");
            Trace.p(getClass(), "Resp:%s", content);
            Class<?> clazz = comms.getResultClass();
            if (clazz == null) {
                throw new JsonParseException("用于JSON解析的Class为空");
            }
            // A String result class returns the body unchanged, and no accept-code check is made.
            if (clazz instanceof Class && String.class.equals(clazz)) {
                result = content;
            } else if (!DefaultResponse.class.isAssignableFrom(clazz)) {
                throw URSException.ofIO(1020, "定义的返回类型不被支持");
            } else {
                result = SJson.fromJson(content, (Class<? extends DefaultResponse>) clazz);
                // If Commons.inArray does not find the parsed code among getAcceptCode(), the code
                // and server message become a business URSException, and onResponseDecoded is
                // skipped.
                if (!Commons.inArray(((DefaultResponse) result).getCode(), comms.getAcceptCode())) {
                    throw URSException.ofBisuness(((DefaultResponse) result).getCode(), ((DefaultResponse) result).getMessage());
                }
                ((DefaultResponse) result).onResponseDecoded();
            }
        } catch (Exception e) {
            // The exceptions caught here include the URSExceptions thrown above, so every failure
            // goes through throwError. Setting result to null only matters if throwError returns
            // normally.
            URSException.throwError(e);
            result = null;
        }
        return result;
    }

    @Override
    public Object findBizError(HttpResponse resp) throws URSException {
        // This reader never looks for a separate business error and always returns null.
        return null;
    }

}
