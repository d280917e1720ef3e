/*
 * Checks that the appreciation page's UP-value link leads to UpIndexActivity, and that its WebView
 * loads the test server's page for the same game id. The test waits for the bridge link to appear
 * and taps it. It then fetches the last loaded URL itself to read the page text.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.upindex.UpIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The UP-value page, from the "UP值" bridge link of an appreciation page; the page comes from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpIndexTest {

    @Test
    public void upValueLinkOpensTheGamesUpPage() throws Exception {
        logIn(10002);
        Activity appr = AppTest.start(AppreciateDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AppreciateDetailActivity.class).putExtra("appreciationId", 2));
        waitForPage(appr, "://game/updetail?gameid=");
        // The link carries gameid=2 and the URL check below expects it to end in "?id=2", so the
        // id must pass through unchanged.
        assertTrue(tapLink(appr, "://game/updetail?gameid=2"));
        Activity up = AppTest.next(appr);
        assertEquals(UpIndexActivity.class, up.getClass());
        AppTest.run(500);

        String url = shadowOf((WebView) up.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTest.server().baseUrl()) && url.endsWith("?id=2"));
        String page;
        // Robolectric's WebView renders nothing, so the page is read straight from the server over
        // HTTP to check its text.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("纸片迷城") && page.contains("UP值"));
    }
}
