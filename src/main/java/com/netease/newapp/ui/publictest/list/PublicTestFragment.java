/*
 * Shows one tab of public tests for a column as a list: ongoing tests when the ONGOING argument is
 * true, ended ones otherwise. onCreate reads the arguments and has the Dagger component inject the
 * service. fetchPage then calls that service with the column, the page, the page size and a status
 * of "active" or "end". transformData unwraps each response to its info list, and onDataLoaded
 * marks which covers are already cached before handing the list to the base class. The nested
 * adapter picks a layout per row: the cover layout (type 1002) normally, or the layout without a
 * picture (10003) when images are limited to Wi-Fi, Wi-Fi is off and the row's cover is not
 * cached.
 */
package com.netease.newapp.ui.publictest.list;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.Settings2;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.helper.SignatureCacheKey;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.textview.BaseTextView;
import com.netease.newapp.ui.publictest.detailI.PublicTestDetailActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Data flows through the base class's fetchPage, transformData and onDataLoaded steps; the
 * fragment itself is also the LoadCallback handed to PublicTestModule.
 */
public class PublicTestFragment extends BaseRecyclerViewFragment<ApiResponse<List<PublicTestEntity>>, PublicTestEntity> implements PublicTestContracts.LoadCallback<ApiResponse<List<PublicTestEntity>>> {

    private PublicTestAdapter adapter;
    /**
     * True for the ongoing tab. It chooses the request status, the empty-state text and whether
     * rows show the apply date. It also decides whether an empty first result sends the broadcast.
     */
    private boolean ongoing;
    /**
     * Only ever goes from true to false, in the ongoing tab's empty-result branch, so that
     * broadcast goes out at most once per fragment instance.
     */
    private boolean firstLoad = true;//请求成功是不为空 是不发送广播
    /**
     * Column id passed unchanged into every request.
     */
    private int column;

    /**
     * Values travel in the arguments bundle under the keys onCreate reads back, so they survive
     * the fragment being recreated.
     */
    public static PublicTestFragment newInstance(boolean ongoing, int column) {
        Bundle args = new Bundle();
        args.putBoolean("ONGOING", ongoing);
        args.putInt("COLUMN", column);
        PublicTestFragment fragment = new PublicTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; the bundle is read without a null check.
        ongoing = getArguments().getBoolean("ONGOING");
        column = getArguments().getInt("COLUMN");
        // Builds the component with this fragment as the callback and injects service; service
        // stays null until this runs, so fetchPage must not be called before onCreate.
        DaggerPublicTestComponent.builder()
                .setAppDependency(MyApplication.getInstance().getAppComponent())
                .setCallbackModule(new PublicTestModule(this))
                .build()
                .inject(this);
    }

    /**
     * Assigned by PublicTestFragment_MembersInjector during the inject call in onCreate, which is
     * why the field is not private.
     */
    @Inject
    PublicTestService service;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected BaseHeaderFooterAdapter<PublicTestEntity, ?> createAdapter() {
        // Keeps the adapter and copies the tab mode into it, so only rows on the ongoing tab can
        // show the apply end date.
        adapter = new PublicTestAdapter(getContext());
        adapter.setShowApplyDate(ongoing);
        return adapter;
    }

    @Override
    protected BaseEmptyContentView createEmptyView() {
        // The empty text depends on the tab, while the abnormal state always shows the network
        // error text.
        return new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                super.showEmpty();
                if (ongoing) {
                    setText(R.string.noNewPublicTest);
                } else {
                    setText(R.string.noPublishedPublicTest);
                }
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText(R.string.network_error);
            }
        };
    }

    @Override
    protected void showError(Throwable throwable) {
    }

    @Override
    protected Observable<ApiResponse<List<PublicTestEntity>>> fetchPage(int page, int pageSize) {
        // Example: the ended tab of column 5 asking for page 2 with 20 per page calls
        // requestPublicTests(5, 2, 20, "end").
        return service.requestPublicTests(column, page, pageSize, ongoing ? "active" : "end");
    }

    @Override
    protected Observable<ApiResponse<List<PublicTestEntity>>> fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable<List<PublicTestEntity>> transformData(Observable<ApiResponse<List<PublicTestEntity>>> observable) {
        // Only the info list reaches onDataLoaded; every other field of the response is dropped
        // here.
        return observable.map(new Function<ApiResponse<List<PublicTestEntity>>, List<PublicTestEntity>>() {
            @Override
            public List<PublicTestEntity> apply(ApiResponse<List<PublicTestEntity>> listApiResponse) throws Exception {
                return listApiResponse.info;
            }
        });
    }

    @Override
    protected void onDataLoaded(List<PublicTestEntity> data) {
        // Only when images are limited to Wi-Fi and Wi-Fi is off does each entity record whether
        // its cover is already cached. getItemTypeForData reads that flag to choose the picture
        // layout; in every other case the flag is left as it arrived.
        if (Settings2.AppSettings.isDownloadImgAndPlayOnlyWifi()) {
            if (!NetworkUtils.isWifiConnected() && data != null && data.size() > 0) {
                for (PublicTestEntity testEntity : data) {
                    testEntity.isDiskLruCache = isImageCached(getActivity(), testEntity.coverUrl);
                }
            }
        }
        // The first time the ongoing tab receives an empty list it broadcasts resultEmptyKey, and
        // PublicTestListActivity answers by switching the pager to the ended tab.
        if (firstLoad) {
            if (ongoing && data.isEmpty()) {
                firstLoad = false;
                LocalBroadcastHelper.sendLocalBroadcast(PublicTestListActivity.resultEmptyKey, null);
            }
        }

        // Runs after the cache flags are set, so the base class receives entities that are already
        // marked.
        super.onDataLoaded(data);
    }

    /**
     * Returns true when the lookup for a SignatureCacheKey built from the url finds an entry.
     * onDataLoaded calls it once per entity.
     */
    public boolean isImageCached(Context mContext, String url) {
        return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(mContext), 250 * 1024 * 1024)
                .get(new SignatureCacheKey(url, com.bumptech.glide.signature.EmptySignature.obtain())) != null;
    }

    @Override
    protected String getNavLevel() {
        return "一级";
    }

    @Override
    protected String getListName() {
        return "众测列表";
    }

    /**
     * The base class calls onCreateItem, onBindItem and onItemClick, which forward to
     * createItemViewHolder, bindItem and openDetail.
     */
    private static class PublicTestAdapter extends BaseHeaderFooterAdapter<PublicTestEntity, PublicTestAdapter.PublicTestViewHolder> {
        /**
         * Copied from the fragment's ongoing flag; when false, every row hides its end date.
         */
        private boolean showApplyDate;

        public PublicTestAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindItem(PublicTestViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        protected PublicTestViewHolder onCreateItem(ViewGroup parent, int viewId) {
            return createItemViewHolder(parent, viewId);
        }

        @Override
        protected void onItemClick(PublicTestViewHolder holder, int position) {
            openDetail(holder, position);
        }

        protected PublicTestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view;
            // getItemTypeForData returns only 1002 or 10003, so any type other than 1002 gets the
            // layout without a cover.
            if (viewType == 1002) {
                view = LayoutInflater.from(context).inflate(R.layout.public_test_item, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.public_test_item_none_pic, parent, false);
            }
            // The holder keeps the view type so it knows which views exist in the inflated layout.
            return new PublicTestViewHolder(view, viewType);
        }

        protected void openDetail(PublicTestViewHolder holder, int position) {
            // Opens the detail screen with the row's publicTestId.
            PublicTestEntity entity = getItemAt(position);
            PublicTestDetailActivity.start(context, entity.publicTestId);
        }

        @Override
        protected int getItemTypeForData(int position) {
            // With the Wi-Fi-only setting on and Wi-Fi off, a row whose isDiskLruCache is true
            // gets 1002 and the rest get 10003. A null or empty data list also yields 10003 in
            // that case. With the setting off, or on Wi-Fi, every row gets 1002.
            if (Settings2.AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                if (!NetworkUtils.isWifiConnected()) {
                    if (getData() != null && getData().size() > 0) {
                        if (getData().get(position).isDiskLruCache) {
                            return 1002;
                        } else {
                            return 10003;
                        }
                    }
                    return 10003;
                }
            }
            return 1002;
        }

        public void setShowApplyDate(boolean ongoing) {
            showApplyDate = ongoing;
        }

        protected void bindItem(PublicTestViewHolder holder, int position) {
            PublicTestEntity item = getItemAt(position);
            // Only the cover layout has coverImage; in the other layout the field is null, so no
            // image is loaded.
            if (getItemTypeForData(position) == 1002) {
                ImageLoader3.getInstance().showImageNoCrop(item.coverUrl, holder.coverImage);
            }
            holder.titleView.setText(item.title);
            // The status text is built from num and participantCount. The bold colored span for
            // num starts at character 2, so the resource must put num right after two leading
            // characters. Example: num 12 gives firstStr "12", and characters 2 to 4 are styled.
            String currentSituationTip = context.getString(R.string.currentSituationInList, item.num, item.participantCount);
            SpannableString span;
            String firstStr = String.valueOf(item.num);
            // Position of the middle dot; in day/night mode everything from it to the end of the
            // text gets the white_50 color.
            int secondTextIndex = currentSituationTip.indexOf("·");
            span = new SpannableString(currentSituationTip);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.up_public_test_list_title_color)), 2, firstStr.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), 2, firstStr.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (Settings2.AppSettings.isDayNightMode()) {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_50)), secondTextIndex, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.currentSituationView.setText(span);

            // The two layouts give currentSituationView different parents: RelativeLayout params
            // in the cover layout and LinearLayout params in the other. The cast has to match the
            // layout that was chosen.
            if (getItemTypeForData(position) == 1002) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.currentSituationView.getLayoutParams();
                // Rows of type 1 and rows on the ended tab hide the end date and drop the bottom
                // margin to 0. Otherwise the date is shown, formatted by TimeFormatter, with the
                // currentSituationBottomMargin margin.
                if (item.type == PublicTestEntity.TYPE_I || !showApplyDate) {
                    holder.endDateView.setVisibility(View.GONE);
                    layoutParams.bottomMargin = 0;
                } else {
                    holder.endDateView.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.currentSituationBottomMargin);
                    holder.endDateView.setText(context.getString(R.string.applyEndDate, TimeFormatter.formatDateMinute(item.endDate)));
                }
                holder.currentSituationView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.currentSituationView.getLayoutParams();
                // In the layout without a cover the margin is never 0. It is
                // currentSituationBottomMargin when the date is hidden and
                // currentSituationBottomMargin2 when it is shown. Here the date text comes from
                // Date.toLocaleString rather than TimeFormatter.
                if (item.type == PublicTestEntity.TYPE_I || !showApplyDate) {
                    holder.endDateView.setVisibility(View.GONE);
                    layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.currentSituationBottomMargin);
                } else {
                    holder.endDateView.setVisibility(View.VISIBLE);
                    holder.endDateView.setText(context.getString(R.string.applyEndDate, new Date(item.endDate).toLocaleString()));
                    layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.currentSituationBottomMargin2);
                }
                holder.currentSituationView.setLayoutParams(layoutParams);
            }

            // Rebuilt on every bind because holders are recycled; bindQualifications clears the
            // area first.
            holder.bindQualifications(item.qualificationList);

            // State is compared against enum ordinals. A value matching none of the three leaves
            // the button text and enabled flag as the holder last had them.
            if (item.state == PublicTestEntity.State.AVAILABLE.ordinal()) {
                holder.actionButton.setText(R.string.apply);
                holder.actionButton.setEnabled(true);
            } else if (item.state == PublicTestEntity.State.AUDITING.ordinal()) {
                holder.actionButton.setText(R.string.auditing);
                holder.actionButton.setEnabled(false);
            } else if (item.state == PublicTestEntity.State.PUBLISHED.ordinal()) {
                holder.actionButton.setText(R.string.resultPublish);
                holder.actionButton.setEnabled(true);
            }
        }

        static class PublicTestViewHolder extends RecyclerView.ViewHolder {
            /**
             * The default is always replaced by the constructor argument.
             */
            int viewType = 1002;
            TextView titleView;
            TextView actionButton;
            TextView endDateView;
            TextView currentSituationView;
            RoundCornerMaskImageView coverImage;
            LinearLayout qualificationArea;

            public PublicTestViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                // Only the cover layout looks up the cover image and rounds its corners; in the
                // other layout coverImage stays null.
                if (viewType == 1002) {
                    titleView = itemView.findViewById(R.id.title);
                    actionButton = itemView.findViewById(R.id.actionBtn);
                    endDateView = itemView.findViewById(R.id.endDate);
                    currentSituationView = itemView.findViewById(R.id.currentSituation);
                    coverImage = itemView.findViewById(R.id.cover);
                    coverImage.setCornerRadii(DensityUtils.dpToPx(10), DensityUtils.dpToPx(10));
                    qualificationArea = itemView.findViewById(R.id.qualificationArea);
                } else {
                    titleView = itemView.findViewById(R.id.title);
                    actionButton = itemView.findViewById(R.id.actionBtn);
                    endDateView = itemView.findViewById(R.id.endDate);
                    currentSituationView = itemView.findViewById(R.id.currentSituation);
                    qualificationArea = itemView.findViewById(R.id.qualificationArea);
                }

            }


            /**
             * Removes the previous children first, so a recycled holder never keeps qualifications
             * from an earlier row; a null list leaves the area empty.
             */
            public void bindQualifications(List<PublicTestEntity.QualificationEntity> qualificationList) {
                qualificationArea.removeAllViews();
                if (qualificationList != null) {
                    Context context = itemView.getContext();
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    for (PublicTestEntity.QualificationEntity qualificationItem : qualificationList) {
                        // Cover rows inflate qualification_item with an icon loaded from imageUrl;
                        // other rows get a plain text view with no icon.
                        if (viewType == 1002) {
                            View itemView = inflater.inflate(R.layout.qualification_item, qualificationArea, false);
                            TextView qualification = itemView.findViewById(R.id.qualification);
                            ImageView ivQualificationIcon = itemView.findViewById(R.id.qualificationIcon);
                            //图片加载
                            ImageLoader3.getInstance().showImageNoCrop(qualificationItem.imageUrl, ivQualificationIcon);

                            SpannableString span = new SpannableString(context.getResources().getString(R.string.qualificationRequire, qualificationItem.typeName));
                            int colorRes = R.color.up_public_test_list_item_userTypeJudge2;
                            // A typeName equal to the judge string uses the userTypeJudge color
                            // and any other uses userTypeJudge2. The color covers the first
                            // typeName.length() characters, so the qualificationRequire text must
                            // begin with typeName.
                            if (context.getResources().getString(R.string.judge).equals(qualificationItem.typeName)) {
                                colorRes = R.color.up_public_test_list_item_userTypeJudge;
                            }
                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, qualificationItem.typeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            qualification.setText(span);

                            // Reuses the params that inflate built against qualificationArea and
                            // adds a bottom margin between items.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                            layoutParams.bottomMargin = com.blankj.utilcode.util.SizeUtils.dp2px(4.8f);
                            itemView.setLayoutParams(layoutParams);
                            qualificationArea.addView(itemView);
                        } else {
                            // Built in code with a 10.5dp size converted to pixels and a white
                            // base color; the span then recolors the typeName part.
                            BaseTextView textView = new BaseTextView(itemView.getContext());
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(10.5));
                            textView.setTextColor(context.getResources().getColor(R.color.white));

                            SpannableString span = new SpannableString(context.getResources().getString(R.string.qualificationRequire, qualificationItem.typeName));
                            int colorRes = R.color.up_public_test_list_item_userTypeJudge2;
                            if (context.getResources().getString(R.string.judge).equals(qualificationItem.typeName)) {
                                colorRes = R.color.up_public_test_list_item_userTypeJudge;
                            }
                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, qualificationItem.typeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(span);

                            // Fresh wrap-content params whose right margin separates each text
                            // from the next.
                            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = com.blankj.utilcode.util.SizeUtils.dp2px(28.8f);
                            textView.setLayoutParams(layoutParams);
                            qualificationArea.addView(textView);
                        }
                    }
                }
            }
        }

    }
}
