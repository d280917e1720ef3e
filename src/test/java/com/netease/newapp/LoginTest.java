/*
 * Runs the phone, password and mail sign-in flows end to end under Robolectric, starting from a
 * logged-out MainActivity whose Me tab leads to RegisterLoginActivity. Its static helpers
 * (openSignIn, smsSignIn, registerNew) are reused by the other test classes to reach a signed-in
 * or just-registered state. SMS codes are never typed from a message: they are read back from the
 * server store's "smsCodes" records. sent() is called before each request click, and the test then
 * waits for that count to grow, so the code it reads belongs to the new request.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.addhead.AddHeadActivity;
import com.netease.newapp.ui.login.neteaselogin.NeteaseLoginActivity;
import com.netease.newapp.ui.login.pwdlogin.PasswordLoginActivity;
import com.netease.newapp.ui.login.register.RegisterLoginActivity;
import com.netease.newapp.ui.login.sms.SmsCodeCooldown;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Phone lookup, SMS login, phone registration, phone + password, mail account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Logged out: the Me tab's join item leads to the phone sign-in screen. */
    static RegisterLoginActivity openSignIn(Activity[] mainOut) {
        AppTest.server();
        // Clears the stored session, the SMS cooldown's success time and the cached user so the
        // flow starts logged out whatever earlier tests left behind.
        LoginStorage.saveSession("");
        SmsCodeCooldown.clearSuccessTime();
        LoginManager.saveUserEntity(null);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        String join = main.getString(R.string.login_unlock_travel_note);
        // The join item is found by its string-resource text, and runUntil gives the tab up to
        // 10000 ms to show it after the click.
        assertTrue(AppTest.runUntil(() -> Screens.find(main.getWindow().getDecorView(), join) != null, 10000));
        Screens.find(main.getWindow().getDecorView(), join).performClick();
        AppTest.run(200);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the shadow application and started by hand below, which gives the caller the
        // instance.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterLoginActivity.class.getName(), intent.getComponent().getClassName());
        // mainOut is an out-parameter of at least one slot; callers that do not need the main
        // activity pass null.
        if (mainOut != null) mainOut[0] = main;
        return AppTest.start(RegisterLoginActivity.class, intent);
    }

    /**
     * Reads "code" from the newest smsCodes record for the number; see last() for what happens
     * when there is none.
     */
    static String lastSmsCode(String mobile) {
        return last(mobile).get("code").getAsString();
    }

    /**
     * Returns null when no fragment with that tag is shown, and enterCode would then fail on
     * getDialog().
     */
    static DialogFragment smsDialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SmsCodeFragment");
    }

    /**
     * before must be sent(mobile) taken before the request click; waiting until the count exceeds
     * it keeps an older code for the same number from being entered. Setting the text is the whole
     * submission, with no separate button click.
     */
    static void enterCode(FragmentActivity a, String mobile, int before) {
        assertTrue(AppTest.runUntil(() -> sent(mobile) > before, 10000));
        EditText input = smsDialog(a).getDialog().findViewById(R.id.etRealInput);
        input.setText(lastSmsCode(mobile));
    }

    static int sent(String mobile) {
        return AppTest.server().store().where("smsCodes", c -> mobile.equals(c.get("mobile").getAsString())).size();
    }

    /** From the Me tab, an existing number logs in with an SMS code; returns the main activity. */
    static Activity smsSignIn(String mobile) {
        Activity[] main = new Activity[1];
        RegisterLoginActivity a = openSignIn(main);
        EditText phone = a.findViewById(R.id.etPhoneNum);
        phone.setText(mobile);
        TextView button = a.findViewById(R.id.tvRegister);
        // Waits until the button shows the SMS-login label and llRegister is visible, meaning the
        // number was recognised as existing; clicking earlier could take the registration branch.
        assertTrue(AppTest.runUntil(() -> a.getString(R.string.sms_login).equals(button.getText().toString())
                && a.findViewById(R.id.llRegister).getVisibility() == View.VISIBLE, 10000));
        int before = sent(mobile);
        a.findViewById(R.id.llRegister).performClick();
        AppTest.run(200);
        enterCode(a, mobile, before);
        assertTrue(AppTest.runUntil(() -> LoginManager.getUserEntity() != null, 10000));
        assertTrue(LoginManager.isLogin());
        // Gives the sign-in screen time to finish after the user entity appears.
        AppTest.run(1500);
        assertTrue(a.isFinishing());
        return main[0];
    }

    @Test
    public void existingPhoneLogsInWithSmsCode() {
        // 13800000001 is an existing account in the server store whose nickname is checked below.
        Activity main = smsSignIn("13800000001");
        assertEquals("阿青", LoginManager.getUserEntity().nickname);
        // The code record's purpose tells the login request apart from the "register" one in the
        // next test.
        assertEquals("login", last("13800000001").get("purpose").getAsString());
        TextView name = main.findViewById(R.id.tvName);
        assertTrue(AppTest.runUntil(() -> "阿青".equals(name.getText().toString()), 10000));
    }

    @Test
    public void newPhoneRegistersAfterAWrongCodeAndIsAskedForANickname() {
        RegisterLoginActivity a = openSignIn(null);
        // A number with no stored user, so the screen switches to registration and shows the
        // password field.
        String mobile = "13800000077";
        ((EditText) a.findViewById(R.id.etPhoneNum)).setText(mobile);
        assertTrue(AppTest.runUntil(() -> a.findViewById(R.id.etSetPassword).getVisibility() == View.VISIBLE, 10000));
        assertEquals(a.getString(R.string.register), ((TextView) a.findViewById(R.id.tvRegister)).getText().toString());
        ((EditText) a.findViewById(R.id.etSetPassword)).setText("abc12");
        // A five-character password keeps the button disabled and a six-character one enables it,
        // which pins the length threshold between the two.
        assertFalse(a.findViewById(R.id.llRegister).isEnabled());
        ((EditText) a.findViewById(R.id.etSetPassword)).setText("abc123");
        assertTrue(a.findViewById(R.id.llRegister).isEnabled());
        int before = sent(mobile);
        a.findViewById(R.id.llRegister).performClick();
        AppTest.run(200);
        assertTrue(AppTest.runUntil(() -> sent(mobile) > before, 10000));
        assertEquals("register", last(mobile).get("purpose").getAsString());

        // a wrong code: the dialog says so and nothing is registered
        EditText input = smsDialog(a).getDialog().findViewById(R.id.etRealInput);
        String good = lastSmsCode(mobile);
        // Picks a wrong code that always differs from the real one: if the real code is "000000",
        // "111111" is sent instead.
        input.setText(good.equals("000000") ? "111111" : "000000");
        TextView hint = smsDialog(a).getDialog().findViewById(R.id.tvSmsToPhone);
        assertTrue(AppTest.runUntil(() -> a.getString(R.string.smscode_error).equals(hint.getText().toString()), 10000));
        // closing the dialog at once leaves nothing behind that touches it; reopened, it takes the code
        smsDialog(a).dismiss();
        // Runs 1200 ms with the dialog gone, so any delayed work from the wrong-code handling
        // fires after dismissal, and the test fails if that work touches the dialog.
        AppTest.run(1200);
        a.findViewById(R.id.llRegister).performClick();
        AppTest.run(200);
        input = smsDialog(a).getDialog().findViewById(R.id.etRealInput);

        // The code captured before the wrong attempt is reused after the dialog is reopened; no
        // new code is awaited.
        input.setText(good);
        assertTrue(AppTest.runUntil(() -> LoginManager.getUserEntity() != null, 10000));
        assertEquals(mobile, LoginManager.getUserEntity().phonenum);
        // A fresh registration has no nickname yet, which is why the next screen is
        // AddHeadActivity.
        assertTrue(LoginManager.getUserEntity().nickname == null || LoginManager.getUserEntity().nickname.isEmpty());
        AppTest.run(1500);
        assertEquals(AddHeadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the newest record for the number; with none, codes.size() - 1 is -1 and get throws.
     */
    static JsonObject last(String mobile) {
        List<JsonObject> codes = AppTest.server().store().where("smsCodes", c -> mobile.equals(c.get("mobile").getAsString()));
        return codes.get(codes.size() - 1);
    }

    @Test
    public void phoneAndPasswordWrongThenRight() {
        RegisterLoginActivity a = openSignIn(null);
        ((EditText) a.findViewById(R.id.etPhoneNum)).setText("13800000002");
        assertTrue(AppTest.runUntil(() -> a.findViewById(R.id.tvLoginByPassword).getVisibility() == View.VISIBLE, 10000));
        // The password entry sends the typed number on to PasswordLoginActivity, as the assertion
        // below checks.
        a.findViewById(R.id.tvLoginByPassword).performClick();
        PasswordLoginActivity p = AppTest.next(a);
        AppTest.run(300);
        assertEquals("13800000002", ((EditText) p.findViewById(R.id.etPhoneNum)).getText().toString());

        ((EditText) p.findViewById(R.id.etInputPassword)).setText("654321");
        p.findViewById(R.id.llLogin).performClick();
        assertTrue(AppTest.runUntil(() -> p.getString(R.string.error_password).equals(Screens.toastText()), 10000));
        // After a wrong password the login button stays enabled, so the user can retry without
        // retyping.
        assertTrue(p.findViewById(R.id.llLogin).isEnabled());
        ((EditText) p.findViewById(R.id.etPhoneNum)).setText("13900000000");
        p.findViewById(R.id.llLogin).performClick();
        assertTrue(AppTest.runUntil(() -> p.getString(R.string.no_user).equals(Screens.toastText()), 10000));

        ((EditText) p.findViewById(R.id.etPhoneNum)).setText("13800000002");
        ((EditText) p.findViewById(R.id.etInputPassword)).setText("123456");
        p.findViewById(R.id.llLogin).performClick();
        assertTrue(AppTest.runUntil(() -> LoginManager.isLogin(), 10000));
        assertEquals("13800000002", LoginManager.getUserEntity().phonenum);
        AppTest.run(500);
        assertTrue(p.isFinishing());
        assertTrue(a.isFinishing()); // the login broadcast closes the sign-in screen
    }

    @Test
    public void mailAccountWrongPasswordThenRight() {
        RegisterLoginActivity a = openSignIn(null);
        // No vendor apps are installed in this test, so the icon row holds only the mail icon (see
        // noVendorAppShowsOnlyTheMailIcon), and child 0 is that icon.
        View netease = ((ViewGroup) a.findViewById(R.id.flexBoxLayout)).getChildAt(0);
        netease.performClick();
        NeteaseLoginActivity n = AppTest.next(a);
        ((EditText) n.findViewById(R.id.etEmail)).setText("alice@example.com");
        ((EditText) n.findViewById(R.id.etPassword)).setText("1234567");
        n.findViewById(R.id.llLogin).performClick();
        assertTrue(AppTest.runUntil(() -> n.getString(R.string.error_password).equals(Screens.toastText()), 10000));

        ((EditText) n.findViewById(R.id.etPassword)).setText("123456");
        n.findViewById(R.id.llLogin).performClick();
        assertTrue(AppTest.runUntil(() -> LoginManager.isLogin(), 10000));
        assertEquals("阿青", LoginManager.getUserEntity().nickname);
        AppTest.run(500);
        assertTrue(n.isFinishing());
    }

    /** Registers a new number from the sign-in screen and returns the nickname screen it leads to. */
    static AddHeadActivity registerNew(String mobile) {
        RegisterLoginActivity a = openSignIn(null);
        ((EditText) a.findViewById(R.id.etPhoneNum)).setText(mobile);
        assertTrue(AppTest.runUntil(() -> a.findViewById(R.id.etSetPassword).getVisibility() == View.VISIBLE, 10000));
        ((EditText) a.findViewById(R.id.etSetPassword)).setText("abc123");
        int before = sent(mobile);
        a.findViewById(R.id.llRegister).performClick();
        AppTest.run(200);
        enterCode(a, mobile, before);
        assertTrue(AppTest.runUntil(() -> LoginManager.getUserEntity() != null, 10000));
        AppTest.run(1500);
        return AppTest.next(a);
    }
}
