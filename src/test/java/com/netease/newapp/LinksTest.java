package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.span.TopicEvent;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.publictest.detailI.PublicTestDetailActivity;
import com.netease.newapp.ui.publictest.list.PublicTestListActivity;
import com.netease.newapp.ui.rankingList.RankingListActivity;
import com.netease.newapp.ui.topic.article.ArticleTopicActivity;
import com.netease.newapp.ui.topic.game.GameTopicActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Links: the splash ad's link, a launch VIEW intent, a TopicEvent, and SchemeRouter's table. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Takes the next intent from the shadow's started-activity queue, so each start is seen once;
     * it returns null when nothing further was started.
     */
    private static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The screens started by links carry a CountSourceEntity under "source_entity"; its outsource
     * labels where the visit came from.
     */
    private static String outsource(Intent intent) {
        return ((CountSourceEntity) intent.getSerializableExtra("source_entity")).getOutsource();
    }

    @Test
    public void linksFromTheStartOpenTheirTargets() {
        AppTest.server();
        // the splash ad's link, handed on by StartActivity as "linkUrl"
        String adLink = AppTest.server().store().find("startAds", "id", 1).get("redirectUrl").getAsString();
        Intent withLink = new Intent().putExtra("linkUrl", adLink);
        MainActivity main = AppTest.start(MainActivity.class, withLink);
        Intent game = nextStarted(main);
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(4, game.getIntExtra("gameId", 0));
        // The splash-ad route tags the visit with its own outsource label, distinct from the
        // universal-link label below.
        assertEquals("启动页面", outsource(game));

        // a VIEW intent the system sends for an https link (manifest intent-filter on MainActivity)
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.host.example/article?articleId=2"));
        // Screens.resolve gives the activity that would take the intent, and null for a host the
        // manifest does not claim, as the next line shows.
        assertEquals(MainActivity.class.getName(),
                Screens.resolve(view));
        assertNull(Screens.resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/a"))));
        // setup() drives the activity through create, start and resume, which is when the VIEW
        // intent's link gets routed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        MainActivity linked = controller.get();
        Intent article = nextStarted(linked);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("articleId", 0));
        assertEquals("通用链接", outsource(article));
        // Pausing and resuming must not route the same link a second time.
        controller.pause().resume();
        assertNull("the link is handled once", nextStarted(linked));

        // a link in a private message (TopicEvent) to a page outside the app's hosts: the in-app web page
        String page = AppTest.server().baseUrl() + "web/page?id=1";
        EventBus.getDefault().post(new TopicEvent(page));
        Intent web = nextStarted(linked);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("isShowMore", false));
    }

    /**
     * The link is used as the assertion message, so a failure names the link that broke. A null
     * key skips the extra check, while a null value expects the extra to be absent, because
     * Bundle.get returns null for a missing key.
     */
    private static void expect(Activity from, String link, Class<?> target, String key, Object value) {
        SchemeRouter.route(link, from);
        Intent intent = nextStarted(from);
        assertEquals(link, target.getName(), intent == null ? null : intent.getComponent().getClassName());
        if (key != null) {
            Bundle extras = intent.getExtras();
            assertEquals(link, value, extras == null ? null : extras.get(key));
        }
    }

    @Test
    public void routingTableSendsEachLinkToItsTargetWithTheExtrasItReads() {
        // A bare Activity is used, so any started intent can only come from SchemeRouter.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's up:// scheme
        expect(from, "up://recommend/barrness?id=1", GameTopicActivity.class, "index", 1);
        expect(from, "up://gameDetail?gameID=4", GameDetailActivity.class, "gameId", 4);
        expect(from, "up://recommend/simple?id=3", ArticleTopicActivity.class, "index", 3);
        expect(from, "up://detail/appr?id=1", AppreciateDetailActivity.class, "appreciationId", 1);
        expect(from, "up://detail/art?id=2", ArticleDetailActivity.class, "articleId", 2);
        expect(from, "up://gametestin?id=5", PublicTestListActivity.class, "columnId", 5);
        // The extra type matters here: the id is stored as a long, and assertEquals treats Integer
        // 1 and Long 1L as different.
        expect(from, "up://detail/gametestin?id=1", PublicTestDetailActivity.class, "id", 1L);
        // web links: ranking lists, the app's hosts (routeInternalUri), any other page
        expect(from, "https://www.example/rankList/?id=2", RankingListActivity.class, "id", 2);
        // With no id query parameter the ranking list still opens, but without an "id" extra.
        expect(from, "https://www.example/rankList/", RankingListActivity.class, "id", null);
        String app = "https://www.host.example/";
        expect(from, app + "game/detail?gameId=4", GameDetailActivity.class, "gameId", 4);
        expect(from, app + "appreciation?appreciationId=1", AppreciateDetailActivity.class, "appreciationId", 1);
        expect(from, app + "user?userId=10001", OtherHomePageActivity.class, "upUserId", 10001L);
        expect(from, app + "column?columnId=902", ArticleTopicActivity.class, "index", 902);
        expect(from, app + "gameList?columnId=1", GameTopicActivity.class, "index", 1);
        expect(from, app + "publictest/detail?publicTestId=3", PublicTestDetailActivity.class, "id", 3L);
        // A path on the app host that no route matches falls back to the web page with the full
        // URL.
        expect(from, app + "help/faq", WebViewActivity.class, "url", app + "help/faq");
        expect(from, "https://other.example/a", WebViewActivity.class, "url", "https://other.example/a");

        // nothing opens: an app link without its id; an unknown scheme shows the toast
        assertFalse(SchemeRouter.routeWebUrl(app + "game/detail", from, new CountSourceEntity()));
        assertNull(nextStarted(from));
        SchemeRouter.route("ftp://files.example/x", from);
        assertNull(nextStarted(from));
        // The toast arrives asynchronously, so the test polls for it before reading its text.
        assertTrue(AppTest.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        assertEquals("啊噗，无法识别的协议~~", Screens.toastText());
    }
}
