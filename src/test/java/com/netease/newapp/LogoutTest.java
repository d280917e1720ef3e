/*
 * Checks logout from My info on both sides: the server's "ursTokens" store and the client's token,
 * user, session, IM status and Me tab. The user signs in through LoginTest.smsSignIn, and the
 * passport token is captured while it still exists, so it can be looked up again after logout. The
 * checks wait for the server removal and the cleared client token together, because the client
 * clears its copy only after the reply.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Log out from My info: passport token dropped, IM logged out, stored user cleared, Me tab shows the join item. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutFromMyInfoClearsEverything() {
        Activity main = LoginTest.smsSignIn("13800000002");
        // Captured now because NEConfig.getToken() becomes null after logout.
        String token = NEConfig.getToken();
        Store store = AppTest.server().store();
        assertFalse(store.where("ursTokens", t -> token.equals(t.get("token").getAsString())).isEmpty());
        // Waiting for LOGINED first makes the later "not LOGINED" check meaningful rather than
        // trivially true.
        assertTrue(AppTest.runUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED, 10000));

        View meList = main.findViewById(R.id.tvName);
        // Climbs parents from tvName to the RecyclerView holding the Me header, so ivHeadPic is
        // searched inside that list; a cast error would follow if no RecyclerView encloses it.
        while (!(meList instanceof android.support.v7.widget.RecyclerView)) {
            meList = (View) meList.getParent();
        }
        meList.findViewById(R.id.ivHeadPic).performClick();
        MyInfoSettingActivity info = AppTest.next(main);
        AppTest.run(500);
        View exit = Screens.find(info.getWindow().getDecorView(), "退出登录");
        assertNotNull(exit);
        exit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.sure_to_logout),
                ((TextView) dialog.findViewById(com.netease.newapp.common.R.id.dialog_content)).getText().toString());
        // The left button of the confirmation dialog confirms the logout, and My info finishes at
        // once.
        dialog.findViewById(com.netease.newapp.common.R.id.dialogbtn_left).performClick();
        assertTrue(info.isFinishing());

        // the server drops the token, then the app clears its copy once the reply is in
        assertTrue(AppTest.runUntil(() -> store.where("ursTokens", t -> token.equals(t.get("token").getAsString())).isEmpty()
                && NEConfig.getToken() == null, 10000));
        assertNull(LoginManager.getUserEntity());
        // A null session and an empty one both count as cleared.
        assertEquals("", LoginStorage.getSession() == null ? "" : LoginStorage.getSession());
        assertTrue(NIMClient.getStatus() != StatusCode.LOGINED);
        String join = main.getString(R.string.login_unlock_travel_note);
        assertTrue(AppTest.runUntil(() -> Screens.find(main.getWindow().getDecorView(), join) != null, 10000));
        // With no user, the header falls back to the default nickname resource.
        assertEquals(main.getString(R.string.user_nickname), ((TextView) main.findViewById(R.id.tvName)).getText().toString());
    }
}
