/*
 * Receives callbacks from the push SDK through the MzPushMessageReceiver base class and turns them
 * into the app's own broadcasts. Registration callbacks store the push id in PushManager under the
 * "flyme" label and send it on with broadcastRegid. Message callbacks all go to handleMessage. It
 * reads title, msg, ext, notify_id and reqid from a JSON string or from intent extras, wraps them
 * in a NotifyMessageImpl and broadcasts its JSON form. The other status and notification callbacks
 * only log. The context captured in onHandleIntent is kept in a field because
 * onUpdateNotificationBuilder receives none.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.d;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.Crypto;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

import org.json.JSONObject;

/**
 * 接收魅族推送的回调接口
 */
public class MessageReceiver extends MzPushMessageReceiver {
    private static final String TAG = "NGPush_Flyme_" + MessageReceiver.class.getSimpleName();

    /**
     * Set on each onHandleIntent call; onUpdateNotificationBuilder has no context parameter and
     * reads this instead, so it relies on onHandleIntent having run first on this instance.
     */
    private Context ctx;

    @Override
    public void onHandleIntent(Context context, Intent intent) {
        // Stored before the super call so the field is already set if the base class reaches a
        // context-less callback such as onUpdateNotificationBuilder from there.
        ctx = context;
        super.onHandleIntent(context, intent);
    }

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        PushLog.i(TAG, "onRegister");
        PushLog.i(TAG, "onRegister pushId:" + pushId);

        String mRegId = pushId;
        PushLog.d(TAG, "mRegId=" + mRegId);
        // Unlike onRegisterStatus, this path does not reject an empty pushId, so an empty or null
        // id is passed on to PushManager and the broadcast unchanged.
        PushManager.getInstance().setRegistrationID(context, "flyme", mRegId);
        broadcastRegid(context, mRegId);
    }

    @Override
    public void onMessage(Context context, String str) {
        PushLog.i(TAG, "onMessage message:" + str);
        handleMessage(context, str, null);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        PushLog.i(TAG, "onMessage intent");
        handleMessage(context, null, intent);
    }

    @Override
    public void onMessage(Context context, String str, String s1) {
        PushLog.i(TAG, "onMessage str extra");
        PushLog.i(TAG, "onMessage " + str + " platformExtra " + s1);

        // The platform extra s1 is only logged; only str reaches handleMessage, so the extra never
        // appears in the broadcast message.
        handleMessage(context, str, null);
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        PushLog.i(TAG, "onUnRegister " + b);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushLog.i(TAG, "onPushStatus pushId:" + pushSwitchStatus.getPushId());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        PushLog.i(TAG, "onReceiveRegisterResult");
        PushLog.i(TAG, "onRegisterStatus:" + registerStatus + ",packageName:" + context.getPackageName());

        String pushId = registerStatus.getPushId();
        // An empty or null id ends the callback with nothing stored or broadcast.
        if (TextUtils.isEmpty(pushId)) {
            PushLog.e(TAG, "onRegisterStatus pushId empty:" + registerStatus);
            return;
        }
        String mRegId = pushId;
        PushLog.d(TAG, "mRegId=" + mRegId);
        PushManager.getInstance().setRegistrationID(context, "flyme", mRegId);
        broadcastRegid(context, mRegId);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        PushLog.i(TAG, "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        PushLog.i(TAG, "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        PushLog.i(TAG, "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    @Override
    public void onUpdateNotificationBuilder(d pushNotificationBuilder) {
        // 使用应用自带的通知图标，找不到时退回到 stat_sys_third_app_notify
        PushLog.i(TAG, "onUpdateNotificationBuilder");
        // getIdentifier returns 0 when no drawable of that name exists in the app package, which
        // is what triggers the second lookup; if neither name exists the id stays 0.
        int icon = ctx.getResources().getIdentifier("unisdk_flyme_notify_icon", "drawable", ctx.getPackageName());
        if (icon == 0) {
            icon = ctx.getResources().getIdentifier("stat_sys_third_app_notify", "drawable", ctx.getPackageName());
        }
        // The same resolved id, possibly 0, is handed to the builder through both calls.
        pushNotificationBuilder.b(icon);
        pushNotificationBuilder.a(icon);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        PushLog.i(TAG, "onNotificationArrived title " + title + " content " + content +
                " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        PushLog.i(TAG, "onNotificationClicked title " + title + "content " + content +
                " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
        PushLog.i(TAG, "onNotificationDeleted title " + title + "content " + content +
                " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    public void onNotifyMessageArrived(Context context, String messsage) {
        PushLog.i(TAG, "onNotifyMessageArrived messsage " + messsage);
    }

    /**
     * Sends PushClientReceiver's new-id intent with the id under the "devid" extra; setPackage
     * limits delivery to receivers in this app's own package.
     */
    private void broadcastRegid(Context context, String regId) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regId);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regId);
        context.sendBroadcast(intent);
    }

    /**
     * Builds and broadcasts one message from either source; when both are given the string wins,
     * since the intent is read only when str is empty.
     */
    private void handleMessage(Context context, String str, Intent intent) {
        PushLog.i(TAG, "handleMessage");
        // Returns early only when there is neither an intent nor a non-empty string, so the else
        // branch below always has a non-null intent.
        if (intent == null && TextUtils.isEmpty(str)) {
            PushLog.i(TAG, "handleMessage null");
            return;
        }

        PushLog.d(TAG, "message=" + str);

        String title = "";
        String msg = "";
        String ext = "";
        int notifyid = 0;
        String reqid = "";
        try {
            String notifyidString;
            if (!TextUtils.isEmpty(str)) {
                PushLog.d(TAG, "handleMessage message");
                JSONObject json = new JSONObject(str);
                // optString yields an empty string for a missing key, so absent fields become ""
                // rather than null; a malformed JSON string throws and is caught below.
                title = json.optString("title");
                msg = json.optString("msg");
                ext = json.optString("ext");
                notifyidString = json.optString("notify_id");
                reqid = json.optString("reqid", "");
            } else {
                PushLog.d(TAG, "handleMessage intent");
                // getStringExtra returns null for a missing extra, so on this path fields can be
                // null; the emptiness checks below treat null and "" alike.
                title = intent.getStringExtra("title");
                msg = intent.getStringExtra("msg");
                ext = intent.getStringExtra("ext");
                notifyidString = intent.getStringExtra("notify_id");
                reqid = intent.getStringExtra("reqid");
            }

            // notify_id becomes an int: "42" parses to 42, a non-numeric value such as "abc" is
            // passed to Crypto.getUniqueInteger instead, and an empty or missing value leaves
            // notifyid at 0.
            if (!TextUtils.isEmpty(notifyidString)) {
                try {
                    notifyid = Integer.parseInt(notifyidString);
                } catch (Exception e) {
                    PushLog.e(TAG, "parseInt exception:" + e.toString());
                    notifyid = Crypto.getUniqueInteger(notifyidString);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the fields drops the message without a broadcast.
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
            return;
        }

        PushLog.d(TAG, "title=" + title);
        PushLog.d(TAG, "msg=" + msg);
        PushLog.d(TAG, "ext=" + ext);
        PushLog.d(TAG, "notifyid=" + notifyid);
        PushLog.d(TAG, "reqid=" + reqid);

        // A message without msg text is dropped even if it carries a title or ext.
        if (TextUtils.isEmpty(msg)) {
            PushLog.d(TAG, "Broadcast msg null");
            return;
        }

        // The last argument tags the message with its source channel, the same label used when
        // storing the registration id.
        NotifyMessageImpl notifymsg = new NotifyMessageImpl(title, msg, ext, notifyid, reqid, "flyme");

        String jsonString = "";
        try {
            // If serialisation fails, nothing is broadcast.
            jsonString = notifymsg.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }

        Intent intentBroadcast = PushClientReceiver.createMessageIntent();
        intentBroadcast.putExtra("message", jsonString);
        // Seconds, not milliseconds: integer division turns 1700000000123 into the long
        // 1700000000.
        intentBroadcast.putExtra("lasttime", System.currentTimeMillis()/1000);
        // Restricts the message broadcast to this app's package, as broadcastRegid does for the
        // id.
        intentBroadcast.setPackage(context.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        context.sendBroadcast(intentBroadcast);
    }
}
