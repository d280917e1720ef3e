/*
 * Hosts two tabs of a user's attention list in a ViewPager, each a ChildPlayerFragment for the
 * same user: page 0 passes true for isAttentionOther and page 1 passes false. Arguments from
 * newInstance are read in createContentView and kept in fields that the pager adapter and the
 * tracking code use later. Tab switches are reported from onPageSelected, and the first lazy load
 * reports the default tab plus one list-exposure event.
 */
package com.netease.newapp.ui.attension.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.tools.widget.tablayout.TabLayout;
import com.netease.newapp.ui.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class AttentionPlayerFragment extends BaseFragment {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    private long userUpId;
    private String userNickName;
    private CountSourceEntity sourceEntity;
    //判断是否第一次加载,由于fragment是懒加载的,所以只有第一次加载的时候需要上报埋点
    private boolean firstLoad = true;

    /**
     * The bundle keys must match those read in createContentView; sourceEntity travels through the
     * bundle as a Serializable.
     */
    public static AttentionPlayerFragment newInstance(long userId, String nickName, CountSourceEntity sourceEntity) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_up_id", userId);
        bundle.putString("user_up_nickName", nickName);
        bundle.putSerializable("source_entity", sourceEntity);
        AttentionPlayerFragment fragment = new AttentionPlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.attention_player_fragment, container, false);

        //初始化
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);

        // getItem reads userUpId and userNickName, so those fields must hold the arguments before
        // the pager creates its pages.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Without arguments the fields keep their defaults: userUpId 0, and the nickname and
        // sourceEntity null.
        if (getArguments() != null) {
            userUpId = getArguments().getLong("user_up_id");
            userNickName = getArguments().getString("user_up_nickName");
            sourceEntity = (CountSourceEntity) getArguments().getSerializable("source_entity");
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // ViewPager does not call onPageSelected for the first page shown, so onLazyLoad
            // reports the default tab separately. Here position 0 maps to ing_attention and any
            // other position to attention_ed.
            @Override
            public void onPageSelected(int position) {
                //上报二级切换埋点
                String trackTitle = position == 0 ? MyApplication.getContext().getString(R.string.ing_attention) : MyApplication.getContext().getString(R.string.attention_ed);
                Map<String, String> trackMap = new HashMap<String, String>();
                trackMap.put("tabname", trackTitle);
                trackMap.put("way", "点击");
                trackMap.put("navlevel", "二级");
                StatisticsTracker.getInstance().trackEvent("nav",trackMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return root;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // firstLoad makes both events fire once per fragment instance, even if onLazyLoad runs
        // again.
        if (firstLoad) {
            firstLoad = false;
            //上报二级tab埋点
            Map<String, String> trackMap = new HashMap<String, String>();
            trackMap.put("tabname", getResources().getString(R.string.ing_attention));
            trackMap.put("way", "默认");
            trackMap.put("navlevel", "二级");
            StatisticsTracker.getInstance().trackEvent("nav",trackMap);
            //上报关注列表展现埋点
            if (sourceEntity == null)
                sourceEntity = new CountSourceEntity();
            // A null source entity has just been replaced with an empty one, so reportEvent always
            // gets an instance. The watched name is a fixed label when the list belongs to the
            // logged-in user.
            String watchedName = LoginManager.isCurrentUser(userUpId) ? "自己" : userNickName;
            CountEventReporter.reportEvent(sourceEntity, "关注列表", watchedName);
        }
    }

    /**
     * FragmentPagerAdapter creates the pages through getItem: position 0 gives the list with
     * isAttentionOther true, position 1 gives false, and getCount fixes the count at two.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ChildPlayerFragment.newInstance(userUpId, position == 0, userNickName);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? MyApplication.getContext().getString(R.string.attention_ing) : MyApplication.getContext().getString(R.string.attention_ed);
        }
    }
}
