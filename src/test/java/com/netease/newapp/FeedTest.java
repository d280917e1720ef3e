/*
 * Drives MainActivity's Up tab through the first two pages of its ViewPager, against the test
 * server's store. On the Recommend page it checks the columns and where taps lead. On the Dynamic
 * page it checks the login header, where row taps lead, the second-page load and the three-minute
 * poll for new entries. Rows are found by text taken from store records, and each test undoes its
 * store edits in a finally block so later tests see the seeded data.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static com.netease.newapp.Screens.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.web.AppreciateDetailActivity;
import com.netease.newapp.ui.web.ArticleDetailActivity;
import com.netease.newapp.ui.web.otherhome.OtherHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Store;

/** Recommend feed and Dynamic feed (Up tab pages 0 and 1): rows, taps, paging, the 3-minute "has new" poll. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FeedTest {

    /**
     * Takes the fragment for the index from the Up pager's adapter and returns its root view. This
     * relies on getItem returning the fragment already attached, because a fragment that has not
     * created its view returns null here.
     */
    private static View page(Activity main, int index) {
        ViewPager up = main.findViewById(R.id.upContent);
        return ((FragmentPagerAdapter) up.getAdapter()).getItem(index).getView();
    }

    @Test
    public void recommendShowsColumnsAndRoutesTaps() {
        JsonObject a2 = AppTest.server().store().find("articles", "articleId", 2);
        long writer = a2.get("upUserId").getAsLong();
        a2.addProperty("upUserId", 99999);   // its author's account is gone: the row shows without one
        Activity main;
        View recommend, article;
        // The try/finally puts the author id back even if starting the screen or waiting for the
        // row throws, so other tests keep the seeded author.
        try {
            main = AppTest.start(MainActivity.class, new Intent());
            recommend = page(main, 0);
            article = waitFor(recommend, str("articles", "articleId", 2, "title"));
        } finally {
            a2.addProperty("upUserId", writer);
        }
        assertNotNull(article);
        assertNotNull(find(recommend, "编辑推荐"));   // title row of the article column
        assertNotNull(find(recommend, "明年见"));     // game gallery
        assertNotNull(find(recommend, "期待榜"));     // rank tile
        assertNull(find(recommend, "旧版栏目"));      // columnType 3 is dropped

        // The tap must start ArticleDetailActivity with the same article id, 2, that was used to
        // look up the row.
        row(article).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("articleId", -1));

        // the footer sends "goToDynamic": the Up tab turns to page 1
        RecyclerView list = recommend.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position and running 300 ms brings the footer's load-more
        // view into the layout before it is clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTest.run(300);
        recommend.findViewById(R.id.tvLoadMore).performClick();
        AppTest.run(300);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.upContent)).getCurrentItem());
    }

    @Test
    public void dynamicShowsRowsPagesAndPollsForNewOnes() {
        Store store = AppTest.server().store();
        logOut();
        UpdateInfo.setTimerDynamicUpdate(0);
        // Each copy takes appreciation 3's fields with id 500 + i and createTime 1000 + i, so the
        // ids run 500..519 and one predicate can remove them afterwards.
        for (int i = 0; i < 20; i++) {   // 25 entries: page 1 (getNew) 20, page 2 (getPageList) 5
            JsonObject a = store.find("appreciations", "appreciationId", 3).deepCopy();
            a.addProperty("appreciationId", 500 + i);
            a.addProperty("createTime", 1000L + i);
            store.add("appreciations", a);
        }
        try {
            Activity main = AppTest.start(MainActivity.class, new Intent());
            ((ViewPager) main.findViewById(R.id.upContent)).setCurrentItem(1);
            View dynamic = page(main, 1);
            RecyclerView list = dynamic.findViewById(R.id.recyclerView);
            BaseHeaderFooterAdapter<?, ?> adapter = (BaseHeaderFooterAdapter<?, ?>) list.getAdapter();
            // Waits for the first page, which holds 20 of the 25 entries, before checking the
            // header.
            assertTrue(AppTest.runUntil(() -> adapter.getDataCount() == 20, 10000));
            assertTrue(dynamic.findViewById(R.id.llLogin).isShown());   // not logged in: the login prompt header

            // an appreciation row: author -> user page, digest -> appreciation page; an article row routes its link
            String nick = str("users", "upUserId", str2long("appreciations", "appreciationId", 2, "upUserId"), "nickname");
            View appr = waitFor(list, str("appreciations", "appreciationId", 2, "content").substring(0, 4));
            assertNotNull(appr);
            row(appr).findViewById(R.id.tvNickName).performClick();
            assertEquals(OtherHomePageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNotNull(find(row(appr), nick));
            row(appr).findViewById(R.id.tvContent).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(AppreciateDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(2, detail.getIntExtra("appreciationId", -1));
            // An article row in the same list routes through its link, and the started intent must
            // carry article id 1.
            row(waitFor(list, str("articles", "articleId", 1, "title"))).performClick();
            assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("articleId", -1));

            // the end of the list loads page 2
            list.scrollToPosition(adapter.getItemCount() - 1);
            AppTest.run(300);
            // The drag at the end of the list is what must request page 2; the count then reaches
            // 25, which is 20 + 5.
            drag(list);
            assertTrue(AppTest.runUntil(() -> adapter.getDataCount() == 25, 10000));

            // 3 minutes later the poll finds a new appreciation: "new" bar + red dot; a tap reloads and toasts the count
            JsonObject fresh = store.find("appreciations", "appreciationId", 1).deepCopy();
            fresh.addProperty("appreciationId", 520);
            // A createTime one minute ahead of now makes this entry newer than the rows already
            // listed, so the poll can count it as new.
            fresh.addProperty("createTime", System.currentTimeMillis() + 60000);
            store.add("appreciations", fresh);
            ViewPager up = main.findViewById(R.id.upContent);
            up.setCurrentItem(0);   // the red dot shows while Recommend is in sight
            // Advancing the main looper's clock by three minutes fires the poll without waiting in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            assertTrue(AppTest.runUntil(() -> find(dynamic, main.getString(R.string.dynamic_has_new)) != null, 10000));
            assertEquals(View.VISIBLE, main.findViewById(R.id.redDot).getVisibility());
            // Clearing toasts first means the non-null check below can only pass on a toast raised
            // after the tap.
            ShadowToast.reset();
            up.setCurrentItem(1);
            find(dynamic, main.getString(R.string.dynamic_has_new)).performClick();
            assertTrue(AppTest.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
            // Once the reload has run, the "has new" bar is gone from the page.
            assertNull(find(dynamic, main.getString(R.string.dynamic_has_new)));
        } finally {
            // Removes the 20 copies and entry 520, all with ids of 500 or more, even when an
            // assertion above has failed.
            store.remove("appreciations", a -> a.get("appreciationId").getAsLong() >= 500);
        }
    }

    /**
     * Reads a numeric field from the row whose idField equals id. A missing row or field ends in
     * an exception rather than a default value.
     */
    private static long str2long(String table, String idField, long id, String field) {
        return AppTest.server().store().find(table, idField, id).get(field).getAsLong();
    }
}
