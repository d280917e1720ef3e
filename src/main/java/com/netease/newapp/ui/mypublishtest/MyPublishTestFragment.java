/*
 * Shows the signed-in user's public test applications as a list under a header that summarises the
 * counts. Injection in onCreate must come before any load, because fetchPage and transformData
 * both call the presenter. The base fragment asks fetchPage for a page of ApiResponse and passes
 * it through transformData to get the row entities. It then hands the raw response to
 * onDataLoaded, which fills the header. The inner adapter binds each PublicTestEntity to a row
 * showing the game and either an application status or a code, with click actions to copy the
 * code, open the game or open the test detail.
 */
package com.netease.newapp.ui.mypublishtest;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.publictest.MyPublicTestEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.helper.ClipboardUtils;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.publictest.detailI.PublicTestDetailActivity;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class MyPublishTestFragment extends BaseRecyclerViewFragment<ApiResponse<MyPublicTestEntity>, PublicTestEntity> implements MyPublishTestContract.View2<ApiResponse<MyPublicTestEntity>> {
    /**
     * Set by the component in onCreate and null before that, so nothing may read it earlier.
     */
    @Inject
    MyPublishTestPresenter presenter;

    /**
     * Header count line, created in createAdapter and written by onDataLoaded; it lives inside the
     * header view owned by the adapter.
     */
    private TextView testCountView;

    public MyPublishTestFragment() {
    }

    public static MyPublishTestFragment newInstance() {
        return new MyPublishTestFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The module receives this fragment as its View2, so the presenter built here gets the
        // same fragment as its view.
        DaggerMyPublishTestComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new MyPublishTestModule(this))
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // recyclerView exists only after the base onCreateView has run, so the background must be
        // set after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.common_standard_split_bg)));
        return view;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        // This anonymous subclass calls the default empty and error handling first and then
        // overwrites the text, so the screen-specific message wins.
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText(R.string.my_no_apply_publish);
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }
        };
    }

    @Override
    protected BaseHeaderFooterAdapter<PublicTestEntity, ?> createAdapter() {
        // The true flag reaches the base adapter as isSetFullSpan.
        PublicTestAdapter adapter = new PublicTestAdapter(getContext(), true);
        // Inflated against recyclerView with attach false, so layout params are resolved while the
        // adapter, not the list, takes ownership of the header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.my_public_test_header, recyclerView, false);
        // The reference is kept so onDataLoaded can update the header text without searching the
        // view tree again.
        testCountView = (TextView) headerView.findViewById(R.id.tvTestCount);
        adapter.addHeaderView(headerView);
        return adapter;
    }

    @Override
    protected Observable<ApiResponse<MyPublicTestEntity>> fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<MyPublicTestEntity>> fetchPage(int page, int pageSize) {
        // Delegates to the repository through the presenter; requestMyTests does not use the false
        // loadNext argument.
        return presenter.requestMyTests(page, pageSize, false);
    }

    @Override
    protected Observable<List<PublicTestEntity>> transformData(Observable<ApiResponse<MyPublicTestEntity>> observable) {
        // A response that is not successful turns into a DataErrorException inside the stream
        // instead of a list.
        return presenter.mapToPublicTests(observable);
    }

    @Override
    protected void showError(Throwable e) {

    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
    }

    @Override
    public void onDataLoaded(ApiResponse<MyPublicTestEntity> data) {
        // Base handling runs first, then the header text is rebuilt from the counts in data.info.
        super.onDataLoaded(data);
        int totalCount = data.info.totalApplyCount;
        int successCount = data.info.successApplyCount;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.up_public_my_head_text_num_color));
        SpannableString sp;
        // With no successes only the total sentence is shown. Its number is tinted from index 6
        // for as many characters as the total has digits; for example, a total of 12 tints indices
        // 6 and 7, because the span end of 8 is exclusive.
        if (successCount == 0) {
            String text = getResources().getString(R.string.apply_game, totalCount);
            String totalCountString = "" + totalCount;
            sp = new SpannableString(text);
            sp.setSpan(colorSpan, 6, totalCountString.length() + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Both formatted sentences are joined, and the total is tinted exactly as in the
            // branch above.
            String text = getResources().getString(R.string.apply_game, totalCount) + getResources().getString(R.string.apply_success, successCount);
            String totalCountString = "" + totalCount;
            String successCountString = "" + successCount;
            sp = new SpannableString(text);
            // A new span object is used here because colorSpan is attached again below, and one
            // span instance can mark only one range in a Spannable.
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.up_public_my_head_text_num_color)), 6, totalCountString.length() + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The success number is located from the end of the text, ending two characters before
            // it. For example, a text length of 20 with a success count of 3 gives start 17 and
            // tints index 17 only.
            int start = text.length() - 2 - successCountString.length();
            sp.setSpan(colorSpan, start, successCountString.length() + start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        testCountView.setText(sp);
    }

    /**
     * Binds PublicTestEntity rows below the header, reading each row's entity through getItemAt
     * with the position it is given.
     */
    class PublicTestAdapter extends BaseHeaderFooterAdapter<PublicTestEntity, PublicTestAdapter.ItemViewHolder> {

        public PublicTestAdapter(Context context, boolean isSetFullSpan) {
            super(context, isSetFullSpan);
        }

        @Override
        protected ItemViewHolder onCreateItem(ViewGroup parent, int viewType) {
            // Inflated with attach false because the RecyclerView adds the row itself.
            View root = LayoutInflater.from(context).inflate(R.layout.my_public_test_item, parent, false);
            return new ItemViewHolder(root);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            PublicTestEntity item = getItemAt(position);

            // Name and cover are set only when the entity carries a game; otherwise those views
            // are cleared.
            if (item.game != null) {
                holder.nameView.setText(item.game.gameName);

                ImageLoader3.getInstance().showImageWithResIds(item.game.coverImageUrl, holder.coverView, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
            } else {
                holder.nameView.setText("");
                holder.coverView.setImageDrawable(null);
            }

            holder.statusView.setTextColor(holder.statusColors);
            // 申请状态：3 中选，1 审核中，其他为未中
            if (3 == item.isApplySuccessful) {
                holder.statusView.setText(getResources().getString(R.string.apply_successful));
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_apply_success), null, null, null);
                holder.statusView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.iconDrawablePadding));
            } else if (1 == item.isApplySuccessful) {
                holder.statusView.setText(getResources().getString(R.string.apply_checked));
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_applying), null, null, null);
                holder.statusView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.iconDrawablePadding));
            } else {
                holder.statusView.setText(getResources().getString(R.string.apply_failed));
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_warning), null, null, null);
                holder.statusView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.iconDrawablePadding));
                holder.statusView.setTextColor(getResources().getColor(R.color.up_public_my_item_sub_title_color));
            }

            // A null or empty cdkey both count as having no code. A non-empty one hides the status
            // line and shows the code area instead.
            if (TextUtils.isEmpty(item.cdkey)) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.codeArea.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.codeArea.setVisibility(View.VISIBLE);
                holder.codeText.setText(item.cdkey);
            }

            // Listeners are set on every bind, so a recycled holder captures the current row's
            // item. The copy takes whatever text the code view shows at click time.
            holder.codeText.setOnClickListener((view -> {
                ClipboardUtils.copyToClipboard(context, holder.codeText.getText().toString());
            }));

            holder.appreciateButton.setOnClickListener((view -> {
                // Without a game there is no id to open, so the click does nothing. Otherwise the
                // game screen opens with the list name as the count source.
                if (item.game != null) {
                    CountSourceEntity countSourceEntity = new CountSourceEntity();
                    countSourceEntity.setSourcelistname("我的众测列表");
                    GameDetailActivity.start(MyPublishTestFragment.this.getContext(), item.game.gameId, countSourceEntity);
                }
            }));
        }

        @Override
        protected void onItemClick(ItemViewHolder holder, final int position) {
            PublicTestEntity item = getItemAt(position);
            if (item.cdkey == null) {
                PublicTestDetailActivity.start(MyPublishTestFragment.this.getContext(), item.publicTestId);
            } else {
                PublicTestDetailActivity.start(MyPublishTestFragment.this.getContext(), item.publicTestId);
            }
        }

        /**
         * Looks up the row's views once per inflated row, so bindItem can reuse them on every
         * rebind.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private TextView nameView;
            private TextView statusView;
            private ColorStateList statusColors;
            private TextView appreciateButton;

            private LinearLayout codeArea;
            private TextView codeText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.gameCover);
                nameView = (TextView) itemView.findViewById(R.id.gameName);
                statusView = (TextView) itemView.findViewById(R.id.applyStatus);
                statusColors = statusView.getTextColors();

                appreciateButton = (TextView) itemView.findViewById(R.id.appreciateBtn);
                codeArea = (LinearLayout) itemView.findViewById(R.id.codeArea);
                codeText = (TextView) itemView.findViewById(R.id.tvCode);
            }
        }
    }
}
