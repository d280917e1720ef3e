package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.netease.newapp.ContentViews.html;
import static com.netease.newapp.ContentViews.logIn;
import static com.netease.newapp.ContentViews.logOut;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.newapp.common.entity.channel.ChannelEntity;
import com.netease.newapp.common.picset.PicSetActivity;
import com.netease.newapp.protocol.LabelProtocol;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.appreciate.AppreciateActivity;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.game.tag.GameDetailTagActivity;
import com.netease.newapp.ui.gameillustrate.GameIllustrateActivity;
import com.netease.newapp.ui.index.IndexActivity;
import com.netease.newapp.ui.main.MainActivity;

import com.netease.newapp.common.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import server.Store;

/** The game detail page and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    /**
     * Shadow of the detail WebView, used to read the last URL or HTML data the activity loaded
     * into it.
     */
    static ShadowWebView web(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView));
    }

    /**
     * Callers assert that the returned boolean from ContentViews.tapLink is true.
     */
    static boolean click(Activity detail, String url) {
        return ContentViews.tapLink(detail, url);
    }

    /**
     * Waits up to 10 s for the page HTML and returns the same activity so calls can be chained.
     */
    static GameDetailActivity waitForPage(GameDetailActivity detail) {
        assertTrue(AppTest.runUntil(() -> html(detail) != null, 10000));
        return detail;
    }

    /** Opens a game's detail the way a column of the Game tab does (its route up://gameDetail). */
    static GameDetailActivity open(int gameId) {
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // Routing the scheme from MainActivity starts the detail screen, and AppTest.next then
        // brings that started activity up.
        com.netease.newapp.helper.SchemeRouter.route("up://gameDetail?gameID=" + gameId, main);
        return waitForPage(AppTest.next(main));
    }

    @Test
    public void detailFromGameTabShowsTheGamePageAndAnUnknownGameTheErrorView() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_game).performClick();
        RecyclerView soon = main.findViewById(R.id.newgame);
        // The upcoming-games list fills from the server, and the extra 200 ms lets its first row
        // lay out before the click.
        assertTrue(AppTest.runUntil(() -> soon.getAdapter().getItemCount() > 0, 10000));
        AppTest.run(200);
        soon.getChildAt(0).performClick();
        GameDetailActivity detail = waitForPage(AppTest.next(main));
        String page = html(detail);
        // The HTML embeds the game's JSON, so the name and "gameId":7 in the page show which game
        // opened.
        assertTrue(page, page.contains("小镇邮差") && page.contains("\"gameId\":7"));
        assertEquals("小镇邮差", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // After the page's ready link and a tell link, the nav bar must be fully opaque.
        assertTrue(click(detail, "up://domready"));
        assertTrue(click(detail, "up://tell?data=%7B%22t%22%3A9999%7D"));
        assertEquals(1f, detail.findViewById(R.id.viewNavbar).getAlpha(), 0.001);

        // Game 999 is not in the seeded data, so the load fails and the container's first child
        // must become visible.
        Intent unknown = new Intent(main, GameDetailActivity.class).putExtra("gameId", 999);
        GameDetailActivity missing = AppTest.start(GameDetailActivity.class, unknown);
        View container = missing.findViewById(R.id.contentContainer);
        assertTrue(AppTest.runUntil(() -> ((ViewGroup) container).getChildAt(0).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void followAndUnfollowTheGameNeedsLoginAndChangesTheStore() {
        logOut();
        GameDetailActivity detail = open(3);
        // While logged out, the follow link starts another activity instead of following.
        assertTrue(click(detail, "up://game/interest"));
        AppTest.run(300);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertNotNull(login);

        logIn(10002);
        Store store = AppTest.server().store();
        assertTrue(click(detail, "up://game/interest"));
        // The follow is proven by user 10002's store row. The page then learns the result through
        // a script call that ends up as the WebView's last loaded URL, with '1' for followed and
        // '0' for unfollowed.
        assertTrue(AppTest.runUntil(() -> Store.ids(store.user(10002), "interestGameIds").contains(3L), 10000));
        AppTest.run(300);
        assertTrue(web(detail).getLastLoadedUrl(), web(detail).getLastLoadedUrl().contains("__up_interest_done('1')"));

        // unfollow asks first; its left button goes on
        assertTrue(click(detail, "up://game/uninterest"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // In this dialog the left button confirms the unfollow.
        dialog.findViewById(R.id.dialogbtn_left).performClick();
        assertTrue(AppTest.runUntil(() -> !Store.ids(store.user(10002), "interestGameIds").contains(3L), 10000));
        AppTest.run(300);
        assertTrue(web(detail).getLastLoadedUrl().contains("__up_interest_done('0')"));
        // Logs out so later tests start without a session.
        logOut();
    }

    @Test
    public void whereToBuyShareAndVideos() {
        GameDetailActivity detail = open(1);
        // the channel sheet; a row opens its store page
        assertTrue(click(detail, "up://game/getgame"));
        // The sheet is found by its fragment tag, and the manual measure and layout bind its two
        // channel rows so the first can be clicked.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("acquireGameDialogFragment");
        RecyclerView prices = sheet.getView().findViewById(R.id.gamePriceList);
        prices.measure(0, 0);
        prices.layout(0, 0, 1000, 2000);
        assertEquals(2, ((BaseHeaderFooterAdapter<?, ?>) prices.getAdapter()).getDataCount());
        prices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("https://store1.example/game", store.getStringExtra("url"));
        sheet.dismiss();

        // share
        detail.findViewById(R.id.ivGameMore).performClick();
        assertEquals("com.netease.newapp.SHARE_ACTION", shadowOf(detail).getNextStartedActivity().getAction());

        // two videos; off Wi-Fi the size hint comes first; full screen and back
        RecyclerView list = detail.findViewById(R.id.moreVideoList);
        assertEquals(2, ((BaseHeaderFooterAdapter<?, ?>) list.getAdapter()).getDataCount());
        assertEquals(View.GONE, detail.findViewById(R.id.tvNoVideo).getVisibility());
        // Off Wi-Fi, the play button first shows a hint that includes the video size, and tapping
        // the hint hides that area.
        detail.findViewById(R.id.playBtn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.playWithOutWifiArea).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.playWithoutWifi)).getText().toString().contains("20M"));
        detail.findViewById(R.id.playWithoutWifi).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.playWithOutWifiArea).getVisibility());
        // onConfigurationChanged is called by hand with the current configuration. Full screen
        // hides the WebView, and back must return the requested orientation to portrait.
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        detail.onConfigurationChanged(detail.getResources().getConfiguration());
        assertEquals(View.GONE, detail.findViewById(R.id.webView).getVisibility());
        detail.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    @Test
    public void screenshotPreviewAndWritingAnAppreciation() {
        logIn(10001);
        GameDetailActivity detail = open(1);
        assertTrue(click(detail, "up://game/imagepreview?currindex=1"));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicSetActivity.class.getName(), preview.getComponent().getClassName());

        assertTrue(click(detail, "up://publish/appreciate?upordown=1"));
        org.robolectric.shadows.ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AppreciateActivity.class.getName(), write.intent.getComponent().getClassName());
        // The writing screen is started for result with request code 100, and result code 10001
        // below is what makes the detail screen reload.
        assertEquals(100, write.requestCode);
        assertEquals("1", write.intent.getStringExtra("upordown"));
        // a published appreciation reloads the page
        ShadowWebView.LoadDataWithBaseURL before = web(detail).getLastLoadDataWithBaseURL();
        shadowOf(detail).receiveResult(write.intent, 10001, null);
        // Compared by reference: a new loadDataWithBaseURL call yields a new record, so a
        // different object means the page was loaded again.
        assertTrue(AppTest.runUntil(() -> web(detail).getLastLoadDataWithBaseURL() != before, 10000));
        logOut();
    }

    @Test
    public void linksOutOfThePage() {
        GameDetailActivity detail = open(1);
        // A filter link in the page must open the filter result screen.
        assertTrue(click(detail, "://game/filter/result?gameMark=%7B%22labelId%22%3A102%2C%22labelName%22%3A%22x%22%7D"));
        assertEquals(FilterGameResultActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the page carries these links for the game's data
        String page = html(detail);
        assertTrue(page.contains("'://game/filter/result?gameMark='") && page.contains("'://gamefilter?'"));
    }

    @Test
    public void tagChipsFromTheDevMenuFilterByChannelOrImpression() {
        GameDetailTagActivity empty = fromDevMenu(GameDetailTagActivity.class);
        // Opened from the menu without extras, the channel hint stays hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.channelHint).getVisibility());

        ArrayList<ChannelEntity> channels = new ArrayList<>();
        ChannelEntity channel = new ChannelEntity();
        channel.channelId = 402;
        channel.channelName = "商店B";
        channels.add(channel);
        ArrayList<LabelProtocol.ImpressEntity> impressions = new ArrayList<>();
        LabelProtocol.ImpressEntity impress = new LabelProtocol.ImpressEntity();
        impress.id = 203;
        impress.impressName = "烧脑";
        impressions.add(impress);
        GameDetailTagActivity tags = AppTest.start(GameDetailTagActivity.class, new Intent(empty, GameDetailTagActivity.class)
                .putExtra("channel", channels).putExtra("impress", impressions).putExtra("title", "机械花园"));
        // One channel plus one impression makes the shown count 2.
        assertTrue(((TextView) tags.findViewById(R.id.tagsNum)).getText().toString().contains("2"));
        ((ViewGroup) tags.findViewById(R.id.typeLayout)).getChildAt(0).performClick(); // a channel chip: FilterTest companyLinkOfTheGamePageAndAChannelChipListTheirGames
        assertEquals(FilterGameResultActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myIllustrationsFromTheMeTabListMyAppreciatedGames() {
        logIn(10001);
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_me).performClick();
        AppTest.run(300);
        main.findViewById(R.id.tvBlackWhite).performClick();
        GameIllustrateActivity list = AppTest.next(main);
        Store store = AppTest.server().store();
        // The number of appreciations by user 10001 in the store is the data count the list must
        // reach.
        long mine = store.where("appreciations", a -> Store.num(a, "upUserId") == 10001).size();
        RecyclerView rows = findRecycler(list.getWindow().getDecorView());
        assertTrue(AppTest.runUntil(() -> rows.getAdapter() != null && ((BaseHeaderFooterAdapter<?, ?>) rows.getAdapter()).getDataCount() == mine, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        // findViewById returns the first bound row's name, which must be game 1's name.
        TextView first = rows.findViewById(R.id.tvGameName);
        assertEquals(store.find("games", "gameId", 1).get("gameName").getAsString(), first.getText().toString());
        rows.findContainingItemView(first).performClick();
        assertEquals(GameDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        logOut();
    }

    /** The first view of the type under root (depth first) that passes the test. */
    static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
        // Checks root itself before its children and recurses depth first, returning null when
        // nothing matches; the instanceof test ends the loop at leaf views.
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) return found;
        }
        return null;
    }

    static RecyclerView findRecycler(View root) {
        // Any RecyclerView passes, so the first one in depth-first order is returned.
        return find(root, RecyclerView.class, r -> true);
    }

    static TextView withText(View root, String text) {
        // Only visible TextViews, subclasses included, whose text equals the given string match,
        // so hidden copies are skipped.
        return find(root, TextView.class, t -> t.getVisibility() == View.VISIBLE && text.equals(t.getText().toString()));
    }

    /** Opens an entry of the developer menu (IndexActivity, which the launcher can open) after the start stored labels. */
    static <T extends Activity> T fromDevMenu(Class<T> type) {
        // MainActivity is started first so that its start-up requests store the game types; the
        // old screens read those types, hence the wait on GameStorage.getGameTypes.
        AppTest.server();
        AppTest.start(MainActivity.class, new Intent());
        assertTrue(AppTest.runUntil(() -> com.netease.newapp.common.storage.preference.GameStorage.getGameTypes() != null, 10000));
        IndexActivity index = AppTest.start(IndexActivity.class, new Intent());
        // The index labels each entry with the screen's class name, so the entry is found by
        // type.getName().
        withText(index.findViewById(R.id.container), type.getName()).performClick();
        return AppTest.next(index);
    }
}
