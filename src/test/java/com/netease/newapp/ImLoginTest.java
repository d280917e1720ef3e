/*
 * Ties the IM side's login state to the app's. The first test saves a session and user, confirms
 * that this alone does not count as logged in, and calls the login-success hook. It then expects
 * the IM account "up" plus the user id, and checks that confirming the logout dialog clears the IM
 * status, the account and the kept user. The second test checks that NimChat.login is ignored
 * while an account is connected, and that IPlugin.execute installs the UI kit hooks and logs in a
 * user kept from an earlier run. Each test resets ImStandIn first, so IM state does not carry over
 * between tests.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.nim.IPlugin;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.standin.ImStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S14d: the IM side logs in after app login (LoginManager → NimChat.login) and out with the app logout; the IM-status check. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {

    /**
     * Reads the users row with the given upUserId from the store and maps it onto UserEntity with
     * Gson, so tests use the same accidToken the server holds.
     */
    private static UserEntity user(long upUserId) {
        return new Gson().fromJson(AppTest.server().store().find("users", "upUserId", upUserId), UserEntity.class);
    }

    /**
     * Waits up to 5000 for the status to leave CONNECTING, then runs 100 more so the callbacks
     * posted to the main looper land before LoginManager is read; a timed-out wait makes the
     * result false.
     */
    private static boolean loggedIn() {
        boolean done = AppTest.runUntil(() -> NIMClient.getStatus() != StatusCode.CONNECTING, 5000);
        AppTest.run(100); // the login callbacks come on the main looper
        return done && LoginManager.isLoggedIn();
    }

    @Test
    public void appLoginLogsInToImAndLogoutLogsOut() {
        ImStandIn.get().reset();
        UserEntity user = user(10001);
        LoginStorage.saveSession(AppTest.server().store().createSession(10001));
        LoginManager.saveUserEntity(user);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // A saved session and user entity are not enough: isLoggedIn stays false until the
        // login-success hook runs.
        assertFalse(LoginManager.isLoggedIn());

        LoginManager.onLoginSuccess(main, user, LoginType.MOBILE.ordinal(), "urs-token");
        assertTrue(loggedIn());
        assertEquals("up10001", NimUIKit.getAccount());

        // A fresh MainActivity serves as the host for the logout dialog.
        Activity again = AppTest.start(MainActivity.class, new Intent());
        LoginManager.showLogoutDialog(again);
        // The dialog's left button confirms the logout, as the asserts below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtn_left).performClick();
        // Gives the logout callbacks time to clear the IM status, the account and the kept user.
        AppTest.run(200);
        assertFalse(LoginManager.isLoggedIn());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertNull(NimUIKit.getAccount());
        assertNull(LoginManager.getUserEntity());
    }

    @Test
    public void aSecondLoginIsSkippedAndTheKeptUserLogsInAtStart() {
        ImStandIn.get().reset();
        // a second login while one is logged in is skipped (only from UNLOGIN)
        NimChat.login("up10002", user(10002).accidToken);
        assertTrue(loggedIn());
        // The account is already connected, so this login for up10001 is skipped and up10002 stays
        // in place.
        NimChat.login("up10001", user(10001).accidToken);
        assertTrue(loggedIn());
        assertEquals("up10002", NimUIKit.getAccount());
        // Logging out returns the status to UNLOGIN, so the plugin's login below is not skipped.
        NimChat.logout();

        // the module's start: hooks installed, a user kept from an earlier run logs in again
        LoginManager.saveUserEntity(user(10003));
        // Clearing the callback first proves that execute installs it, rather than it being left
        // over.
        NimUIKit.setRecentContactsCallback(null);
        new IPlugin().execute(RuntimeEnvironment.getApplication());
        assertNotNull(NimUIKit.getRecentContactsCallback());
        assertNotNull(NimUIKit.getSessionListener());
        assertTrue(loggedIn());
        assertEquals("up10003", NimUIKit.getAccount());
    }
}
