/*
 * Checks the web-to-native bridge. The first test opens an article page and taps bridge links
 * through ContentViews.tapLink. Links that start activities are checked against a table of target
 * class names and a few extras. Handlers that post to EventBus are caught by a Heard subscriber,
 * and the image viewer's pager and index label are inspected. The second test calls
 * BaseProtocol.dispatch directly from a bare activity to check which links it declines.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.List;

/** Web → native bridge: links in the app's pages reach BaseProtocol and each handler its target. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Hears the handlers that post to EventBus. */
    public static class Heard {
        /**
         * Events in arrival order; the test relies on the error event being second.
         */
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

    /** The bridge-form link with a JSON query (single quotes for double ones), encoded as a page writes it. */
    private static String json(String link, String json) {
        // Quotes are swapped to double and the JSON is percent-encoded by Uri.encode, then
        // appended to the link prefix. For example "{'gameId':4}" is sent as encoded {"gameId":4}.
        return link + android.net.Uri.encode(json.replace('\'', '"'));
    }

    /**
     * Fails with the link as message if the page declines it or starts nothing, and otherwise
     * returns the started intent.
     */
    private static Intent tapped(Activity page, String link) {
        assertTrue(link, ContentViews.tapLink(page, link));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(link, started);
        return started;
    }

    @Test
    public void everyHandlerReachesItsTargetFromTheArticlePage() {
        String base = AppTest.server().baseUrl();
        // an article page opened from the main screen: its client hands each link to BaseProtocol.dispatch
        Activity page = Screens.openNext(AppTest.start(MainActivity.class, new Intent().putExtra("linkUrl", "up://detail/art?id=2")));
        assertTrue(AppTest.runUntil(() -> ContentViews.html(page) != null, 10000));
        // Each row pairs a link with the class it must start. Rows 1, 3 and 5 (gameredirect, appr,
        // homepage) are tapped again below to check their extras.
        String[][] table = {
                {"://gameDetail?gameID=4", GameDetailActivity.class.getName()},
                {json("://gameredirect?", "{'gameId':4}"), GameDetailActivity.class.getName()},
                {"://game/updetail?gameid=4", UpIndexActivity.class.getName()},
                {"://detail/appr?=1&title=x", AppreciateDetailActivity.class.getName()},
                {"://detail/comment?=2&type=1&write=0", CommentActivity.class.getName()},
                {"://user/homepage?userid=10001", OtherHomePageActivity.class.getName()},
                {"://user/illustrations?userid=10001", GameIllustrateActivity.class.getName()},
                {"://user/followedroot?userid=10001", AttentionActivity.class.getName()},
                {"://user/prove", AuthenticateActivity.class.getName()},
                {json("://game/filter/result?platform=", "{'platformId':1,'platformName':'PC'}"), FilterGameResultActivity.class.getName()},
                {json("://game/filter/result?gameMark=", "{'labelId':102,'labelName':'x'}"), FilterGameResultActivity.class.getName()},
                {json("://gamefilter?", "{'id':1,'companyType':1,'companyName':'c','type':'company'}"), FilterGameResultActivity.class.getName()},
                {json("://activity?", "{'url':'" + base + "web/page?id=1'}"), WebViewActivity.class.getName()},
        };
        for (String[] row : table) {
            assertEquals(row[0], row[1], tapped(page, row[0]).getComponent().getClassName());
        }
        // Each tap starts a fresh intent, so the extras are read from a new tap rather than from
        // the loop's.
        assertEquals(4, tapped(page, table[1][0]).getIntExtra("gameId", 0));
        assertEquals(1, tapped(page, table[3][0]).getIntExtra("appreciationId", 0));
        assertEquals(10001L, tapped(page, table[5][0]).getLongExtra("upUserId", 0));

        // the system browser
        Intent browser = tapped(page, "://common/browser?url=" + android.net.Uri.encode(base + "web/page?id=3"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "web/page?id=3", browser.getDataString());

        // handlers that post events, and the label handler that only takes the link
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        assertTrue(ContentViews.tapLink(page, json("://gamedetaildataready?", "{}")));
        assertTrue(ContentViews.tapLink(page, json("://error?", "{'message':'页面出错了'}")));
        assertTrue(ContentViews.tapLink(page, json("://gamelabel?", "{}")));
        EventBus.getDefault().unregister(heard);
        // Two events come from three taps: the game-ready event first and then the error event,
        // because the label handler posts nothing.
        assertEquals(2, heard.events.size());
        assertEquals("页面出错了", ((ErrorProtocol.ErrorEntity) heard.events.get(1)).message);

        // the image viewer: a pager of the link's images, at the index given
        PicSetActivity pics = Screens.open(tapped(page, json("://image_view?data=", "{'imgs':['" + base + "a.jpg','" + base + "b.jpg'],'currindex':'0'}")));
        ViewPager pager = pics.findViewById(com.netease.newapp.common.R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) pics.findViewById(com.netease.newapp.common.R.id.tvIndex)).getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) pics.findViewById(com.netease.newapp.common.R.id.tvIndex)).getText().toString());
    }

    @Test
    public void dispatchTakesOnlyTheBridgeFormAndRegisteredHosts() {
        // A bare activity with no page, so dispatch is tested without a web view.
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(BaseProtocol.dispatch(from, "up://gameDetail?gameID=4", "", "", ""));
        assertFalse(BaseProtocol.dispatch(from, "://nothing/here?=1", "", "", ""));
        assertFalse(BaseProtocol.dispatch(from, "", "", "", ""));
        assertFalse("a handler that cannot read its query declines", BaseProtocol.dispatch(from, "://gameredirect?not-json", "", "", ""));
        // A comment link without type and write is declined, unlike the table row that carries
        // them.
        assertFalse(BaseProtocol.dispatch(from, "://detail/comment?=2", "", "", ""));
        assertTrue(BaseProtocol.dispatch(from, "://gameDetail?gameID=4", "", "", ""));
        assertEquals(GameDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
