/*
 * Hosts a two-tab screen with a recommend page and a dynamic page, a search entry, and a red dot
 * on the second tab that flags new content. onCreate injects the presenter through
 * DaggerUpComponent. createContentView then binds the views, attaches the pager to the tab layout,
 * and registers the page listener and two local broadcast receivers. It also asks the presenter to
 * load labels, and the receivers and the request are all tied to DESTROY_VIEW. The page listener
 * shares hasNewMessage with the receivers: a broadcast shows the dot, and selecting tab 1 clears
 * it and refreshes the dynamic page. Tab changes and searches are reported to statistics only when
 * statisticsEnabled is set.
 */
package com.netease.newapp.ui.main.up;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.tablayout.TabLayout;
import com.netease.newapp.ui.dynamic.DynamicFragment;
import com.netease.newapp.ui.recommend.RecommendFragment;
import com.netease.newapp.ui.search.SearchActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class UpFragment extends BaseFragment implements UpContract.UpView {

    /**
     * Set by DaggerUpComponent in onCreate, so it is ready before createContentView calls
     * loadLabels.
     */
    @Inject
    UpPresenter presenter;

    @BindView(R.id.upNav)  TabLayout mUpNav;
    @BindView(R.id.tvSearch) TextView mTvSearch;
    @BindView(R.id.upContent) ViewPager mUpContent;

    private UpPagerAdapter pagerAdapter;
    /**
     * The page fields let refreshCurrentTab and the page listener reach the pages. They are filled
     * lazily by UpPagerAdapter.getItem or, after a restore, from the fragment manager by tag.
     */
    private RecommendFragment recommendFragment;
    private DynamicFragment dynamicFragment;

    // 首次初始化时，执行挪动vp的时候不计入此次挪动
    private boolean firstPage = true ;
    // 本次viewpager event周期发生挪动
    private boolean pageChangeReady = true ;
    // swipedFlag=true 滑动，false点击
    private boolean swipedFlag;

    private View tabView;
    private TextView tabTitleView;
    /**
     * These come from the custom view on tab 1 and stay null until createContentView has run.
     */
    private ImageView redDotView;

    private boolean hasNewMessage = false; // 是否有新消息
    public static UpFragment newInstance() {
        return new UpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before the view is created; the UpModule carries this fragment as the
        // view given to the presenter.
        DaggerUpComponent.builder().appComponent(MyApplication.getInstance().getAppComponent())
                .uiModule(new UpModule(this)).build().inject(this);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.up_fragment, container, false);
        ButterKnife.bind(this, view);
        // The child fragment manager makes the pages' lifecycle follow this fragment.
        pagerAdapter = new UpPagerAdapter(getChildFragmentManager());
        mUpContent.setAdapter(pagerAdapter);

        mUpNav.setTabMode(1);
        mUpNav.setSelectedTabIndicatorWidth(DensityUtils.dpToPx(34.0));
        mUpNav.setSelectedTabIndicatorHeight(DensityUtils.dpToPx(1.9));
        mUpNav.setupWithViewPager(mUpContent);
        // Tab 1 gets a custom view with its own title and red dot, which is read back from tab 1
        // further down.
        if (mUpNav.getTabCount() >= 2) {
            View dynamicTabView = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_tab_layout, null, false);
            mUpNav.getTabAt(1).setCustomView(dynamicTabView);
        }


        mUpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll callback after setup is ignored through firstPage. After that,
                // the first callback with a non-zero pixel offset in each scroll-state cycle flips
                // swipedFlag and clears pageChangeReady. The flag then flips at most once until
                // onPageScrollStateChanged re-arms it.
                if (!firstPage) {
                    if (pageChangeReady && positionOffsetPixels != 0) {
                        swipedFlag = !swipedFlag;
                        pageChangeReady = false;
                    }
                } else {
                    // 将第一次pagechange的动作排除在外
                    firstPage = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                String tabName = null ;
                String way = null ;
                // When swipedFlag is true, tab 0 is logged with the right-swipe label and tab 1
                // with the left-swipe label; otherwise either is logged with the click label.
                // navlevel marks a first-level tab.
                if(position == 0) {
                    tabName = MyApplication.getAppContext().getString(R.string.recommend) ;
                    way = swipedFlag ? "右滑动" : "点击" ;
                } else {
                    tabName = MyApplication.getAppContext().getString(R.string.recentNews) ;
                    way = swipedFlag ? "左滑动" : "点击" ;
                }
                Map<String, String> countDataMap = new HashMap<String, String>();
                countDataMap.put("tabname", tabName);
                countDataMap.put("way", way);
                countDataMap.put("navlevel", "一级");
                if (MyApplication.getInstance().statisticsEnabled) {
                    StatisticsTracker.getInstance().trackEvent("nav", countDataMap);
                }
                // Reset after logging, so the next flip in onPageScrolled starts from true.
                swipedFlag = true;
                // Selecting tab 1 highlights its title, hides the dot, and refreshes the dynamic
                // page once if new content was flagged. hasNewMessage is cleared only when that
                // fragment exists.
                if (position == 1) {
                    tabTitleView.setTextColor(getResources().getColor(R.color.up_upfragment_tab_title_color));
                    redDotView.setVisibility(View.INVISIBLE);
                    if(hasNewMessage && dynamicFragment != null) {
                        dynamicFragment.startRefresh();
                        hasNewMessage = false;
                    }
                } else {
                    tabTitleView.setTextColor(getResources().getColor(R.color.up_upfragment_tab_un_select_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll-state change re-arms the one-flip-per-cycle check in onPageScrolled.
                pageChangeReady = true;
            }
        });

        // Logs the initial recommend tab with the default label once for each created view.
        Map<String, String> countDataMap = new HashMap<String, String>();
        countDataMap.put("tabname", getResources().getString(R.string.recommend));
        countDataMap.put("way", "默认");
        countDataMap.put("navlevel", "一级");
        if (MyApplication.getInstance().statisticsEnabled) {
            StatisticsTracker.getInstance().trackEvent( "nav", countDataMap);
        }

        // 处理有新消息后在动态上显示有新消息的小红点的功能
        tabView = mUpNav.getTabAt(1).getCustomView();
        tabTitleView = (TextView) tabView.findViewById(R.id.tvDynamic);
        redDotView = (ImageView) tabView.findViewById(R.id.redDot);
        // 3 * 60 * 1000 is three minutes in milliseconds, compared with the time stored by
        // UpdateInfo. Either branch leaves the dot hidden and hasNewMessage false at start.
        if(System.currentTimeMillis() - UpdateInfo.getTimerDynamicUpdate() > 3 * 60 * 1000) {
            showRedDot(false);
        } else {
            redDotView.setVisibility(View.INVISIBLE);
            hasNewMessage = false;
        }
        // The dot is shown only when tab 1 is not the current page, since selecting tab 1 clears
        // it anyway.
        LocalBroadcastHelper.registerLocalReceiver(bindUntilEvent(FragmentEvent.DESTROY_VIEW), "hasNewMessage", new LocalBroadcastHelper.BroadcastCallback<Object>() {
            @Override
            public void onBroadcast(Intent intent, Object value) {
                if(mUpContent.getCurrentItem() != 1) {
                    showRedDot(true);
                }
            }
        }, new TypeToken<Object>(){});

        // The lifecycle transformer ends the request when the view is destroyed.
        presenter.loadLabels(bindUntilEvent(FragmentEvent.DESTROY_VIEW));

        // After a restore, FragmentPagerAdapter reattaches existing pages by the tag
        // android:switcher:<pager id>:<position> without calling getItem. The fields are refilled
        // here because otherwise they would stay null and refreshCurrentTab would do nothing.
        if(savedInstanceState != null) {
            recommendFragment = (RecommendFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + mUpContent.getId() + ":0");
            dynamicFragment = (DynamicFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + mUpContent.getId() + ":1");
        }


        // Switching to tab 1 also fires onPageSelected, which logs the change and clears the dot.
        LocalBroadcastHelper.registerLocalReceiver(bindUntilEvent(FragmentEvent.DESTROY_VIEW), "goToDynamic", new LocalBroadcastHelper.BroadcastCallback<Object>(){
            @Override
            public void onBroadcast(Intent intent, Object value) {
                mUpContent.setCurrentItem(1);
                if (MyApplication.getInstance().statisticsEnabled) {
                    CountEventReporter.report(new String[]{"动态", "Other", "Other", "Other",
                            "Other", "Other", "Other", "发现更多", "Other", "Other"});
                }
            }
        }, new TypeToken<Object>(){});
        return view;
    }

    @OnClick(R.id.tvSearch)
    public void searchClick(View view) {
        SearchActivity.start(getActivity(), null);
        // Logs which tab was current when search opened: index 0 as recommend, any other index as
        // dynamic.
        Map<String, String> countDataMap = new HashMap<String, String>();
        countDataMap.put("tabname", "UP");
        if (MyApplication.getInstance().statisticsEnabled) {
            StatisticsTracker.getInstance().trackEvent("search", countDataMap);
            CountEventReporter.report(new String[]{"搜索结果列表", "Other",
                    mUpContent.getCurrentItem() == 0 ? "推荐" : "动态", "Other", "Other", "Other",
                    "Other", "Other", "Other", "Other"});
        }
    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    /**
     * Restarts the current page and scrolls it to the top. The dynamic page is skipped while
     * loadingPage is true, and its lastRefreshTime is set to 0 after the refresh starts.
     */
    public void refreshCurrentTab() {
        if(mUpContent.getCurrentItem() == 0) {
            if(recommendFragment != null) {
                recommendFragment.startRefresh();
                recommendFragment.scrollToTop();
            }
        } else {
            if(dynamicFragment != null && !dynamicFragment.loadingPage) {
                dynamicFragment.startRefresh();
                dynamicFragment.scrollToTop();
                dynamicFragment.lastRefreshTime = 0;
            }
        }
    }
    /**
     * Until createContentView has found the dot view, this does nothing, and hasNewMessage is not
     * updated either.
     */
    public void showRedDot(boolean show) {
        if (redDotView != null) {
            hasNewMessage = show;
            redDotView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public class UpPagerAdapter extends FragmentPagerAdapter{

        public UpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page on first request and keeps it in this fragment's field. Position 0
            // is the recommend page and any other position is the dynamic page.
            return (0 == position) ? (recommendFragment == null ? (recommendFragment = RecommendFragment.newInstance()) : recommendFragment) //推荐页
                    : (dynamicFragment == null ? (dynamicFragment = DynamicFragment.newInstance()) : dynamicFragment); //动态页
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? MyApplication.getAppContext().getString(R.string.recommend) : MyApplication.getAppContext().getString(R.string.recentNews);
        }
    }
}
