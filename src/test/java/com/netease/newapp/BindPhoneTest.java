/*
 * Completes a third-party sign-in by binding a phone number on BoundPhoneActivity. The phone
 * screen reacts to each number typed. A new number shows a password field and is registered with
 * an SMS code. A number already used by an app user is refused. A passport account without an app
 * user uses SMS only. Codes are read through LoginTest's counter of SMS sent to the number.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.addhead.AddHeadActivity;
import com.netease.newapp.ui.login.boundphone.BoundPhoneActivity;
import com.netease.oauth.expose.AuthConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** After a WeChat sign-in, bind a phone: new number (password + SMS), passport-only number (SMS), taken number. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void newNumberIsRegisteredAndBound() {
        Intent intent = OauthTest.oauthSignIn(0, AuthConfig.AuthChannel.WEIXIN, "wx-open-7");
        BoundPhoneActivity b = AppTest.start(BoundPhoneActivity.class, intent);
        String mobile = "13800000066";
        ((EditText) b.findViewById(R.id.etPhoneNum)).setText(mobile);
        // The password field appears only after the number is found to be new; polled up to 10 s.
        assertTrue(AppTest.runUntil(() -> b.findViewById(R.id.etPassword).getVisibility() == View.VISIBLE, 10000));
        ((EditText) b.findViewById(R.id.etPassword)).setText("pass99");
        // SMS count before the request, so enterCode can take the code sent after it.
        int before = LoginTest.sent(mobile);
        b.findViewById(R.id.llBound).performClick();
        AppTest.run(200);
        LoginTest.enterCode(b, mobile, before);
        assertTrue(AppTest.runUntil(() -> mobile.equals(LoginManager.getUserEntity().phonenum), 10000));
        // The bound user's username3 is the channel prefix joined to the open id: "wx_" +
        // "wx-open-7".
        assertEquals("wx_wx-open-7", LoginManager.getUserEntity().username3);
        AppTest.run(1500);
        // After binding, and the 1.5 s run, the screen moves on to AddHeadActivity.
        assertEquals(AddHeadActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passportNumberGoesToSmsModeAndATakenNumberIsRefused() {
        Intent intent = OauthTest.oauthSignIn(2, AuthConfig.AuthChannel.SINAWEIBO, "wb-open-8");
        BoundPhoneActivity b = AppTest.start(BoundPhoneActivity.class, intent);
        EditText phone = b.findViewById(R.id.etPhoneNum);
        phone.setText("13800000001"); // an app user's number
        assertTrue(AppTest.runUntil(() -> b.findViewById(R.id.tvPhoneRegistered).getVisibility() == View.VISIBLE, 10000));
        // For a taken number the bind button is INVISIBLE, not GONE, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.llBound).getVisibility());

        phone.setText("13800000009"); // a passport account without an app user: SMS mode
        assertTrue(AppTest.runUntil(() -> b.findViewById(R.id.llBound).getVisibility() == View.VISIBLE
                && b.findViewById(R.id.etPassword).getVisibility() != View.VISIBLE, 10000));
        int before = LoginTest.sent("13800000009");
        b.findViewById(R.id.llBound).performClick();
        AppTest.run(200);
        LoginTest.enterCode(b, "13800000009", before);
        assertTrue(AppTest.runUntil(() -> "13800000009".equals(LoginManager.getUserEntity().phonenum), 10000));
        // The last SMS to this number was sent with purpose "login", unlike a new number's
        // registration.
        assertEquals("login", LoginTest.last("13800000009").get("purpose").getAsString());
    }
}
