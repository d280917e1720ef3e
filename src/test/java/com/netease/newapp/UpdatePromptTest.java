/*
 * Covers the update prompt two ways. The first goes through MainActivity, with the test server's
 * common record set to versionStatus 2. The second calls ApkUpdateChecker.checkUpdate directly
 * with a version built from JSON. Each test sets the later-update timer to 0 first, so no snooze
 * already saved hides the first prompt.
 */
package com.netease.newapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.netease.newapp.common.apkupdate.ApkUpdateChecker;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.storage.preference.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A newer version is offered; "later" snoozes the optional prompt, a forced one always shows. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /**
     * Builds a version 9.9 entry from JSON; force is the only field the tests vary: 0 gives the
     * optional prompt, 1 the forced one.
     */
    private static CommonEntity.NewsVersionEntity version(int force) {
        return new Gson().fromJson("{\"appVersion\":\"9.9\",\"updateContent\":\"new\",\"forceUpdate\":" + force
                + ",\"downloadUrl\":\"http://127.0.0.1/app.apk\"}", CommonEntity.NewsVersionEntity.class);
    }

    @Test
    public void theMainScreenOffersANewerVersion() {
        UpdateInfo.setTimerLaterUpdateDefault(0);
        AppTest.server().store().record("common").addProperty("versionStatus", 2);
        AppTest.start(com.netease.newapp.ui.main.MainActivity.class, new android.content.Intent());
        assertTrue(AppTest.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        String text = AppTest.server().store().record("common").getAsJsonObject("newestVesion").get("updateContent").getAsString();
        assertNotNull(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        // The server's common record was changed in place, so versionStatus is set back to 1 once
        // the prompt has been found.
        AppTest.server().store().record("common").addProperty("versionStatus", 1);
    }

    @Test
    public void laterSnoozesTheOptionalPromptButNotTheForcedOne() {
        UpdateInfo.setTimerLaterUpdateDefault(0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ApkUpdateChecker.getInstance().checkUpdate(activity, 2, version(0));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Back closes the optional prompt without the left button, so it snoozes nothing: the next
        // check shows the prompt again.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("back only closes the optional prompt", prompt.isShowing());
        ApkUpdateChecker.getInstance().checkUpdate(activity, 2, version(0));
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // After the left button, a third check with the same optional version opens no new dialog;
        // the latest dialog stays the closed one, which is how the snooze shows.
        prompt.findViewById(R.id.dialogbtn_left).performClick();
        assertFalse(prompt.isShowing());
        ApkUpdateChecker.getInstance().checkUpdate(activity, 2, version(0));
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // The forced version (force 1) gets a new dialog that is showing, even right after the
        // snooze.
        ApkUpdateChecker.getInstance().checkUpdate(activity, 2, version(1));
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
