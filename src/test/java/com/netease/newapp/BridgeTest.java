package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.newapp.common.picset.PicSetActivity;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.protocol.BaseProtocol;
import com.netease.newapp.protocol.ErrorProtocol;
import com.netease.newapp.protocol.GameDetailDataReadyProtocol;
import com.netease.newapp.ui.attension.AttentionActivity;
import com.netease.newapp.ui.authenticate.AuthenticateActivity;
import com.netease.newapp.ui.comment.CommentActivity;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.gameillustrate.GameIllustrateActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;
import com.netease.newapp.ui.web.upindex.UpIndexActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** S7 Web → native bridge: links in the app's pages reach BaseProtocol and each handler its target. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class BridgeTest {

    /** Hears the handlers that post to EventBus. */
    public static class Heard {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(GameDetailDataReadyProtocol.GameDetailReadyEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(ErrorProtocol.ErrorEntity e) {
            events.add(e);
        }
    }

    /** An article page opened from the main screen, rendered from the app's template. */
    private static Activity articlePage(WebEngine[] engine) {
        MainActivity main = AppTest.start(MainActivity.class, new Intent().putExtra("linkUrl", "up://detail/art?id=2"));
        Activity article = Screens.openNext(main);
        assertTrue(AppTest.runUntil(() -> {
            WebView v = findWebView(article.getWindow().getDecorView());
            engine[0] = v == null ? null : WebEngine.of(v);
            return engine[0] != null && engine[0].html() != null;
        }, 10000));
        return article;
    }

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static Intent tapped(Activity page, WebEngine engine, String link) {
        assertTrue(link, engine.click(link));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(link, started);
        return started;
    }

    @Test
    public void everyHandlerOfTheBridgePageReachesItsTarget() {
        AppTest.server();
        WebEngine[] engine = new WebEngine[1];
        Activity page = articlePage(engine);
        // the server's page with one link per handler, shown in the article's web view: a tap goes
        // through ArticleDetailFragment's client to BaseProtocol.dispatch
        engine[0].loadUrl(AppTest.server().baseUrl() + "web/bridge?gameId=4&appreciationId=1&articleId=2&upUserId=10001");
        String[][] table = {
                {"://gameDetail?", GameDetailActivity.class.getName()},
                {"://gameredirect?", GameDetailActivity.class.getName()},
                {"://game/updetail?", UpIndexActivity.class.getName()},
                {"://detail/appr?=", AppreciateDetailActivity.class.getName()},
                {"://detail/comment?=", CommentActivity.class.getName()},
                {"://user/homepage?", OtherHomePageActivity.class.getName()},
                {"://user/illustrations?", GameIllustrateActivity.class.getName()},
                {"://user/followedroot?", AttentionActivity.class.getName()},
                {"://user/prove", AuthenticateActivity.class.getName()},
                {"://game/filter/result?platform=", FilterGameResultActivity.class.getName()},
                {"://game/filter/result?gameMark=", FilterGameResultActivity.class.getName()},
                {"://gamefilter?", FilterGameResultActivity.class.getName()},
                {"://activity?", WebViewActivity.class.getName()},
                {"://image_view?", PicSetActivity.class.getName()},
        };
        for (String[] row : table) {
            assertEquals(row[0], row[1], tapped(page, engine[0], engine[0].link(row[0])).getComponent().getClassName());
        }
        assertEquals(4, tapped(page, engine[0], engine[0].link("://gameredirect?")).getIntExtra("gameId", 0));
        assertEquals(1, tapped(page, engine[0], engine[0].link("://detail/appr?=")).getIntExtra("appreciationId", 0));
        assertEquals(10001L, tapped(page, engine[0], engine[0].link("://user/homepage?")).getLongExtra("upUserId", 0));

        // the system browser
        Intent browser = tapped(page, engine[0], engine[0].link("://common/browser?"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppTest.server().baseUrl() + "web/page?id=3", browser.getDataString());

        // handlers that post events, and the label handler that only takes the link
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        assertTrue(engine[0].click(engine[0].link("://gamedetaildataready?")));
        assertTrue(engine[0].click(engine[0].link("://error?")));
        assertTrue(engine[0].click(engine[0].link("://gamelabel?")));
        EventBus.getDefault().unregister(heard);
        assertEquals(2, heard.events.size());
        assertEquals("页面出错了", ((ErrorProtocol.ErrorEntity) heard.events.get(1)).message);

        // the image viewer: a pager of the page's images, at the index given
        PicSetActivity pics = Screens.open(tapped(page, engine[0], engine[0].link("://image_view?")));
        ViewPager pager = pics.findViewById(com.netease.newapp.common.R.id.viewPager);
        int count = AppTest.server().store().rows("games").size();
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals("1/" + count, ((TextView) pics.findViewById(com.netease.newapp.common.R.id.tvIndex)).getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/" + count, ((TextView) pics.findViewById(com.netease.newapp.common.R.id.tvIndex)).getText().toString());
    }

    @Test
    public void dispatchTakesOnlyTheBridgeFormAndRegisteredHosts() {
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(BaseProtocol.dispatch(from, "up://gameDetail?gameID=4", "", "", ""));
        assertFalse(BaseProtocol.dispatch(from, "://nothing/here?=1", "", "", ""));
        assertFalse(BaseProtocol.dispatch(from, "", "", "", ""));
        assertFalse("a handler that cannot read its query declines", BaseProtocol.dispatch(from, "://gameredirect?not-json", "", "", ""));
        assertFalse(BaseProtocol.dispatch(from, "://detail/comment?=2", "", "", ""));
        assertTrue(BaseProtocol.dispatch(from, "://gameDetail?gameID=4", "", "", ""));
        assertEquals(GameDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
