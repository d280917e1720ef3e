/*
 * Checks push handling under Robolectric. MainActivity registers a device id with the test server.
 * While the app is in the background, a message becomes a notification whose PendingIntent holds a
 * two-intent stack. While it is in the foreground, a message opens NgPushDialogActivity, and a tap
 * there routes the link. SchemeRouter.createPendingIntent is also checked for each supported link
 * and for payloads it must turn down with null. Foreground state is faked through the shadow
 * ActivityManager's process list, so appInForeground is set before each message.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.ngpush.NgPushDialogActivity;
import com.netease.newapp.ui.topic.article.ArticleTopicActivity;
import com.netease.newapp.ui.topic.game.GameTopicActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Push: registration from the main screen, a message as notification (background) or dialog (foreground). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds a message's ext payload: a JSON object whose only field, linkUrl, holds the link.
     */
    static String ext(String link) {
        return "{\"linkUrl\":\"" + link + "\"}";
    }

    /**
     * Replaces the shadow ActivityManager's running processes with one entry for this package. Its
     * importance is either foreground or cached, which is how the two delivery paths are selected.
     */
    static void appInForeground(boolean foreground) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void mainScreenRegistersAndAMessageOpensItsTarget() {
        AppTest.server();
        // Push messages are turned on in the settings before the main screen starts.
        AppSettings.setPushMessage(true);
        MainActivity main = AppTest.start(MainActivity.class, new Intent());
        String devId = PushManager.getDevId();
        assertNotNull(devId);
        // Registration is asynchronous, so the test polls until the Store's devices collection has
        // a row whose regId equals the device id.
        assertTrue(AppTest.runUntil(() -> !AppTest.server().store().where("devices", d -> devId.equals(d.get("regId").getAsString())).isEmpty(), 10000));
        // Starting the main screen a second time must not change the device id.
        AppTest.start(MainActivity.class, new Intent());
        assertEquals("the device id is kept", devId, PushManager.getDevId());

        // in the background: a notification whose tap opens [MainActivity, target]
        appInForeground(false);
        Context app = RuntimeEnvironment.getApplication();
        PushManager.sendNotifyMessage(app, new NotifyMessage("新作上线", "霜河传说开测了", ext("up://gameDetail?id=4"), 0));
        AppTest.run(100);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("新作上线", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Saved intents form a back stack. Index 0 is MainActivity, and index 1 is the link's
        // target with its extras.
        Intent[] stack = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(GameDetailActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals(4, stack[1].getIntExtra("gameId", 0));
        // The target carries a CountSourceEntity marked PUSH, so opens from a notification can be
        // counted apart from other sources.
        assertEquals("PUSH", ((CountSourceEntity) stack[1].getSerializableExtra("source_entity")).getOutsource());

        // in the foreground: the push dialog; a tap routes the link
        appInForeground(true);
        PushManager.sendNotifyMessage(app, new NotifyMessage("本周精选", "编辑挑出的好玩游戏", ext("up://detail/art?id=2"), 0));
        AppTest.run(100);
        // In the foreground the dialog is started from the application context, so its intent is
        // read from the application's shadow, not from an activity.
        Intent dialogIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NgPushDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        NgPushDialogActivity dialog = Screens.open(dialogIntent);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. The down at y
        // 100 and the up 10 later at y 102 move only 2 pixels, which makes this a tap rather than
        // a swipe.
        dialog.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        dialog.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 102, 0));
        Intent article = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("articleId", 0));
        // After routing the link the dialog finishes itself.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void pendingIntentCarriesEachTargetsExtrasAndSkipsOtherLinks() {
        Context app = RuntimeEnvironment.getApplication();
        Object[][] table = {
                {"up://recommend/barrness?id=1", GameTopicActivity.class, "index", 1},
                {"up://gameDetail?gameID=4", GameDetailActivity.class, "gameId", 4},
                {"up://recommend/simple?id=3", ArticleTopicActivity.class, "index", 3},
                {"up://detail/appr?id=1", AppreciateDetailActivity.class, "appreciationId", 1},
                {"up://detail/art?id=2", ArticleDetailActivity.class, "articleId", 2},
        };
        for (Object[] row : table) {
            PendingIntent p = SchemeRouter.createPendingIntent(app, ext((String) row[0]));
            // Index 1 of the saved intents is the target; index 0 is the main screen below it.
            Intent target = shadowOf(p).getSavedIntents()[1];
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), target.getComponent().getClassName());
            // Each assertion's message is the row's link, so a failure names the link that broke.
            assertEquals(row[0].toString(), row[3], target.getExtras().get((String) row[2]));
        }
        // A second PendingIntent for another game must leave the first one's saved target at game
        // 4, so two notifications keep separate targets.
        PendingIntent first = SchemeRouter.createPendingIntent(app, ext("up://gameDetail?gameID=4"));
        SchemeRouter.createPendingIntent(app, ext("up://gameDetail?gameID=5"));   // a second game's message
        assertEquals(4, shadowOf(first).getSavedIntents()[1].getIntExtra("gameId", 0));
        // An https link, a payload that is not JSON, and JSON without linkUrl must each give null.
        assertNull(SchemeRouter.createPendingIntent(app, ext("https://www.example/rankList/")));
        assertNull(SchemeRouter.createPendingIntent(app, "not json"));
        assertNull(SchemeRouter.createPendingIntent(app, "{}"));

        // a message without a link the router knows posts no notification
        appInForeground(false);
        // With a null PendingIntent from such a payload, sending the message must post nothing.
        PushManager.sendNotifyMessage(app, new NotifyMessage("t", "m", "{}", 0));
        AppTest.run(100);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
