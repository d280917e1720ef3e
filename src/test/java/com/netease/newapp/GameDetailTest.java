package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** G1-G10 the game detail page and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    static ShadowWebView web(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView));
    }

    static String html(Activity detail) {
        ShadowWebView.LoadDataWithBaseURL page = web(detail).getLastLoadDataWithBaseURL();
        return page == null ? null : page.data;
    }

    /** Opens a game's detail the way the Game tab does and waits for its page. */
    static GameDetailActivity openFromGameTab() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_game).performClick();
        RecyclerView soon = main.findViewById(R.id.newgame);
        assertTrue(AppTest.runUntil(() -> soon.getAdapter().getItemCount() > 0, 10000));
        AppTest.run(200);
        soon.getChildAt(0).performClick();
        GameDetailActivity detail = AppTest.next(main);
        assertTrue(AppTest.runUntil(() -> html(detail) != null, 10000));
        return detail;
    }

    @Test
    public void g1_detailPageFromGameTabShowsTheGame() {
        GameDetailActivity detail = openFromGameTab();
        String page = html(detail);
        assertTrue(page, page.contains("小镇邮差"));
        assertEquals("小镇邮差", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }
}
