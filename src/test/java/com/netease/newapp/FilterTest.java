/*
 * Exercises the game filter result screen and the screens that open it: the platform tile, the
 * More button, a company link, a channel chip and the older developer-menu screens. Each shown
 * result is checked against an expectation computed from the test server's store. The static
 * helpers read the shown game ids out of the FilterResultFragment list and build the expected ids
 * of released games from store rows. They then compare the two without regard to order. After each
 * tap, the tests poll with AppTest.runUntil for up to 10 seconds until the list matches.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.filter.result.FilterEvent;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;
import com.netease.newapp.ui.filter.result.FilterResultFragment;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.gameplatform.GamePlatFormActivity;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.Store;

/** Filtering and browsing games, picking a platform; the old filter screens. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * Finds the result fragment by its tag and returns the first RecyclerView under its view,
     * searching depth first. If no fragment has that tag, the cast succeeds on null and getView
     * throws a NullPointerException.
     */
    static RecyclerView list(FilterGameResultActivity filter) {
        FilterResultFragment fragment = (FilterResultFragment) filter.getSupportFragmentManager().findFragmentByTag("filterResultFragment");
        return GameDetailTest.findRecycler(fragment.getView());
    }

    /**
     * The unchecked cast assumes every data item is a RankListFragGameResponseEntity, and any
     * other item type fails with a ClassCastException. The ids keep the adapter's order, which the
     * sort check below relies on.
     */
    @SuppressWarnings("unchecked")
    static List<Long> shown(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (Object o : ((BaseHeaderFooterAdapter<Object, ?>) list.getAdapter()).getData()) {
            // The (long) cast makes the boxed values Long, so equals and containsAll match the
            // Long ids built by released(). An Integer 3 never equals a Long 3.
            ids.add((long) ((com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity) o).gameId);
        }
        return ids;
    }

    /** Released games (publishTime before now) that pass the test, upcoming-first order aside. */
    static List<Long> released(Predicate<JsonObject> test) {
        Store store = AppTest.server().store();
        long now = System.currentTimeMillis();
        List<Long> ids = new ArrayList<>();
        for (JsonObject g : store.rows("games")) {
            if (Store.num(g, "publishTime") < now && test.test(g)) ids.add(Store.num(g, "gameId"));
        }
        return ids;
    }

    /**
     * Equal size plus containsAll ignores order, so a shown list [3, 1] matches the expected [1,
     * 3].
     */
    static boolean showsExactly(RecyclerView list, List<Long> ids) {
        List<Long> seen = shown(list);
        return seen.size() == ids.size() && seen.containsAll(ids);
    }

    @Test
    public void platformTileOpensTheFilterWhichFollowsChineseAndPlatformChoices() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        // Switches to the Game tab; its platform tiles come from the server, hence the wait for
        // children before tapping the first.
        main.findViewById(R.id.button_game).performClick();
        ViewGroup platforms = main.findViewById(R.id.platformArea);
        assertTrue(AppTest.runUntil(() -> platforms.getChildCount() > 0, 10000));
        platforms.getChildAt(0).performClick();
        FilterGameResultActivity filter = AppTest.next(main);
        // The platform id is read back from the FilterEvent the tile put into the intent, so the
        // expectation follows whichever tile came first.
        long platformId = ((FilterEvent) filter.getIntent().getSerializableExtra("filterEvent")).mPlatformEntity.platformId;
        RecyclerView list = list(filter);
        List<Long> onPlatform = released(g -> Store.ids(g, "platformIds").contains(platformId));
        assertTrue(AppTest.runUntil(() -> showsExactly(list, onPlatform), 10000));
        // Rules out a pass that proves nothing, where an empty expectation would match an empty
        // list.
        assertTrue(!onPlatform.isEmpty());

        // supports Chinese
        Store store = AppTest.server().store();
        // The Chinese toggle is tapped twice. The first tap narrows the list to games whose
        // gameDetails row has supportChinese equal to 1, and the second restores the platform
        // list.
        filter.findViewById(R.id.commen_china_bg).performClick();
        List<Long> chinese = released(g -> Store.ids(g, "platformIds").contains(platformId)
                && Store.num(store.find("gameDetails", "gameId", Store.num(g, "gameId")), "supportChinese") == 1);
        assertTrue(AppTest.runUntil(() -> showsExactly(list, chinese), 10000));
        filter.findViewById(R.id.commen_china_bg).performClick();
        assertTrue(AppTest.runUntil(() -> showsExactly(list, onPlatform), 10000));

        // sort popup: the option named newest release first lists by publish time descending
        filter.findViewById(R.id.filterLikeSelectTV).performClick();
        android.widget.PopupWindow sort = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GameDetailTest.withText(sort.getContentView(), "按发售时间从新到旧").performClick();
        List<Long> byPublish = new ArrayList<>(onPlatform);
        // Negating publishTime sorts the ids newest first.
        byPublish.sort(java.util.Comparator.comparingLong(id -> -Store.num(store.find("games", "gameId", id), "publishTime")));
        // Checked before waiting, so the later equality shows that the popup changed the order
        // rather than that the order already matched.
        assertTrue(!byPublish.equals(shown(list)));
        assertTrue(AppTest.runUntil(() -> shown(list).equals(byPublish), 10000));

        // the platform button opens the picker for result; a tapped platform comes back and filters
        filter.findViewById(R.id.filterPlatformBtn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        // The filter starts the picker with request code 22; the picker finishes with result code
        // 18, which is checked below.
        assertEquals(22, pick.requestCode);
        GamePlatFormActivity picker = AppTest.start(GamePlatFormActivity.class, pick.intent);
        RecyclerView rows = GameDetailTest.findRecycler(picker.getWindow().getDecorView());
        assertTrue(AppTest.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1, 10000));
        // A manual measure and a 1000x5000 layout make the list create and bind its rows, so the
        // "Switch" name can be found and its row clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        View bar = picker.findViewById(R.id.slideBar);
        bar.measure(0, 0);
        assertTrue(bar.getMeasuredHeight() > 0); // the letter bar stands as tall as the letters it draws
        TextView name = GameDetailTest.withText(rows, "Switch");
        assertNotNull(name);
        rows.findContainingItemView(name).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(18, shadowOf(picker).getResultCode());
        PlatformEntity chosen = (PlatformEntity) shadowOf(picker).getResultIntent().getSerializableExtra("gamePlatform");
        // receiveResult hands the picker's result intent back to the filter with code 18, the way
        // a finished activity's result would arrive.
        shadowOf(filter).receiveResult(pick.intent, 18, shadowOf(picker).getResultIntent());
        assertEquals("Switch", ((TextView) filter.findViewById(R.id.filterPlatformBtn)).getText().toString());
        // chosen.platformId is cast to long so that contains compares a Long with Long ids.
        List<Long> onSwitch = released(g -> Store.ids(g, "platformIds").contains((long) chosen.platformId));
        assertTrue(AppTest.runUntil(() -> showsExactly(list, onSwitch), 10000));

        // a row opens its game
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // findViewById on the list returns the first gameName view, and findContainingItemView
        // climbs from it to its row.
        list.findContainingItemView(list.findViewById(R.id.gameName)).performClick();
        assertEquals(GameDetailActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyLinkOfTheGamePageAndAChannelChipListTheirGames() {
        Store store = AppTest.server().store();
        GameDetailActivity detail = GameDetailTest.open(1);
        com.netease.newapp.common.storage.preference.GameStorage.savePlatform(null); // no platform chosen before
        // The link goes through the page's link handler, and the expected list below holds the
        // games whose gameDetails row lists company 301.
        assertTrue(GameDetailTest.click(detail, "://gamefilter?%7B%22id%22%3A301%2C%22companyName%22%3A%22c%22%2C%22type%22%3A%22company%22%7D"));
        RecyclerView byCompany = list(AppTest.next(detail));
        List<Long> ofCompany = released(g -> Store.ids(store.find("gameDetails", "gameId", Store.num(g, "gameId")), "companyIds").contains(301L));
        // The non-empty check keeps an empty store result from passing against an empty list.
        assertTrue(AppTest.runUntil(() -> !ofCompany.isEmpty() && showsExactly(byCompany, ofCompany), 10000));

        com.netease.newapp.common.entity.channel.ChannelEntity channel = new com.netease.newapp.common.entity.channel.ChannelEntity();
        channel.channelId = 402;
        channel.channelName = "商店B";
        // The tag screen is started directly with a single channel chip for channel 402, the same
        // channel the expectation below filters on.
        Activity tags = AppTest.start(com.netease.newapp.ui.game.tag.GameDetailTagActivity.class, new Intent(detail,
                com.netease.newapp.ui.game.tag.GameDetailTagActivity.class).putExtra("channel", new ArrayList<>(List.of(channel))));
        ((ViewGroup) tags.findViewById(R.id.channelLayout)).getChildAt(0).performClick();
        RecyclerView byChannel = list(AppTest.next(tags));
        // Channel membership is tested on the JSON text of the gameDetails row, so any nested
        // object with channelId 402 counts.
        List<Long> inChannel = released(g -> store.find("gameDetails", "gameId", Store.num(g, "gameId")).toString().contains("\"channelId\":402"));
        assertTrue(AppTest.runUntil(() -> !inChannel.isEmpty() && showsExactly(byChannel, inChannel), 10000));
    }

    /**
     * Returns the first ClickableSpan of the first visible TextView whose text carries one, or
     * null when none is shown. The reset link of the empty-result view is reached this way.
     */
    static android.text.style.ClickableSpan link(View root) {
        TextView t = GameDetailTest.find(root, TextView.class, v -> v.getVisibility() == View.VISIBLE && v.getText() instanceof android.text.Spanned
                && ((android.text.Spanned) v.getText()).getSpans(0, v.length(), android.text.style.ClickableSpan.class).length > 0);
        return t == null ? null : ((android.text.Spanned) t.getText()).getSpans(0, t.length(), android.text.style.ClickableSpan.class)[0];
    }

    @Test
    public void moreOpensAllGamesTypePopupFiltersAnEmptyResultOffersReset() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_game).performClick();
        AppTest.run(500);
        com.netease.newapp.common.storage.preference.GameStorage.savePlatform(null); // no platform chosen before
        assertEquals(null, com.netease.newapp.common.storage.preference.GameStorage.getPlatform());
        main.findViewById(R.id.gameFragmentMore).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Built through an ActivityController that is kept, so the reset intent can later be
        // delivered to this same screen with newIntent.
        org.robolectric.android.controller.ActivityController<FilterGameResultActivity> controller =
                org.robolectric.Robolectric.buildActivity(FilterGameResultActivity.class, open).setup();
        FilterGameResultActivity filter = controller.get();
        RecyclerView list = list(filter);
        // With no filter set, every released game is expected.
        List<Long> all = released(g -> true);
        assertTrue(AppTest.runUntil(() -> showsExactly(list, all), 10000));

        // type popup: tick 竞速, confirm
        filter.findViewById(R.id.filterResultText1_bg).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The checkbox is looked up inside the label's parent, so the label and its box must share
        // one row view.
        View racingType = (View) GameDetailTest.withText(popup.getContentView(), "竞速").getParent();
        racingType.findViewById(R.id.filterTypeCheckbox).performClick();
        popup.getContentView().findViewById(R.id.filterTypeSureTv).performClick();
        AppTest.run(300);
        assertEquals("竞速", ((TextView) filter.findViewById(R.id.filterResultText1)).getText().toString());
        // The expectation uses type id 105 for the ticked type; FilterTest's older dialog test
        // below does the same.
        List<Long> racing = released(g -> Store.ids(g, "gameTypeIds").contains(105L));
        assertTrue(AppTest.runUntil(() -> showsExactly(list, racing), 10000));

        // none of them supports Chinese: the empty view's link resets the filter
        filter.findViewById(R.id.commen_china_bg).performClick();
        // The link is searched for again on each poll, because the empty view only appears after
        // the empty result has arrived.
        assertTrue(AppTest.runUntil(() -> shown(list).isEmpty() && link(list(filter).getRootView()) != null, 10000));
        // The span's onClick is called directly; it starts the filter screen again with the
        // boolean extra reset set to true.
        link(list.getRootView()).onClick(list);
        Intent reset = shadowOf(filter).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra("reset", false));
        // newIntent delivers the reset to the existing screen, which must clear the type label and
        // list every released game again.
        controller.newIntent(reset);
        assertEquals("", ((TextView) filter.findViewById(R.id.filterResultText1)).getText().toString());
        assertTrue(AppTest.runUntil(() -> showsExactly(list, all), 10000));

        // opened with two types ticked, the type popup keeps both when it closes
        List<com.netease.newapp.common.entity.filter.LabelEntity> two = new ArrayList<>();
        // Picks types 101 and 105 from the stored labels in their stored order, which gives the
        // label text 动作,竞速 checked below.
        for (com.netease.newapp.common.entity.filter.LabelEntity type : com.netease.newapp.common.storage.preference.GameStorage.getTypeLabels()) {
            if (type.labelId == 101 || type.labelId == 105) two.add(type);
        }
        // startWithFilters starts an intent that the shadow records, and the next line launches
        // the screen from that intent.
        FilterGameResultActivity.startWithFilters(filter, two, null);
        FilterGameResultActivity both = AppTest.start(FilterGameResultActivity.class, shadowOf(filter).getNextStartedActivity());
        both.findViewById(R.id.filterResultText1_bg).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filterTypeSureTv).performClick();
        AppTest.run(300);
        assertEquals("动作,竞速", ((TextView) both.findViewById(R.id.filterResultText1)).getText().toString());
    }

    @Test
    public void oldPlatformGridFromTheDevMenuOpensTheFilter() {
        // fromDevMenu first waits for the stored game types, then opens the old grid from the
        // index screen.
        com.netease.newapp.ui.platform.PlatformActivity grid = GameDetailTest.fromDevMenu(com.netease.newapp.ui.platform.PlatformActivity.class);
        RecyclerView rows = grid.findViewById(R.id.platformRecyclerView);
        assertTrue(AppTest.runUntil(() -> rows.getAdapter().getItemCount() > 1, 10000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        TextView pc = GameDetailTest.withText(rows, "PC");
        assertNotNull(pc);
        rows.findContainingItemView(pc).performClick();
        Intent filter = shadowOf(grid).getNextStartedActivity();
        assertEquals(FilterGameResultActivity.class.getName(), filter.getComponent().getClassName());
        // Tapping the PC row must put platform id 1 into the FilterEvent of the started filter.
        assertEquals(1, ((FilterEvent) filter.getSerializableExtra("filterEvent")).mPlatformEntity.platformId);
    }

    @Test
    public void oldFilterDialogFromTheDevMenuShowsResultsOfTheTickedType() {
        com.netease.newapp.ui.filter.FilterActivity dialog = GameDetailTest.fromDevMenu(com.netease.newapp.ui.filter.FilterActivity.class);
        ViewGroup layout = dialog.findViewById(R.id.filterLayout);
        android.widget.CheckBox racing = GameDetailTest.find(layout, android.widget.CheckBox.class, c -> "竞速".equals(c.getText().toString()));
        assertNotNull(racing);
        // The checkbox is set directly instead of clicked, and the confirm button then opens the
        // result screen.
        racing.setChecked(true);
        dialog.findViewById(R.id.confirmBtn).performClick();
        com.netease.newapp.ui.filter.result.FilterResultActivity result = AppTest.next(dialog);
        FilterResultFragment fragment = (FilterResultFragment) result.getSupportFragmentManager().findFragmentByTag("filterResultFragment");
        RecyclerView list = GameDetailTest.findRecycler(fragment.getView());
        List<Long> racingGames = released(g -> Store.ids(g, "gameTypeIds").contains(105L));
        assertTrue(AppTest.runUntil(() -> showsExactly(list, racingGames), 10000));
        // the time sort goes newest first, oldest first, then back to unsorted
        android.widget.ImageView sortIcon = result.findViewById(R.id.timeSort);
        // Each tap on the sort area moves one step through descending, ascending and default, and
        // each step is checked by the drawable's resource id.
        for (int sort : new int[] {R.drawable.time_sort_desc, R.drawable.time_sort_asc, R.drawable.time_sort_default}) {
            result.findViewById(R.id.sortByArea).performClick();
            assertEquals(sort, shadowOf(sortIcon.getDrawable()).getCreatedFromResId());
        }
        // The filter button on the old result screen goes back to the old filter dialog.
        result.findViewById(R.id.filterBtn).performClick();
        assertEquals(com.netease.newapp.ui.filter.FilterActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
