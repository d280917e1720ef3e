/*
 * Hosts two tabs of PublicTestFragment for one column, ongoing first and ended second, plus a
 * button that opens MyPublishTestActivity. The column id comes from the launching intent and is
 * saved across recreation; a value of 0 closes the screen at once. When the ongoing tab broadcasts
 * resultEmptyKey after an empty first load, the registered receiver moves the pager to the ended
 * tab.
 */
package com.netease.newapp.ui.publictest.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.tools.widget.tablayout.TabLayout;
import com.netease.newapp.ui.mypublishtest.MyPublishTestActivity;

public class PublicTestListActivity extends BaseActivity {

    private static String columnIdKey = "columnId";
    /**
     * PublicTestFragment sends its broadcast under this same key.
     */
    public static String resultEmptyKey = "isGoing_result_empty";

    TabLayout tabLayout;
    ViewPager viewPager;
    PublicTestPagerAdapter pagerAdapter;
    TextView myTestButton;
    private int columnId;

    /**
     * A columnId of 0 makes onCreate finish immediately, so callers must pass a non-zero id.
     */
    public static void start(Context context, int columnId) {
        Intent starter = new Intent(context, PublicTestListActivity.class);
        starter.putExtra(columnIdKey, columnId);
        context.startActivity(starter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the id after the activity is recreated.
        outState.putInt(columnIdKey, columnId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        columnId = getIntent().getIntExtra(columnIdKey, 0);
        // A saved state takes precedence over the intent extra.
        if (savedInstanceState != null) {
            columnId = savedInstanceState.getInt(columnIdKey);
        }
        // Without a column the activity closes before setting up any views or the receiver.
        if (columnId == 0) {
            finish();
        } else {
            setContentView(R.layout.public_test_list_activity);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setTabMode(1);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            pagerAdapter = new PublicTestPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Tabs are created from the pager adapter's titles, so the font-size loop below must
            // run after this call.
            tabLayout.setupWithViewPager(viewPager);
            final int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                tabLayout.setTabTextSize(i, Float.valueOf(getResources().getDimensionPixelSize(R.dimen.fontSize_Normal_13)));
            }
            myTestButton = (TextView) findViewById(R.id.tvMyPublicTest);
            myTestButton.setOnClickListener(v -> MyPublishTestActivity.start(PublicTestListActivity.this));

            // The receiver is tied to getLifecycleProvider(). It ignores the payload and always jumps
            // to index 1, the ended tab.
            LocalBroadcastHelper.registerLocalReceiver(getLifecycleProvider(), resultEmptyKey, new LocalBroadcastHelper.BroadcastCallback<Object>() {
                @Override
                public void onBroadcast(Intent intent, Object response) {
                    viewPager.setCurrentItem(1);
                }
            }, new TypeToken<Object>() {
            });
        }
    }


    class PublicTestPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order must match getItem: index 0 is ongoing and index 1 is ended; the array length
         * also sets the page count.
         */
        String[] titles = new String[]{getString(R.string.ongoing), getString(R.string.ended)};

        public PublicTestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 yields the ongoing list and every other position the ended list, each for
            // the current columnId.
            if (position == 0) {
                return PublicTestFragment.newInstance(true, columnId);
            } else {
                return PublicTestFragment.newInstance(false, columnId);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
