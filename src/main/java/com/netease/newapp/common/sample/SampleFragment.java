/*
 * Builds a four-page tabbed screen on BasePagerFragment. createContentView takes the base layout
 * and ties the tab bar's padding to the collapse offset of the inherited app bar.
 * createPagerAdapter supplies an adapter whose count and titles come from the static pageCount and
 * pageTitles.
 */
package com.netease.newapp.common.sample;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.support.design.widget.RxAppBarLayout;
import com.netease.newapp.common.R;
import com.netease.newapp.common.base.BasePagerFragment;
import com.netease.newapp.common.sample.pagetest.PageTestFragment;
import com.netease.newapp.common.sample.test.TestFragment;

import io.reactivex.functions.Consumer;

public class SampleFragment extends BasePagerFragment {
    /**
     * pageCount and pageTitles must stay in step, since getPageTitle indexes the array with every
     * position below the count.
     */
    private static int pageCount = 4;
    private static final String[] pageTitles = {
            "1", "2", "3", "4"
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentview = super.createContentView(inflater, container, savedInstanceState);
        int toolbarHeight = collapsingToolbar.getLayoutParams().height;
        final View contentView = contentview.findViewById(R.id.content);
        final View tabBar = contentview.findViewById(R.id.barContainer);
        // The content view's left padding is the full padding the tab bar gets while the app bar
        // is fully expanded.
        int maxWidth = contentView.getPaddingLeft();
        // Shrinks the tab bar padding as the app bar collapses
        RxAppBarLayout.offsetChanges(appBarLayout).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Example with toolbarHeight 200: offset -70 gives percent 0.65, factor
                // (0.65-0.3)/0.7 = 0.5, so a maxWidth of 40 yields padding 20; offset 0 gives the
                // full 40, and any offset of 140 or more gives 0.
                float percent = 1 - ((float) Math.abs(integer) / toolbarHeight);
                float factor = percent <= 0.3 ? 0 : (float) ((float) (percent - 0.3) / (1 - 0.3));
                int padding = (int) (factor * maxWidth);
                tabBar.setPadding(padding, padding, padding, padding);
                tabBar.invalidate();
            }
        });

        return contentview;
    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        return new SamplePagerAdapter(getChildFragmentManager());
    }

    public class SamplePagerAdapter extends FragmentPagerAdapter {

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 each get a newly built fragment; page 0 shows the news list and the
            // other three use TestFragment.
            if (position == 0) {
                return new PageTestFragment();
            } else if (position == 1) {
                return new TestFragment();
            } else if (position == 2) {
                return new TestFragment();
            } else if (position == 3) {
                return new TestFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
