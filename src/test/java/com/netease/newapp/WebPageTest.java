/*
 * Runs WebViewActivity under the WebEngine shadow, which fetches http pages from the test server,
 * takes the title from <title> and sends link taps through the WebViewClient. The first test opens
 * a page from a TopicEvent, follows an in-page link, and checks the title bar and the share
 * intent. The second checks which views the static starters show under each day/night setting, and
 * that an error stops the refresh indicator.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.netease.newapp.common.R;
import com.netease.newapp.common.span.TopicEvent;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareExtraEntity;
import com.netease.newapp.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In-app web page: the server's page, its title, in-page links, "more" to the share sheet; the starters' flags. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class WebPageTest {

    @Test
    public void linkOpensTheServersPageWithItsTitleAndMoreOpensTheShareSheet() {
        AppTest.server();
        MainActivity main = AppTest.start(MainActivity.class, new Intent());
        String page1 = AppTest.server().baseUrl() + "web/page?id=1";
        // Posting a TopicEvent with the page URL makes MainActivity open WebViewActivity;
        // AppTest.next takes that started screen.
        EventBus.getDefault().post(new TopicEvent(page1));
        WebViewActivity web = AppTest.next(main);
        View bar = web.findViewById(R.id.titleBar);
        SwipeRefreshLayout refresh = web.findViewById(R.id.webView_refresh);
        // WebEngine posts onPageFinished to the main looper, so time must run before the title
        // reaches the bar and refreshing stops.
        AppTest.run(300);
        assertNotNull(Screens.find(bar, "新作抢先看"));
        assertFalse(refresh.isRefreshing());

        // a link in the page loads in the same screen; title and address follow it
        WebEngine engine = WebEngine.of(web.findViewById(R.id.webView));
        String page2 = engine.link("web/page?id=2");
        // false means the client did not take the link, so WebEngine loaded it in the same
        // WebView; the bar then shows page 2's title.
        assertFalse(engine.click(page2));
        AppTest.run(300);
        assertNotNull(Screens.find(bar, "活动规则"));

        View more = web.findViewById(R.id.ivMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals("com.netease.newapp.SHARE_ACTION", share.getAction());
        assertEquals(com.netease.newapp.share.ShareActivity.class.getName(), Screens.resolve(share));
        ShareExtraEntity extra = (ShareExtraEntity) share.getSerializableExtra("extra");
        assertEquals(ShareConstant.ShareFrom.FROM_OTHER_PAGE, extra.shareFrom);
        // The share carries the URL of the page now shown, page2, not page1, which was first
        // opened.
        assertEquals(page2, extra.shareWebUrl);
    }

    @Test
    public void startersSetTheMoreButtonAndTheNightShadow() {
        String page = AppTest.server().baseUrl() + "web/page?id=3";
        // Night mode on: plain startWebView shows neither more nor shadow, while
        // startWebViewWithShadow(true) shows the shadow.
        AppSettings.setDayNightMode(true);
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.startWebView(from, page);
        WebViewActivity plain = Screens.openNext(from);
        assertEquals(View.GONE, plain.findViewById(R.id.ivMore).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.imageShadow).getVisibility());
        WebViewActivity.startWebViewWithShadow(from, true, page);
        WebViewActivity shaded = Screens.openNext(from);
        assertEquals(View.VISIBLE, shaded.findViewById(R.id.imageShadow).getVisibility());
        // With night mode off, the same shadow request leaves the shadow GONE, so the shadow needs
        // both the flag and night mode.
        AppSettings.setDayNightMode(false);
        WebViewActivity.startWebViewWithShadow(from, true, page);
        WebViewActivity day = Screens.openNext(from);
        assertEquals(View.GONE, day.findViewById(R.id.imageShadow).getVisibility());

        // a page that fails stops the loading indicator
        WebViewActivity.startWebViewWithMore(from, AppTest.server().baseUrl() + "web/page?id=99", false);
        WebViewActivity missing = Screens.openNext(from);
        assertEquals(View.GONE, missing.findViewById(R.id.ivMore).getVisibility());
        WebEngine engine = WebEngine.of(missing.findViewById(R.id.webView));
        // WebEngine never reports a failure itself, so the error (code -2, last loaded URL) is
        // passed by hand to the activity's client.
        engine.getWebViewClient().onReceivedError(missing.findViewById(R.id.webView), -2, "not found", engine.getLastLoadedUrl());
        assertFalse(((SwipeRefreshLayout) missing.findViewById(R.id.webView_refresh)).isRefreshing());
    }
}
