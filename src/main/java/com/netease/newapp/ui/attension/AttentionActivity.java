/*
 * Hosts a two-page pager of follow lists for one user, with games on page 0 and players on page 1,
 * and reports tab navigation to StatisticsTracker. start packs the user id, nickname and
 * CountSourceEntity into the intent. onCreate reads them back into fields before initViews builds
 * the adapter, because the adapter's getItem passes those fields to each page fragment. Tab
 * switches are logged as "nav" events whose "way" value comes from pager scroll callbacks. onStop
 * hands a new AttentionEvent to EventBus.getDefault().post before the base class stops.
 */
package com.netease.newapp.ui.attension;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.tablayout.TabLayout;
import com.netease.newapp.ui.attension.game.AttentionGameFragment;
import com.netease.newapp.ui.attension.player.AttentionPlayerFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AttentionActivity extends BaseActivity {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    private long userUpId;
    private String userNickName;
    private CountSourceEntity sourceEntity;

    /**
     * The extra keys must match the ones read in readExtras; countSourceEntity travels as a
     * Serializable extra and may be null.
     */
    public static void start(Activity activity, long upId, String upNickName, CountSourceEntity countSourceEntity) {
        Intent intent = new Intent();
        intent.putExtra("user_up_id", upId);
        intent.putExtra("user_up_nickName", upNickName);
        intent.putExtra("source_entity", countSourceEntity);
        intent.setClass(activity, AttentionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.attention_activity);
        readExtras();
        initViews();
    }

    private void readExtras() {
        // A missing id yields -1. All three fields must be set before initViews, since the pager
        // adapter reads them when it first creates each fragment.
        userUpId = getIntent().getLongExtra("user_up_id", -1);
        userNickName = getIntent().getStringExtra("user_up_nickName");
        sourceEntity = (CountSourceEntity) getIntent().getSerializableExtra("source_entity");
    }

    private void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.attentionTablayout);
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.tabIndexHeight));
        tabLayout.setSelectedTabIndicatorWidth(DensityUtils.dpToPx(42.5));
        viewPager = (ViewPager) findViewById(R.id.mainContent);
        AttentionPagerAdapter pagerAdapter = new AttentionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(1);
        // Binding after setAdapter lets the tab layout take its tabs and titles from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);



        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // firstScroll swallows the first onPageScrolled report. swipeReversed decides whether
            // the next selection is logged as a swipe or a click. canRecordSwipe lets
            // swipeReversed flip at most once per scroll-state change.
            private boolean firstScroll = true;
            private boolean swipeReversed;
            private boolean canRecordSwipe = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!firstScroll) {
                    // Only a callback with a nonzero pixel offset counts as movement, and only the
                    // first one since the last state change flips the flag.
                    if (canRecordSwipe && positionOffsetPixels != 0) {
                        swipeReversed = !swipeReversed;
                        canRecordSwipe = false;
                    }
                } else {
                    firstScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position) {

                String tabName;
                String way;
                if (position == 0) {
                    tabName = MyApplication.getAppContext().getString(R.string.attention_game);
                    // Page 0 is reached by a right swipe and page 1 by a left one, so the
                    // direction label depends only on the target page.
                    way = swipeReversed ? "右滑动" : "点击";
                } else {
                    tabName = MyApplication.getAppContext().getString(R.string.attention_player);
                    way = swipeReversed ? "左滑动" : "点击";
                }
                Map<String, String> tabMap = new HashMap<>();
                tabMap.put("tabname", tabName);
                tabMap.put("way", way);
                tabMap.put("navlevel","一级");
                StatisticsTracker.getInstance().trackEvent("nav", tabMap);
                // After any selection the next one is treated as a swipe unless scroll callbacks
                // flip the flag back.
                swipeReversed = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each change of scroll state re-arms the one-flip limit in onPageScrolled.
                canRecordSwipe = true;
            }
        });

        // ViewPager does not call onPageSelected for the page shown at start, so the initial game
        // tab is logged here with way set to default.
        String tabName = getResources().getString(R.string.attention_game);
        String way = "默认";
        Map<String, String> map = new HashMap<>();
        map.put("tabname", tabName);
        map.put("way", way);
        map.put("navlevel","一级");
        StatisticsTracker.getInstance().trackEvent("nav", map);

    }

    @Override
    protected void onStop() {
        EventBus.getDefault().post(new AttentionEvent());
        super.onStop();
    }

    public class AttentionPagerAdapter extends FragmentPagerAdapter {

        public AttentionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position yet, so the arguments come from the activity fields at that
            // moment.
            return position == 0 ? AttentionGameFragment.newInstance(userUpId, userNickName, sourceEntity) : AttentionPlayerFragment.newInstance(userUpId, userNickName, sourceEntity);
        }

        @Override
        public int getCount() {
            // Fixed at two; getItem and getPageTitle treat every position other than 0 as the
            // player page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return (position == 0 ? MyApplication.getAppContext().getString(R.string.attention_game) : MyApplication.getAppContext().getString(R.string.attention_player));
        }
    }

}
