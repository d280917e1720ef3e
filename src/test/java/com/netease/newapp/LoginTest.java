package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.register.RegisterLoginActivity;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J1-J5: phone lookup, SMS login, phone registration, phone + password, mail account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Logged out: the Me tab's join item leads to the phone sign-in screen. */
    static RegisterLoginActivity openSignIn(Activity[] mainOut) {
        AppTest.server();
        LoginStorage.saveSession("");
        LoginManager.saveUserEntity(null);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        String join = main.getString(R.string.login_unlock_travel_note);
        assertTrue(AppTest.runUntil(() -> MeTabTestViews.find(main.getWindow().getDecorView(), join) != null, 10000));
        MeTabTestViews.find(main.getWindow().getDecorView(), join).performClick();
        AppTest.run(200);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), intent.getComponent().getClassName());
        if (mainOut != null) mainOut[0] = main;
        return AppTest.start(RegisterLoginActivity.class, intent);
    }

    static String lastSmsCode(String mobile) {
        List<JsonObject> codes = AppTest.server().store().where("smsCodes", c -> mobile.equals(c.get("mobile").getAsString()));
        return codes.isEmpty() ? null : codes.get(codes.size() - 1).get("code").getAsString();
    }

    static DialogFragment smsDialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SmsCodeFragment");
    }

    static void enterCode(FragmentActivity a, String mobile, int before) {
        assertTrue(AppTest.runUntil(() -> AppTest.server().store().where("smsCodes",
                c -> mobile.equals(c.get("mobile").getAsString())).size() > before, 10000));
        EditText input = smsDialog(a).getDialog().findViewById(R.id.etRealInput);
        input.setText(lastSmsCode(mobile));
    }

    static int sent(String mobile) {
        return AppTest.server().store().where("smsCodes", c -> mobile.equals(c.get("mobile").getAsString())).size();
    }

    @Test
    public void j1j2ExistingPhoneLogsInWithSmsCode() {
        Activity[] main = new Activity[1];
        RegisterLoginActivity a = openSignIn(main);
        EditText phone = a.findViewById(R.id.etPhoneNum);
        phone.setText("13800000001");
        TextView button = a.findViewById(R.id.tvRegister);
        assertTrue(AppTest.runUntil(() -> a.getString(R.string.sms_login).equals(button.getText().toString())
                && a.findViewById(R.id.llRegister).getVisibility() == View.VISIBLE, 10000));
        int before = sent("13800000001");
        a.findViewById(R.id.llRegister).performClick();
        AppTest.run(200);
        enterCode(a, "13800000001", before);
        assertTrue(AppTest.runUntil(() -> LoginManager.isLogin(), 10000));
        assertEquals("阿青", LoginManager.getUserEntity().nickname);
        AppTest.run(1500);
        assertTrue(a.isFinishing());
        TextView name = main[0].findViewById(R.id.tvName);
        assertTrue(AppTest.runUntil(() -> "阿青".equals(name.getText().toString()), 10000));
    }
}
