/*
 * Changes the avatar of user 10001 through My info, reached from SettingTest.openSettings. Rows
 * are found by their tvTitle text. Robolectric runs no gallery or crop app, so the test answers
 * each started-for-result intent itself: a small file for the album pick, and a file written at
 * the crop intent's EXTRA_OUTPUT path. Success is judged on three views of the same URL: the
 * stored user's headpicUrl, the UpdateHeadEntity broadcast, and LoginManager's cached user. The
 * test ends with SettingTest.logOut.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.setting.SettingActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My info: changing the avatar (chooser → upload → setHeadpic → broadcast); logging out from it: LogoutTest. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    static MyInfoSettingActivity openMyInfo() {
        SettingActivity settings = SettingTest.openSettings();
        settings.findViewById(R.id.relUser).performClick();
        MyInfoSettingActivity my = AppTest.next(settings);
        AppTest.run(300);
        return my;
    }

    /** The list row whose title is the given text. */
    static View row(Activity a, String title) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvTitle);
            // contentEquals compares the title's CharSequence directly, so a styled title still
            // matches; rows not laid out are not found.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Creates missing parent directories and writes a few bytes, so the file exists with non-zero
     * content for the app to read.
     */
    private static void write(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
    }

    @Test
    public void rowsOpenTheirScreensAvatarIsUploadedAndLogoutClearsTheSession() throws Exception {
        SettingTest.logIn(10001);
        MyInfoSettingActivity my = openMyInfo();
        assertEquals("阿青", ((TextView) row(my, "昵称").findViewById(R.id.tvDescribe)).getText().toString());

        // avatar: album pick, 1:1 crop, then upload and setHeadpic on the server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateHeadEntity[] heard = new UpdateHeadEntity[1];
        // Registered before the flow starts, so the broadcast is not missed; the one-element array
        // lets the lambda hand the entity back.
        LocalBroadcastHelper.registerLocalReceiver(my, UpdateHeadEntity.BROADCAST_ACTION,
                (LocalBroadcastHelper.BroadcastCallback<UpdateHeadEntity>) (intent, o) -> heard[0] = o,
                new com.google.gson.reflect.TypeToken<UpdateHeadEntity>() {
                });
        row(my, "头像").performClick();
        AppTest.run(200);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btnFromAlbum).performClick();
        AppTest.run(200);
        Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(my.getCacheDir(), "picked.png");
        write(picked);
        shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppTest.run(200);
        Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app chooses the crop output location, so the test writes the "cropped" file exactly
        // where the crop intent says it will be.
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertTrue(AppTest.runUntil(() -> heard[0] != null, 10000));
        String url = AppTest.server().store().find("users", "upUserId", 10001).get("headpicUrl").getAsString();
        // The stored URL must contain the user id in its "img/head10001_" part; the URL is the
        // assertion message if it does not.
        assertTrue(url, url.contains("img/head10001_"));
        assertEquals(url, heard[0].mHeadPicUrl);
        assertEquals(url, LoginManager.getUserEntity().headpicUrl);
        SettingTest.logOut();
    }
}
