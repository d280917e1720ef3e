/*
 * Receives push messages and either posts a system notification or opens NgPushDialogActivity,
 * depending on what isBackground reports. The notification's tap action is a PendingIntent that
 * SchemeRouter builds from the message's ext. The dialog is handed the title, message and ext.
 * Notification ids, and on Android O and later the channel ids too, come from one counter in
 * notificationId, which is seeded from the clock on first use and goes up by one on each call.
 */
package com.netease.newapp.ui.ngpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import timber.log.Timber;

/**
 * 当收到push的消息后，可以在这里根据应用的策略进行进一步的处理，比如自定义相应的操作
 */
public class MyPushClientReceiver extends PushClientReceiver {
    public static final String TAG = "NGPush_" + MyPushClientReceiver.class.getSimpleName();
    /**
     * Counter behind nextNotificationId. Zero means it has not been seeded, so the first call
     * replaces it with the current time cast to an int.
     */
    private int notificationId = 0;

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Timber.d(TAG, "onReceiveNotifyMessage");
        Timber.d(TAG, "notifyMessage=" + notifyMessage);
        if (notifyMessage != null) {
            Log.i(TAG, "ext: " + notifyMessage.getExt());
            Log.i(TAG, "title: " + notifyMessage.getTitle());
            Log.i(TAG, "msg: " + notifyMessage.getMsg());
        }

        // The background path goes through showNotification, which does nothing when the message
        // is null or no PendingIntent can be built from ext. The other path hands off to
        // NgPushDialogActivity.start, which skips the launch when any of title, message or ext is
        // empty.
        if (isBackground(context)) {
            showNotification(context, notifyMessage);
        } else {
            NgPushDialogActivity.start(context, notifyMessage.getTitle(),
                    notifyMessage.getMsg(), notifyMessage.getExt());
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, NotifyMessage notifyMessage) {
        if (notifyMessage != null) {
            // Without a PendingIntent, or with the push switch off (AppSettings.isPushMessage), no
            // notification is posted, so on this path a message whose ext SchemeRouter cannot turn
            // into an intent is dropped.
            PendingIntent pendingIntent = SchemeRouter.createPendingIntent(context, notifyMessage.getExt());
            if (pendingIntent != null && AppSettings.isPushMessage()) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder;
                // On API 26 and later a channel is created under a fresh id from
                // nextNotificationId, so every notification gets its own channel, with its display
                // name taken from NetworkUtils.getChannelName.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    /** 8.0 必须添加channelId，否则无法显示通知 **/
                    String channelId = nextNotificationId() + "";
                    CharSequence channelName = NetworkUtils.getChannelName(context);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    if (manager != null) {
                        manager.createNotificationChannel(mChannel);
                    }
                    mBuilder = new NotificationCompat.Builder(context, channelId);
                } else {
                    mBuilder = new NotificationCompat.Builder(context);
                }

                // The message's icon is used only when it is a positive resource id; zero or a
                // negative value falls back to the application icon from ApplicationInfo.
                if (notifyMessage.getIcon() > 0) {
                    mBuilder.setSmallIcon(notifyMessage.getIcon());
                } else {
                    mBuilder.setSmallIcon(context.getApplicationInfo().icon);
                }

                //同一个group key才会折叠合并
                mBuilder.setGroup("your_group_key");

                // Auto-cancel removes the notification once it is tapped, and the ticker repeats
                // the message text.
                mBuilder.setContentTitle(notifyMessage.getTitle())
                        .setContentText(notifyMessage.getMsg())
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                        .setTicker(notifyMessage.getMsg());

                // BigTextStyle lets the full message expand past the single collapsed line.
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                mBuilder.setStyle(bigText.bigText(notifyMessage.getMsg()));

                //设置点击跳转
                mBuilder.setContentIntent(pendingIntent);

                // This is a second call to nextNotificationId, so on O and later the posted id is
                // one more than the channel id. For example, with a seed of 1000 the channel is
                // "1001" and the notify id is 1002.
                manager.notify(nextNotificationId(), mBuilder.build());
            }
        }
    }

    /**
     * Returns the next int for this receiver instance. The first call seeds from
     * System.currentTimeMillis() cast to int (the low 32 bits, which can be negative) and then
     * adds one. For example, a seed of 500 returns 501, then 502. If an increment ever lands on
     * exactly zero, the following call reseeds from the clock.
     */
    private int nextNotificationId() {
        if (notificationId == 0) {
            notificationId = (int) System.currentTimeMillis();
        }
        notificationId++;
        return notificationId;
    }

}
