package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.addhead.AddHeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A newly registered user picks a nickname (taken, illegal, accepted) and is then logged in. */
@RunWith(RobolectricTestRunner.class)
public class AddHeadTest {

    @Test
    public void nicknameTakenThenIllegalThenAccepted() {
        AddHeadActivity h = LoginTest.registerNew("13800000055");
        EditText nick = h.findViewById(R.id.etNickName);
        TextView forbid = h.findViewById(R.id.tvNickNameForbid);
        nick.setText("阿");
        assertFalse(h.findViewById(R.id.llSure).isEnabled()); // 2 of 4 needed
        nick.setText("阿青"); // a CJK character counts 2: enabled; the name is alice's
        assertTrue(h.findViewById(R.id.llSure).isEnabled());
        h.findViewById(R.id.llSure).performClick();
        assertTrue(AppTest.runUntil(() -> h.getString(R.string.nickanme_exist).equals(forbid.getText().toString()), 10000));
        nick.setText("a b c");
        h.findViewById(R.id.llSure).performClick();
        assertTrue(AppTest.runUntil(() -> h.getString(R.string.nickname_illegal).equals(forbid.getText().toString()), 10000));
        assertTrue(LoginManager.getUserEntity().nickname == null || LoginManager.getUserEntity().nickname.isEmpty());

        nick.setText("新玩家");
        h.findViewById(R.id.llSure).performClick();
        // (isLogin() clears the session while the nickname is still empty, so wait on the nickname)
        assertTrue(AppTest.runUntil(() -> "新玩家".equals(LoginManager.getUserEntity().nickname), 10000));
        assertTrue(LoginManager.isLogin());
        assertEquals("新玩家", LoginManager.getUserEntity().nickname);
        assertEquals("新玩家", AppTest.server().store().where("users",
                u -> u.has("phonenum") && "13800000055".equals(u.get("phonenum").getAsString())).get(0).get("nickname").getAsString());
        assertEquals(View.VISIBLE, h.findViewById(R.id.ivSuccess).getVisibility());
        AppTest.run(1200);
        assertTrue(h.isFinishing());
    }
}
