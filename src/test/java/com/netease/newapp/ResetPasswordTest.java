package com.netease.newapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.netease.loginapi.NEConfig;
import com.netease.newapp.ui.login.resetpwd.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J10: nothing in the program opens the reset-password screen; the host opens it (as the start
 * command does with -Dlaunch.activity). Its code goes as far as the input rules and the SDK's
 * initialisation; the SMS step and the reset itself are unfinished in the code (see note).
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
        pwd.setText("abc1234");
        assertFalse(r.findViewById(R.id.rlNext).isClickable());
        pwd.setText("abc12345");
        assertTrue(r.findViewById(R.id.rlNext).isClickable());
        phone.setText("1380000000");
        assertFalse(r.findViewById(R.id.rlNext).isClickable());
    }
}
