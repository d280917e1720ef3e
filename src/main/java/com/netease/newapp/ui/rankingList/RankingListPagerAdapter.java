/*
 * Pages through ranking lists, one RankListFragment per list, each titled with its list's name.
 * The page count is the size of the list.
 */
package com.netease.newapp.ui.rankingList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.netease.newapp.common.entity.rankinglist.RankingListResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class RankingListPagerAdapter extends FragmentStatePagerAdapter {

    public List<RankingListResponseEntity> rankingLists = new ArrayList<>();

    public RankingListPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public void addRankingLists(List<RankingListResponseEntity> rankingLists) {
        // Appends rather than replaces. The pager only shows the new pages after
        // notifyDataSetChanged is called.
        this.rankingLists.addAll(rankingLists);
    }

    @Override
    public Fragment getItem(int position) {


        return RankListFragment.newInstance(rankingLists.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return rankingLists.get(position).name;
    }

    @Override
    public int getCount() {
        return rankingLists.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, instead of
        // keeping the fragments at positions that did not change.
        return POSITION_NONE;
    }
}
