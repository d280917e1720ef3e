/*
 * Loads all ranking lists once, turns each one into a ViewPager page with a matching tab, and
 * opens on the ranking whose id came in the intent. The activity is the view of
 * RankingListPresenter: loadRankings answers through onSuccess or onError, which either build the
 * pager or show the empty view. Before the pager is built, every non-null platform list gets a
 * shared entry with id 0 at its front. Once the tabs exist, adjustTabIndicator resizes each tab to
 * the width of its text.
 */
package com.netease.newapp.ui.rankingList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.rankinglist.RankingListResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.lang.reflect.Field;
import java.util.List;

import javax.inject.Inject;

public class RankingListActivity extends BaseActivity implements AttentionContract.RankingListView<ApiResponse<List<RankingListResponseEntity>>> {
    private RankingListPagerAdapter pagerAdapter;
    /**
     * The page opened after loading; it stays 0 when no ranking id matches rankingId.
     */
    private int selectedIndex = 0; //选中的页卡index
    /**
     * -1 when the intent has no id extra, from the default used in onCreate.
     */
    private int rankingId; //跳转传值的排行

    @BindView(R.id.rank_tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.rank_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.emptyView) DefaultEmptyContentView emptyContentView;

    @Inject
    RankingListPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RankingListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the ranking id under "id", which onCreate reads back.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent();
        intent.setClass(context, RankingListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the load call below, which uses presenter.
        DaggerRankingListActivityComponent.builder().component(MyApplication.getInstance().getAppComponent())
                .rankingListActivityModule(new RankingListActivityModule(this)).build().inject(this);
        setContentView(R.layout.activity_ranking_list);

        if (getIntent() != null) {
            rankingId = getIntent().getIntExtra("id", -1);
        }

        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout; emptyContentView is used right after.
        ButterKnife.bind(this);
        emptyContentView.onRefresh();
        // Requests without cache; the answer arrives in onSuccess or onError.
        presenter.loadRankings(lifecycle, false);

    }

    @Override
    public void onSuccess(ApiResponse<List<RankingListResponseEntity>> response) {
        if(response.info != null && response.info.size() > 0) {
            // A single PlatformEntity instance is inserted into every list, so all rankings share
            // the same object for their first tab.
            PlatformEntity platformEntity = new PlatformEntity();
            platformEntity.platformName = "总榜";
            platformEntity.platformId = 0;

            //找到跳转传入的排行榜位置，并在各平台列表首位加入总榜(id为0)
            for (int i = 0; i < response.info.size(); i++) {
                // For example, ids 3, 7, 9 with rankingId 7 give selectedIndex 1; when nothing
                // matches, the index stays 0.
                if(rankingId == response.info.get(i).id) {
                    selectedIndex = i;
                }
                if(response.info.get(i).platformList != null) { //没有平台列表时不加入总榜
                    // Inserted at index 0, so RankListFragment defaults to id 0 and checks this
                    // tab first; a null list stays null and gets no such entry.
                    response.info.get(i).platformList.add(0, platformEntity);
                }
            }

            pagerAdapter = new RankingListPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addRankingLists(response.info);
            mViewPager.setAdapter(pagerAdapter);
            // Keeps three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
            mTabLayout.setupWithViewPager(mViewPager);

            emptyContentView.hide();
            // Runs after setupWithViewPager so that the tab views already exist; setCurrentItem
            // then opens the page found above.
            adjustTabIndicator(mTabLayout);
            mViewPager.setCurrentItem(selectedIndex);
        } else {
            // When info is null or empty, a fixed text is shown in the empty view instead of the
            // pager.
            emptyContentView.showEmptyText("\u554a\u5657\uff0c\u6392\u884c\u699c\u6b63\u5728\u7edf\u8ba1\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
        }


    }

    @Override
    public void onError(Throwable e) {
        // Any failure shows only the network error text in the empty view.
        emptyContentView.showAbnormalText(R.string.network_error);
        e.printStackTrace();
    }

    /**
     * 适配tab宽度
     * @param tabLayout 需要调整的tabLayout
     */
    public void adjustTabIndicator(final TabLayout tabLayout) {

        // Posted so that it runs after the tab strip has been laid out. Each tab gets an equal
        // share of the screen width and is narrowed to its text width, with half of the leftover
        // space on each side. For example, a 1080 px screen with 4 tabs gives 270 px per tab, and
        // a 120 px text gets 75 px margins.
        tabLayout.post(() -> {
            try {
                // 拿到tabLayout的mTabStrip属性
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int tabWidth = ScreenUtil.getScreenWidth(this); //全屏宽度

                if (mTabStrip.getChildCount() > 0) {
                    tabWidth = tabWidth / mTabStrip.getChildCount();
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // When the text has no width yet, measure(0, 0) measures it with
                            // unspecified specs to get its natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 为字宽度+左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = (tabWidth - width) / 2;
                        params.rightMargin = (tabWidth - width) / 2;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }
                }

                tabLayout.setSelectedTabIndicatorHeight(DensityUtils.dpToPx(1.9));

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });

    }
}
