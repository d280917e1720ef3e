/*
 * Checks ResetPasswordActivity in two ways. The Next control becomes clickable only for an
 * 11-digit number together with a password of eight characters. A wrong SMS code leaves the stored
 * password unchanged, while the right code changes it, after which password login rejects another
 * password and accepts the new one. Both tests wait for NEConfig to hold a non-empty id before
 * typing.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.loginapi.NEConfig;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.pwdlogin.PasswordLoginActivity;
import com.netease.newapp.ui.login.resetpwd.ResetPasswordActivity;
import com.netease.newapp.ui.login.sms.SmsCodeCooldown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Nothing in the program opens the reset-password screen; the host opens it (as the start
 * command does with -Dlaunch.activity). Next sends a code from the account host (sendsms.do) to the
 * typed number; the code and the new password go to setPass.do.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void nextNeedsAPhoneAndEightCharacters() {
        AppTest.server();
        ResetPasswordActivity r = AppTest.start(ResetPasswordActivity.class, new Intent());
        assertTrue(AppTest.runUntil(() -> NEConfig.getId() != null && !NEConfig.getId().isEmpty(), 10000));
        EditText phone = r.findViewById(R.id.etPhoneNum), pwd = r.findViewById(R.id.etPassword);
        phone.setText("13800000001");
        // Seven password characters leave Next unclickable and eight make it clickable. Cutting
        // the number to ten digits turns it off again.
        pwd.setText("abc1234");
        assertFalse(r.findViewById(R.id.rlNext).isClickable());
        pwd.setText("abc12345");
        assertTrue(r.findViewById(R.id.rlNext).isClickable());
        phone.setText("1380000000");
        assertFalse(r.findViewById(R.id.rlNext).isClickable());
    }

    @Test
    public void aWrongCodeKeepsThePasswordTheRightOneSetsIt() throws InterruptedException {
        String mobile = "13800000001";
        // The account row is found by mobile number, and its password is saved so the finally
        // block can restore it.
        JsonObject account = AppTest.server().store().where("ursAccounts", a -> mobile.equals(a.get("mobile").getAsString())).get(0);
        String old = account.get("password").getAsString();
        // Clearing the last success time lets this test's first Next send a code despite any
        // earlier send.
        SmsCodeCooldown.clearSuccessTime();
        ResetPasswordActivity r = AppTest.start(ResetPasswordActivity.class, new Intent());
        try {
            assertTrue(AppTest.runUntil(() -> NEConfig.getId() != null && !NEConfig.getId().isEmpty(), 10000));
            ((EditText) r.findViewById(R.id.etPhoneNum)).setText(mobile);
            ((EditText) r.findViewById(R.id.etPassword)).setText("newpass88");
            // The count of codes sent to this number is taken before Next, so the checks need no
            // fixed starting value.
            int before = LoginTest.sent(mobile);
            r.findViewById(R.id.rlNext).performClick();
            assertTrue(AppTest.runUntil(() -> LoginTest.sent(mobile) > before, 10000));
            // The newest message for this number must be tagged with the setpass purpose.
            assertEquals("setpass", LoginTest.last(mobile).get("purpose").getAsString());
            String good = LoginTest.lastSmsCode(mobile);
            EditText input = LoginTest.smsDialog(r).getDialog().findViewById(R.id.etRealInput);
            // The typed code is always different from the real one: 111111 when the real code is
            // 000000, and 000000 otherwise.
            input.setText(good.equals("000000") ? "111111" : "000000");
            assertTrue(AppTest.runUntil(() -> "code error".equals(Screens.toastText()), 10000));
            assertEquals(old, account.get("password").getAsString());

            Thread.sleep(1100); // SmsCodeCooldown counts whole seconds since the send
            r.findViewById(R.id.rlNext).performClick(); // the dialog again; within the minute no second code
            AppTest.run(200);
            ((EditText) LoginTest.smsDialog(r).getDialog().findViewById(R.id.etRealInput)).setText(good);
            assertTrue(AppTest.runUntil(r::isFinishing, 10000));
            // Only one code was sent across both Next clicks, so the second dialog reused the
            // first code.
            assertEquals(before + 1, LoginTest.sent(mobile));

            // Clearing the session and the saved user lets the login screen start signed out.
            LoginStorage.saveSession("");
            LoginManager.saveUserEntity(null);
            PasswordLoginActivity p = AppTest.start(PasswordLoginActivity.class, new Intent().putExtra("extra_phone", mobile));
            ((EditText) p.findViewById(R.id.etInputPassword)).setText("123456");
            p.findViewById(R.id.llLogin).performClick();
            // A password other than the new one must fail with the error_password toast.
            assertTrue(AppTest.runUntil(() -> p.getString(R.string.error_password).equals(Screens.toastText()), 10000));
            ((EditText) p.findViewById(R.id.etInputPassword)).setText("newpass88");
            p.findViewById(R.id.llLogin).performClick();
            // The new password must sign the user in, which shows setPass.do stored it.
            assertTrue(AppTest.runUntil(LoginManager::isLogin, 10000));
        } finally {
            account.addProperty("password", old); // the seed password, which other tests sign in with
        }
    }
}
