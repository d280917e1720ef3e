/*
 * Sends each of the two vendor SDK broadcast actions, addressed to this package, with a JSON push
 * message. Each send must post a notification carrying its own title. The app is marked as in the
 * background and push is enabled, so messages take the notification path.
 */
package com.netease.newapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.netease.newapp.common.storage.preference.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A message from the Huawei or Meizu push service reaches the app's push receiver (a notification, in the background). */
@RunWith(RobolectricTestRunner.class)
public class PushVendorTest {

    /**
     * Builds a push payload. The title varies so the two notifications can be told apart; ext is
     * itself a JSON string, escaped inside the outer JSON, that holds the linkUrl.
     */
    private static String message(String title) {
        return "{\"title\":\"" + title + "\",\"msg\":\"霜河传说开测了\",\"ext\":\"{\\\"linkUrl\\\":\\\"up://gameDetail?id=4\\\"}\",\"notify_id\":\"n-7\"}";
    }

    /**
     * Runs 100 so the receiver can post, then reports whether any posted notification has this
     * title. Earlier notifications do not disturb the match.
     */
    private static boolean shown(Context app, String title) {
        AppTest.run(100);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .anyMatch(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aVendorMessageReachesTheAppsReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.setPushMessage(true);
        PushTest.appInForeground(false);

        // The PushReceiver action carries the payload as UTF-8 bytes under msg_data, while the
        // MzPushMessageReceiver action carries it as a String under message.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("msg_data", message("华为推送").getBytes(StandardCharsets.UTF_8)));
        assertTrue(shown(app, "华为推送"));
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", message("魅族推送")));
        assertTrue(shown(app, "魅族推送"));
    }
}
