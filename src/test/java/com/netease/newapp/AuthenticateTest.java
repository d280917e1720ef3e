/*
 * Walks from the Me tab's honour icon to an article page, then through its user/prove link to the
 * authentication screen. It checks the not-activated sample state and the apply toast. It then
 * enters invitation codes on InputCodeActivity, checking enabling, spacing and verifying. A fresh
 * input screen checks the clear button. The test logs in through SettingTest at the start and logs
 * out at the end.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newapp.ui.authenticate.AuthenticateActivity;
import com.netease.newapp.ui.authenticate.HorizontalPaddingSpan;
import com.netease.newapp.ui.authenticate.inputcode.InputCodeActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Authentication page (bridge link user/prove) and entering an invitation code. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateTest {

    @Test
    public void proveLinkOpensTheSampleStatusAndAnInvitationCodeIsVerified() {
        SettingTest.logIn(10001);
        // Me tab → honour icon → the article page, whose page link "://user/prove" goes through BaseProtocol
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        main.findViewById(R.id.ivUserHonour).performClick();
        ArticleDetailActivity article = AppTest.next(main);
        AppTest.run(300);
        // tapLink is true only if the page's bridge accepted the link; AppTest.next then picks up
        // the AuthenticateActivity it started.
        assertTrue(ContentViews.tapLink(article, "://user/prove"));
        AuthenticateActivity auth = AppTest.next(article);

        // the presenter's own sample (type 0, not activated) after its 2 s wait
        TextView title = auth.findViewById(R.id.tvVerifyTitle);
        // Polls up to 5 s, since the status title appears only after the presenter's wait.
        assertTrue(AppTest.runUntil(() -> "你未激活芯片".equals(title.getText().toString()), 5000));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.llApplyContainer).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.tvMyInviteCode).getVisibility());
        assertEquals(auth.getString(R.string.only_very_user_can_appreciate),
                ((TextView) auth.findViewById(R.id.tvGetPrivilege)).getText().toString());
        auth.findViewById(R.id.tvApplyRightNow).performClick();
        AppTest.run(100);
        // The apply button only shows a toast, checked by its text.
        assertEquals("立即申请", Screens.toastText());

        auth.findViewById(R.id.tvHaveInviteCode).performClick();
        InputCodeActivity input = AppTest.next(auth);
        EditText code = input.findViewById(R.id.etInvitedCode);
        View verify = input.findViewById(R.id.llVerify);
        // A 15-character code keeps verify disabled; the 16th character enables it. The clear icon
        // is already visible with any text.
        code.setText("ABCDEFGHIJKLMNO");
        assertFalse(verify.isEnabled());
        assertEquals(View.VISIBLE, input.findViewById(R.id.ivClearCode).getVisibility());
        code.setText("ABCDEFGHIJKLMNOP");
        assertTrue(verify.isEnabled());
        // a gap after each group of four
        assertEquals(3, code.getText().getSpans(0, 16, HorizontalPaddingSpan.class).length);
        verify.performClick();
        // While verifying, the button is disabled and the progress bar shown, so the code cannot
        // be sent twice.
        assertFalse(verify.isEnabled());
        assertEquals(View.VISIBLE, input.findViewById(R.id.pbVerifying).getVisibility());
        assertTrue(AppTest.runUntil(() -> input.findViewById(R.id.llAuthenSuccess).getVisibility() == View.VISIBLE, 5000));
        // On success the success panel replaces the input area, which becomes GONE.
        assertEquals(View.GONE, input.findViewById(R.id.rlInputCode).getVisibility());
        input.findViewById(R.id.ivClose).performClick();
        assertTrue(input.isFinishing());

        // the clear button empties the field and locks the button again
        InputCodeActivity again = AppTest.start(InputCodeActivity.class, new Intent());
        EditText field = again.findViewById(R.id.etInvitedCode);
        field.setText("ABCDEFGHIJKLMNOP");
        again.findViewById(R.id.ivClearCode).performClick();
        assertEquals("", field.getText().toString());
        assertFalse(again.findViewById(R.id.llVerify).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.ivClearCode).getVisibility());
        // Logs out so the next test does not start signed in as 10001.
        SettingTest.logOut();
    }
}
