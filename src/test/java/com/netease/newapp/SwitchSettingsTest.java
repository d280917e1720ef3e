/*
 * Checks three switch screens opened from the my-info rows: messages, appreciation and travel
 * notes. Each test sets the stored values first, flips switches, checks the stored settings, then
 * opens a new instance of the same screen to see that the switches are read back from what was
 * kept. openRow logs user 10001 in, and each test logs out at its end.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.ui.setting.appreiate.AppreciateSettingActivity;
import com.netease.newapp.ui.setting.message.MessageSettingActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;
import com.netease.newapp.ui.setting.travelnotes.TravelNotesSettingActivity;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message, appreciation and travel-note switches, opened from my info; what they keep. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingsTest {

    /** Settings → my info → the row with the given title. */
    private static Activity openRow(String title) {
        SettingTest.logIn(10001);
        MyInfoSettingActivity my = MyInfoTest.openMyInfo();
        MyInfoTest.row(my, title).performClick();
        return AppTest.next(my);
    }

    private static Activity reopen(Activity a) {
        // An explicit intent for the same class with no extras, so the new instance can only show
        // what was stored.
        return AppTest.start(a.getClass(), new Intent(a, a.getClass()));
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void messageSwitchesAreKeptAndTheMasterHidesTheOthers() {
        AppSettings.setPushMessage(true);
        AppSettings.setPushSystem(true);
        AppSettings.setAllowNimMessage(true);
        Activity m = openRow("消息设置");
        assertTrue(m instanceof MessageSettingActivity);
        assertEquals(View.VISIBLE, m.findViewById(R.id.messageArea).getVisibility());
        m.findViewById(R.id.systemSwitch).performClick();
        m.findViewById(R.id.allowNimSwitch).performClick();
        m.findViewById(R.id.messageSwitch).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.messageArea).getVisibility());
        // All three clicked switches went from on to off; the attention setting, never clicked,
        // stays on.
        assertFalse(AppSettings.isPushMessage() || AppSettings.isPushSystem() || AppSettings.isAllowNimMessage());
        assertTrue(AppSettings.isPushAttentionUser());
        // with the master off, a push in the background posts no notification
        PushTest.appInForeground(false);
        // A push with a game link, posted while the app is in the background, must leave the
        // notification manager empty because the message master is off.
        PushManager.sendNotifyMessage(m, new NotifyMessage("新作上线", "霜河传说开测了", PushTest.ext("up://gameDetail?id=4"), 0));
        AppTest.run(100);
        assertTrue(shadowOf((NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        Activity again = reopen(m);
        // After reopening, the three switches read off, the attention-game switch is still on, and
        // the area is still hidden.
        assertFalse(checked(again, R.id.messageSwitch) || checked(again, R.id.systemSwitch) || checked(again, R.id.allowNimSwitch));
        assertTrue(checked(again, R.id.attentionGameSwitch));
        assertEquals(View.GONE, again.findViewById(R.id.messageArea).getVisibility());
        SettingTest.logOut();
    }

    @Test
    public void appreciationPermissionsAreKept() {
        AppSettings.setAllowCopyAppreciate(true);
        AppSettings.setAllowCommentAppreciate(true);
        Activity a = openRow("鉴赏设置");
        assertTrue(a instanceof AppreciateSettingActivity);
        assertTrue(checked(a, R.id.allowSwitch) && checked(a, R.id.commentSwitch));
        // Only comment permission is turned off; copy permission must keep its stored value.
        a.findViewById(R.id.commentSwitch).performClick();
        assertFalse(AppSettings.isAllowCommentAppreciate());
        assertTrue(AppSettings.isAllowCopyAppreciate());
        Activity again = reopen(a);
        assertTrue(checked(again, R.id.allowSwitch));
        assertFalse(checked(again, R.id.commentSwitch));
        SettingTest.logOut();
    }

    @Test
    public void travelNotesMasterSwitchDimsAndLocksTheOthers() {
        AppSettings.setShowTravelNotes(true);
        AppSettings.setShowHistory(true);
        Activity t = openRow("游记设置");
        assertTrue(t instanceof TravelNotesSettingActivity);
        t.findViewById(R.id.showMyHistorySwitch).performClick();
        assertFalse(AppSettings.isShowHistory());
        // Turning the travel-notes master off disables the collect switch and dims it to alpha 0.5
        // without changing its checked state.
        t.findViewById(R.id.showMyTravelSwitch).performClick();
        assertFalse(AppSettings.isShowTravelNotes());
        View collect = t.findViewById(R.id.showMyCollectSwitch);
        assertFalse(collect.isEnabled());
        assertEquals(0.5f, collect.getAlpha(), 0.001f);

        Activity again = reopen(t);
        assertFalse(checked(again, R.id.showMyTravelSwitch) || checked(again, R.id.showMyHistorySwitch));
        assertTrue(checked(again, R.id.showMyCollectSwitch));
        // On reopen the disabled state follows the stored master; turning the master back on
        // re-enables the switch at alpha 1.
        assertFalse(again.findViewById(R.id.showMyCollectSwitch).isEnabled());
        again.findViewById(R.id.showMyTravelSwitch).performClick();
        assertTrue(again.findViewById(R.id.showMyCollectSwitch).isEnabled());
        assertEquals(1f, again.findViewById(R.id.showMyCollectSwitch).getAlpha(), 0.001f);
        SettingTest.logOut();
    }
}
