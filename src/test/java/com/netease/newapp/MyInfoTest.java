package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.setting.SettingActivity;
import com.netease.newapp.ui.setting.account.AccountSettingActivity;
import com.netease.newapp.ui.setting.appreiate.AppreciateSettingActivity;
import com.netease.newapp.ui.setting.message.MessageSettingActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;
import com.netease.newapp.ui.setting.travelnotes.TravelNotesSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J14 my info: the rows, changing the avatar (chooser → upload → setHeadpic → broadcast), logging out. */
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
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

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
        String[] titles = {"账号设置", "消息设置", "鉴赏设置", "游记设置"};
        Class<?>[] screens = {AccountSettingActivity.class, MessageSettingActivity.class,
                AppreciateSettingActivity.class, TravelNotesSettingActivity.class};
        for (int i = 0; i < titles.length; i++) {
            row(my, titles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        }

        // avatar: album pick, 1:1 crop, then upload and setHeadpic on the server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateHeadEntity[] heard = new UpdateHeadEntity[1];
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
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertTrue(AppTest.runUntil(() -> heard[0] != null, 10000));
        String url = AppTest.server().store().find("users", "upUserId", 10001).get("headpicUrl").getAsString();
        assertTrue(url, url.contains("img/head10001_"));
        assertEquals(url, heard[0].mHeadPicUrl);
        assertEquals(url, LoginManager.getUserEntity().headpicUrl);

        // the logout bar asks, then clears the session and the user
        View exit = findText((ViewGroup) my.findViewById(R.id.container), "退出登录");
        assertNotNull(exit);
        exit.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.netease.newapp.common.R.id.dialogbtn_left).performClick();
        AppTest.run(200);
        assertEquals("", LoginStorage.getSession());
        assertNull(LoginManager.getUserEntity());
        assertTrue(my.isFinishing());
        SettingTest.logOut();
    }

    static View findText(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View f = findText((ViewGroup) v, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
