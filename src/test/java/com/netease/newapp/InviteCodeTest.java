/*
 * Opens the invite-code and honour screens directly and checks what they render. The invite-code
 * list must show at least four sample rows. The first row carries a code, the ratio 100/100 and a
 * copy action, while the second shows the no-invite hint and hides its copy action. Tapping copy
 * must put the code on the system clipboard. The honour page shows the connoisseur title, area and
 * icon when no type extra is given, and the judge variant when the type is 2.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.ui.authenticate.invitecode.InviteCodeActivity;
import com.netease.newapp.ui.userHonour.UserHonourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * My invite codes and the honour page. Nothing in the program shows the way to either (the
 * invite-code link is hidden for the only status the authentication page shows; the honour page
 * has no caller), so they open by name, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    @Test
    public void inviteCodesListTheSampleRowsAndCopyTheCode() {
        InviteCodeActivity a = AppTest.start(InviteCodeActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The rows arrive asynchronously, so the test polls until at least four children are laid
        // out before reading them.
        assertTrue(AppTest.runUntil(() -> list.getChildCount() >= 4, 5000));
        View first = list.getChildAt(0);
        assertEquals("ABCDEFGHIJKLMNOP", ((TextView) first.findViewById(R.id.tvCodeNum)).getText().toString());
        assertEquals("100/100", ((TextView) first.findViewById(R.id.tvLikeNumPercent)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.tvNoInvite).getVisibility());
        View second = list.getChildAt(1);
        // A row with no invite shows the hint and hides the copy action, so only the first row's
        // code can be copied below.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvNoInvite).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tvCopy).getVisibility());
        assertEquals("100/200", ((TextView) second.findViewById(R.id.tvLikeNumPercent)).getText().toString());

        first.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from item 0 of the primary clip and must equal the code
        // shown in the first row.
        assertEquals("ABCDEFGHIJKLMNOP", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void honourPageShowsConnoisseurByDefaultElseJudge() {
        // With no "type" extra the page falls back to the connoisseur variant.
        UserHonourActivity c = AppTest.start(UserHonourActivity.class, new Intent());
        assertEquals(c.getString(R.string.connoisseurs), ((TextView) c.findViewById(R.id.tvHonour)).getText().toString());
        assertEquals(View.VISIBLE, c.findViewById(R.id.connoisseursArea).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.judgeArea).getVisibility());
        // The Robolectric shadow of the drawable reports which resource it was built from, which
        // identifies the icon.
        assertEquals(R.drawable.img_connoisseurs, shadowOf(((ImageView) c.findViewById(R.id.honourIcon)).getDrawable()).getCreatedFromResId());

        // A "type" of 2 switches the page to the judge variant, with the areas swapped.
        UserHonourActivity j = AppTest.start(UserHonourActivity.class, new Intent().putExtra("type", 2));
        assertEquals(c.getString(R.string.judge), ((TextView) j.findViewById(R.id.tvHonour)).getText().toString());
        assertEquals(View.GONE, j.findViewById(R.id.connoisseursArea).getVisibility());
        assertEquals(View.VISIBLE, j.findViewById(R.id.judgeArea).getVisibility());
    }
}
