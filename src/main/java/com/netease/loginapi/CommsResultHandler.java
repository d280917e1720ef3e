/*
 * Turns the outcome of each asynchronous URS HTTP request into callbacks and broadcast messages,
 * as a base class for request callbacks. On failure, onError reports the error and offers it to up
 * to two global error handlers from URSdk. If neither handler claims it, the error goes to the
 * callback on the request's URSAPIBuilder. On success, onSuccess first runs the subclass's
 * intercept hook; only when that returns false is the result reported and passed to the builder's
 * callback. Both paths share report, which splits the API code into a success type and an error
 * type and dispatches through AbstractURSSdk.
 */
package com.netease.loginapi;

import android.content.Context;
import android.util.SparseArray;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSErrorHandler;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.HttpTaskException;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.CodeMerge;
import com.netease.loginapi.util.Commons;

/**
 * 请求结果的通用处理
 * http请求的回调{@link AsyncHttpComms.AsyncCommsCallback}的抽象类。
 * <p>作用</p>
 *     <ul><li>统一处理全局错误处理器</li>
 *         <li>实现预拦截器</li>
 *         <li>调用用户指定的callback</li>
 *         <li>分发数据报告消息</li>
 *     </ul>
 *
 */
public abstract class CommsResultHandler implements AsyncHttpComms.AsyncCommsCallback {
    // 根据错误类型，关联不交给全局错误处理器的接口
    private static SparseArray<URSAPI[]> apiByErrorType;
    static {
        // Maps an error type, as returned by URSException.getType(), to the APIs whose errors skip
        // the global handlers. Both keys share one array holding QR_AUTH and QR_VERIFY. A QR error
        // of either type therefore goes straight to the request's own callback. Any other error
        // type finds no entry here.
        apiByErrorType = new SparseArray<URSAPI[]>();
        int[] codes = {1073741824, 536870912};
        URSAPI[] value = {URSAPI.QR_AUTH, URSAPI.QR_VERIFY};
        for (int code : codes) {
            apiByErrorType.put(code, value);
        }
    }
    /**
     * 拦截处理服务器返回结果
     * @param httpResult    结果对象
     * @param builder       请求builder
     * @param resultCode    接口代号
     * @param message       附加数据
     * @return 是否继续拦截后续流程, true表示拦截，false表示不拦截
     */
    protected abstract boolean intercept(Object httpResult,
                                      URSAPIBuilder builder, int resultCode,
                                      Object message);

    /**
     * Reporting happens before the null check on the request builder, so an error is dispatched
     * even when no callback can be reached.
     */
    @Override
    public void onError(URSException e, URSHttp.AsyncCommsBuilder builder, int resultCode, Object message) {
        final URSAPI api = URSAPI.UNKNOWN;
        URSAPIBuilder apiBuilder = builder.getURSAPIBuilder();
        // An HttpTaskException names its own API; any other exception is attributed by decoding
        // resultCode. This record is used for reporting, for handler matching and for the
        // callback.
        final URSAPI record = e instanceof HttpTaskException ? ((HttpTaskException)e).getApi() : URSAPI.from(resultCode);
        report(record, e);

        Context context = SdkCore.getInstance().getContext();
        int errorHandlerType = e.getType();
        if (apiBuilder != null) {
            // The exposed error response is preferred over the plain exception message, so callers
            // see the server's payload when one exists.
            Object errorMessage = e.getExposedErrorResponse() != null ? e.getExposedErrorResponse() : e.getMessage();
            // 使用全局错误处理器
            boolean interrupt = false;
            // 记录当前API对应的类型
            URSAPI[] relations = apiByErrorType.get(errorHandlerType, null);
            // Two global handlers are consulted in turn: first the one registered under the fixed
            // key 7, then the one for this error's own type. Each is skipped when the builder
            // disallows interruption or the API is listed for this type in apiByErrorType.
            URSErrorHandler global = URSdk.getGlobalErrorHandler(7);
            if (global != null && !apiBuilder.isInterruptErrorDisallowed() && !Commons.inArray(record, relations)) {
                interrupt = global.handle(context, record, errorHandlerType, e.getCode(), errorMessage);
            }
            global = URSdk.getGlobalErrorHandler(errorHandlerType);
            // Because of short-circuit evaluation, a true result from the first handler means the
            // type-specific handler is never called. A true result from either handler suppresses
            // the user callback below.
            interrupt = interrupt || global != null && !apiBuilder.isInterruptErrorDisallowed()
                    && !Commons.inArray(record, relations)
                    && global.handle(context, record, errorHandlerType, e.getCode(), errorMessage);

            if (!interrupt && apiBuilder.getCallback() != null)
                apiBuilder.getCallback().onError(record, errorHandlerType, e.getCode(), errorMessage,
                        apiBuilder.getTag());
        }
    }
    @Override
    public void onSuccess(Object data, URSHttp.AsyncCommsBuilder builder, int resultCode, Object message) {
        // On success the API is always derived from resultCode, unlike onError, which may take it
        // from the exception.
        final URSAPI api = URSAPI.from(resultCode);
        URSAPIBuilder apiBuilder = builder.getURSAPIBuilder();
        // 执行预拦截器
        boolean interrupt = this.intercept(data, apiBuilder, resultCode, message);
        // When intercept returns true, the result is neither reported nor delivered to the
        // callback.
        if (!interrupt) {
            report(api, data);
            if (apiBuilder != null && apiBuilder.getCallback() != null) {
                Object dataToReturn = null;
                // Data that is not Exposed reaches the callback as null. Exposed data is delivered
                // with getExposedData(false), while report uses getExposedData(true) for the
                // broadcast copy.
                if (data instanceof Exposed) {
                    dataToReturn = ((Exposed) data).getExposedData(false);
                }
                apiBuilder.getCallback().onSuccess(api, dataToReturn, apiBuilder.getTag());
            }
        }
    }
    // 分发接口结果消息：错误时使用低位类型，其余情况使用高位类型
    protected final void report(URSAPI apiRecord, Object data) {
        // The API code is split by CodeMerge into a high half, used as the message type on
        // success, and a low half, used as the message type on error.
        int successType = CodeMerge.getHighCode(apiRecord.code);
        int errorType = CodeMerge.getLowCode(apiRecord.code);
        // Nothing is dispatched unless both halves are non-zero.
        if (successType != 0 && errorType != 0) {
            int messageCode = 0;
            Object messageObject = null;
            // The full API code is always sent as the message's error code, whichever type is
            // chosen.
            int errorCode = apiRecord.code;
            int type = errorType;
            // Only a URSException yields the error type and a message code; it carries the exposed
            // error response, or otherwise the exception message.
            if (data instanceof URSException) {
                messageCode = ((URSException) data).getCode();
                // get error response if exists
                URSException ursException = (URSException) data;
                messageObject = ursException.getExposedErrorResponse() != null ? ursException.getExposedErrorResponse() : ursException.getMessage();
            } else if (data instanceof Exposed) {
                // Exposed data and any other non-exception object, null included, are dispatched
                // under the success type; only Exposed data carries a message object.
                type = successType;
                messageObject = ((Exposed) data).getExposedData(true);
            } else {
                type = successType;
            }
            AbstractURSSdk.dispatchMessage(type, messageCode, errorCode, messageObject);
        }
    }
}
