/*
 * Exercises the settings screen in both login states: the header's name and login prompt, the
 * Wi-Fi and night-mode switches, the feedback, about, my-info and version rows, and the cache size
 * and clearing. logIn, logOut and openSettings are shared with other tests. A test sets the login
 * state first and opens settings after, so the screen reads that state when it is created. The
 * first test logs out again at its end.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.storage.path.GlidePathEntity;
import com.netease.newapp.common.storage.path.HttpCachePathEntity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.setting.SettingActivity;
import com.netease.newapp.ui.setting.about.AboutActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import com.netease.newapp.common.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

/** Settings screen: header by login state, switches, cache, feedback chat, version, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Logs user in the way a login does: session, profile, then the IM side. */
    static void logIn(long upUserId) {
        // Reads the user's record from the server store by upUserId and maps it to UserEntity; the
        // session saved next is created in the same store.
        Store store = AppTest.server().store();
        UserEntity user = new Gson().fromJson(store.find("users", "upUserId", upUserId), UserEntity.class);
        LoginManager.saveUserEntity(user);
        LoginStorage.saveSession(store.createSession(upUserId));
        NimChat.login(user.accid, user.accidToken);
        // Waits up to 5000 ms for the IM client to report LOGINED; the result is not checked here.
        AppTest.runUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED, 5000);
    }

    /**
     * Undoes logIn in reverse order: IM logout, then an empty session and no saved user info.
     */
    static void logOut() {
        NimChat.logout();
        LoginStorage.saveSession("");
        LoginStorage.saveUserInfo(null);
    }

    /** Me tab → settings icon → the settings screen. */
    static SettingActivity openSettings() {
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        main.findViewById(R.id.ivSetting).performClick();
        // The settings icon starts the screen for a result; its intent is taken from the
        // for-result list and the screen is built from it, so the extras match what the Me tab
        // sent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Pops entries from main's plain started list until it returns null, leaving that list
        // empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the same start is also on the plain list
        }
        return AppTest.start(SettingActivity.class, intent);
    }

    /**
     * Name of the activity started last, looking first at the activity's list and then at the
     * application's, since a start made through the application context is recorded there; null
     * when neither has one.
     */
    private static String startedName(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void loggedInSettingsShowTheUserAndOpenFeedbackChatAboutAndMyInfo() {
        logIn(10001);
        // Wi-Fi-only starts off, so one click on the switch must turn it on.
        AppSettings.setDownloadImgAndPlayOnlyWifi(false);
        SettingActivity s = openSettings();
        TextView name = s.findViewById(R.id.tvUserName);
        assertEquals("阿青", name.getText().toString());
        assertEquals(View.GONE, s.findViewById(R.id.tvLogin).getVisibility());

        CheckBox wifi = s.findViewById(R.id.wifiSwitch);
        wifi.performClick();
        assertTrue(AppSettings.isDownloadImgAndPlayOnlyWifi());

        // feedback: a dialogue with the feedback account (upUserId 70) opens as a chat
        s.findViewById(R.id.relSuggest).performClick();
        // Polls for up to 10000 ms; peek leaves the intent queued for the get on the next line.
        assertTrue(AppTest.runUntil(() -> shadowOf(s).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(s).getNextStartedActivity();
        assertTrue(chat.toUri(0), chat.toUri(0).contains("up70"));

        s.findViewById(R.id.relAbout).performClick();
        assertEquals(AboutActivity.class.getName(), startedName(s));
        s.findViewById(R.id.relUser).performClick();
        assertEquals(MyInfoSettingActivity.class.getName(), startedName(s));

        // a new avatar elsewhere and a logout reach the header through their broadcasts
        LocalBroadcastHelper.sendLocalBroadcast(UpdateHeadEntity.BROADCAST_ACTION, UpdateHeadEntity.generateChangeHeadEntity("img/new.png"));
        LoginStorage.saveSession("");
        // The session is cleared before the login broadcast with false, so the header reloads as
        // logged out: login prompt shown, name hidden.
        LocalBroadcastHelper.sendLocalBroadcast("com.neatese.newapp.ACTION_LOGIN", false);
        AppTest.run(200);
        assertEquals(View.VISIBLE, s.findViewById(R.id.tvLogin).getVisibility());
        assertEquals(View.INVISIBLE, name.getVisibility());
        logOut();
    }

    @Test
    public void loggedOutHeaderAndFeedbackGoToLoginUpdateLinkAndCacheClearing() throws Exception {
        logOut();
        AppSettings.setDayNightMode(false);
        CommonEntity.NewsVersionEntity version = new CommonEntity.NewsVersionEntity();
        // A stored version entry with a download URL makes the version row read as an update
        // available and act as a link.
        version.downloadUrl = AppTest.server().baseUrl() + "download/app.apk";
        UpdateInfo.updateNewsVersion(version);
        File glide = new File(GlidePathEntity.getPath(GlidePathEntity.class), "cached.bin");
        File http = new File(HttpCachePathEntity.getPath(HttpCachePathEntity.class), "cached.bin");
        // Writes 3000 zero bytes into each cache folder, 6000 in all, so the shown size cannot
        // start with 0 until clearing deletes both files.
        for (File f : new File[]{glide, http}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[3000]);
            }
        }
        SettingActivity s = openSettings();
        assertEquals(View.VISIBLE, s.findViewById(R.id.tvLogin).getVisibility());
        s.findViewById(R.id.relUser).performClick();
        // Logged out, the user row and the feedback row both lead to the login screen instead of
        // my info and the chat.
        assertTrue(startedName(s).endsWith("RegisterLoginActivity"));
        s.findViewById(R.id.relSuggest).performClick();
        AppTest.run(200);
        assertTrue(startedName(s).endsWith("RegisterLoginActivity"));

        // a known update makes the version row a link
        TextView versionRow = s.findViewById(R.id.tvAppVersion);
        assertEquals(s.getString(R.string.has_update_version), versionRow.getText().toString());
        versionRow.performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // the cache size counts both folders; clearing empties them and shows zero
        TextView size = s.findViewById(R.id.tvCacheNum);
        assertFalse(size.getText().toString(), size.getText().toString().startsWith("0"));
        s.findViewById(R.id.relCleanCache).performClick();
        // Clearing finishes later: waits up to 5000 ms for both files to be gone and the size to
        // read 0, after which the loading indicator must be hidden.
        assertTrue(AppTest.runUntil(() -> !glide.exists() && !http.exists()
                && size.getVisibility() == View.VISIBLE && size.getText().toString().startsWith("0"), 5000));
        assertEquals(View.GONE, s.findViewById(R.id.clearLoading).getVisibility());
        UpdateInfo.clearNewsVersionInfo();

        // night mode: the switch locks, the mode is stored and applied after 200 ms
        CheckBox night = s.findViewById(R.id.tvDayNightModeSwitch);
        assertFalse(night.isChecked());
        night.performClick();
        assertFalse(night.isEnabled());
        // 500 ms covers the 200 ms delay before the stored mode is checked.
        AppTest.run(500);
        assertTrue(AppSettings.isDayNightMode());
        AppSettings.setDayNightMode(false);
        // The default night mode is a static AppCompatDelegate value, so it is set back to off
        // along with the stored setting for tests run later in the same process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
