/*
 * Receives HMS push callbacks and forwards the token and message data to this app as broadcasts.
 * onToken stores the token under the "hms" key in PushManager and broadcasts it as a new-ID
 * intent. onPushMsg decodes the payload as UTF-8, and handleMessage parses it as JSON, wraps it in
 * a NotifyMessageImpl tagged "huawei" and broadcasts it with an arrival time in seconds. onEvent
 * cancels the system notification that was opened or had a button clicked, then hands every event
 * on to the base class.
 */
package com.netease.inner.pushclient.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.keep.guard.PushClientGuardian;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.Crypto;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

import org.json.JSONObject;

public class MessageReceiver extends PushReceiver {
    private static final String TAG = "NGPush_Huawei_" + MessageReceiver.class.getSimpleName();
    /**
     * Holds the latest token only between storing it and broadcasting it inside onToken.
     */
    private String mRegId;

    // 注册守护器，避免被proguard工具去除
    private void patchPlaceholder() {
        PushLog.i(TAG, PushClientGuardian.class.getSimpleName());
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        PushLog.i(TAG, "onToken");
        // belongId is only logged and is not stored or forwarded.
        String belongId = extras.getString("belongId");
        PushLog.d(TAG, "token:" + token);
        PushLog.d(TAG, "belongId:" + belongId);
        PushLog.d(TAG, "extras:" + extras);
        mRegId = token;
        PushLog.d(TAG, "mRegId=" + mRegId);
        //huawei推送服务
        PushManager.getInstance().setRegistrationID(context, "hms", mRegId);
        broadcastRegid(context, mRegId);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        PushLog.i(TAG, "onPushMsg");
        String content = "";
        try {
            // If decoding fails, content stays empty; handleMessage then fails to parse it as JSON
            // and sends nothing.
            content = new String(msg, "UTF-8");
        } catch (Exception e) {
            PushLog.e(TAG, "onPushMsg exception:" + e.toString());
        }
        PushLog.d(TAG, "content:" + content);
        PushLog.d(TAG, "bundle:" + bundle);
        //处理消息
        handleMessage(context, content, bundle);
        // Returns false whether or not the message was broadcast.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        PushLog.i(TAG, "onEvent");
        PushLog.d(TAG, "event:" + event);
        PushLog.d(TAG, "extras:" + extras);

        //TODO  以下对点击和收到消息均需要进行处理
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Zero is both the default and the marker for no notification, so only a non-zero id
            // leads to a cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            PushLog.d(TAG, "notifyId" + notifyId);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            // The custom payload is only logged here; no broadcast is sent for clicks.
            String message = extras.getString("pushMsg");
            //自定义的消息内容
            PushLog.d(TAG, "custom msg:" + message);
        }
        // The base class is called for every event, including event types not handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        PushLog.i(TAG, "onPushState");
        PushLog.d(TAG, "pushState:" + pushState);
    }

    /**
     * 处理消息
     * 解析后向应用广播消息
     */
    private void handleMessage(Context context, String body, Bundle extra) {
        PushLog.i(TAG, "handleMessage");
        PushLog.d(TAG, "message=" + body);
        PushLog.d(TAG, "bundle=" + extra);
        int pushId;
        String title;
        String msgCon;
        String ext;
        String reqid;
        try {
            // 解析
            pushId = 0;
            JSONObject json = new JSONObject(body);
            // optString returns "" for absent keys, so missing title, msg or ext fields become
            // empty strings. Only a body that is not a JSON object aborts the method.
            title = json.optString("title");
            msgCon = json.optString("msg");
            ext = json.optString("ext");
            String id = json.optString("notify_id");
            reqid = json.optString("reqid", "");
            if (!TextUtils.isEmpty(id)) {
                try {
                    // Example: "42" gives 42. Both "abc" and "99999999999", which overflows int,
                    // make parseInt throw, and are then mapped through Crypto.getUniqueInteger
                    // instead.
                    pushId = Integer.parseInt(id);
                } catch (Exception e) {
                    PushLog.e(TAG, "parseInt exception:" + e.toString());
                    // 非数字的notify_id转换为唯一整数
                    pushId = Crypto.getUniqueInteger(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:"+e.toString());
            return;
        }
        PushLog.d(TAG, "title=" + title);
        PushLog.d(TAG, "msg=" + msgCon);
        PushLog.d(TAG, "ext=" + ext);
        PushLog.d(TAG, "notifyid=" + pushId);
        PushLog.d(TAG, "reqid=" + reqid);
        final NotifyMessageImpl notifyImpl = new NotifyMessageImpl(title, msgCon, ext, pushId,
                reqid, "huawei");
        String notifyMsg;
        try {
            // If serialization fails, the method returns without broadcasting.
            notifyMsg = notifyImpl.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        Intent dispatcher = PushClientReceiver.createMessageIntent();
        dispatcher.putExtra("message", notifyMsg);
        // 把消息抵达时间戳也发给客户端
        final long lasttime = System.currentTimeMillis() / 1000;
        dispatcher.putExtra("lasttime", lasttime);
        dispatcher.setPackage(context.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        context.sendBroadcast(dispatcher);
    }
    /**
     * Uses the same "devid" extra and new-ID intent as the GCM client, so one receiver handles
     * tokens from either service.
     */
    private void broadcastRegid(Context context, final String regid) {
        final Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regid);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regid);
        context.sendBroadcast(intent);
    }
}
