/*
 * Fragment whose content is a collapsing app bar, a fixed-mode tab strip and a ViewPager.
 * Subclasses supply the adapter through createPagerAdapter and the tab colors through three
 * getters, and receive selected positions through onPageSelected2. All views are inflated and
 * wired in createContentView, which BaseFragment.onCreateView calls.
 */
package com.netease.newapp.common.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newapp.tools.R;
import com.netease.newapp.tools.widget.tablayout.TabLayout;

public class BasePagerFragment extends BaseFragment {
    protected ViewPager viewPager;

    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected ImageView collapsingBackground;
    protected TabLayout tabLayout;

    /**
     * The default null leaves the pager with no adapter, so the tab strip has no pages to mirror.
     */
    protected FragmentPagerAdapter createPagerAdapter() {
        return null;
    }

    /**
     * Defaults come from platform red resources; subclasses override these three getters to theme
     * the tabs.
     */
    protected int getNormalTabColor() {
        return getResources().getColor(android.R.color.holo_red_light);
    }

    protected int getSelectedTabColor() {
        return getResources().getColor(android.R.color.holo_red_dark);
    }

    protected int getIndicatorColor() {
        return getResources().getColor(android.R.color.holo_red_light);
    }


    /**
     * The layout must contain the appbar, collapseToolbar, collapseToolbarBg, tabLayout and
     * viewPager ids; tabLayout and viewPager are used directly without null checks.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.base_pager_fragment, container, false);
        appBarLayout = (AppBarLayout)v.findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout)v.findViewById(R.id.collapseToolbar);
        collapsingBackground = (ImageView)v.findViewById(R.id.collapseToolbarBg);

        tabLayout = (TabLayout)v.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(getNormalTabColor(), getSelectedTabColor());
        tabLayout.setSelectedTabIndicatorColor(getIndicatorColor());

        viewPager = (ViewPager)v.findViewById(R.id.viewPager);
        viewPager.setAdapter(createPagerAdapter());
        // The adapter is set before setupWithViewPager so the tab strip can build its tabs from
        // the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        // Only page selection is forwarded; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageSelected2(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    /**
     * Receives the new page index each time the selected page changes.
     */
    protected void onPageSelected2(int position) {}
}
