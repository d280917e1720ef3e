/*
 * Starts push registration with an app id and key; the rest of the class only logs.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.a_2;
import com.netease.events.EventRecord;
import com.netease.push.utils.PushLog;

/**
 * 注册魅族推送
 */
public class PushClient {

    /**
     * 仅引用 EventRecord 类的占位方法，不会被调用
     */
    @SuppressWarnings("all")
    private void patchPlaceholder() {
        PushLog.i(TAG, EventRecord.class.getSimpleName());
    }


    private static final String TAG = "NGPush_Flyme_" + PushClient.class.getSimpleName();

    /**
     * 注册推送
     */
    public static void registerPush(Context context, String appId, String appKey) {
        PushLog.i(TAG, String.format("registerPush, appid:%s, appkey:%s", appId, appKey));
        // Logs both values, then passes context, appId and appKey unchanged to a_2.a.
        a_2.a(context, appId, appKey);
    }

    @SuppressWarnings("all")
    public PushClient(){
        PushLog.i(TAG, "PushClient constructed");
    }
}
