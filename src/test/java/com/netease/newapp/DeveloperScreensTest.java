package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.common.sample.SampleActivity;
import com.netease.newapp.common.sample.pagetest.PageTestFragment;
import com.netease.newapp.ui.index.IndexActivity;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The developer screens: the index of screens, and the dagger-android sample with its news pager. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    @Test
    public void indexEntriesOpenTheirScreens() {
        AppTest.server();
        IndexActivity index = AppTest.start(IndexActivity.class, new Intent());
        LinearLayout container = index.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView entry = (TextView) container.getChildAt(i);
            entry.performClick();
            Activity screen = AppTest.next(index);
            AppTest.run(1000);
            assertEquals(entry.getText().toString(), screen.getClass().getName());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void sampleIsInjectedAndItsPagerShowsTheNewsList() {
        AppTest.server();
        // pooled io threads keep the per-thread source flag (Repository.useLocal) an earlier test's offline
        // request left; fresh ones start as a new app's do
        Schedulers.shutdown();
        Schedulers.start();
        SampleActivity sample = AppTest.start(SampleActivity.class, new Intent());
        // the injected presenter shows the repository's message
        assertEquals("I'm from remoteAPI", ShadowToast.getTextOfLatestToast());
        // the pager's first page, PageTestFragment, lists the news column from the server
        assertEquals(0, ((ViewPager) sample.findViewById(R.id.viewPager)).getCurrentItem());
        Fragment pager = sample.getSupportFragmentManager().findFragmentById(R.id.barContainer);
        Fragment first = pager.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PageTestFragment).findFirst().get();
        for (String title : new String[] {"霜河传说今日开放预约", "春季新作一览", "独立游戏展报名开始"}) {
            assertTrue(title, AppTest.runUntil(() -> Screens.find(first.getView(), title) != null, 10000));
        }
    }
}
