/*
 * Bottom sheet that lists the channels where a game can be obtained, with a price and a discount
 * tag on each row and a description footer. A caller creates it, passes the list through
 * setChannels, then shows it. onCreate injects the presenter through the Dagger component.
 * onCreateView builds the list once from whatever list is held at that moment. Tapping a row opens
 * that channel's URL, and the close area dismisses the sheet.
 */
package com.netease.newapp.ui.game.acquire;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.channel.ChannelEntity;
import com.netease.newapp.helper.AppNavigator;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.textview.BaseTextView;

import java.util.List;

import javax.inject.Inject;

public class AcquireGameDialogFragment  extends BottomSheetDialogFragment implements AcquireContract.View {

    private FrameLayout contentLayout;
    private RecyclerView priceList;

    /**
     * Read only in onCreateView, so it must be set before the view is created; later changes never
     * reach the adapter. A null list and an empty list both lead to the empty view.
     */
    private List<ChannelEntity> channels;
    private DefaultEmptyContentView emptyView;
    private RelativeLayout closeLayout;

    public void setChannels(List<ChannelEntity> channels) {
        this.channels = channels;
    }

    public static AcquireGameDialogFragment newInstance() {
        return new AcquireGameDialogFragment();
    }

    /**
     * Filled by inject in onCreate; the field is package-private so that the members injector in
     * this package can assign it.
     */
    @Inject
    AcquirePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the app component and a module wrapping this fragment must be supplied, or build
        // throws IllegalStateException; the module makes this fragment the view handed to the
        // presenter.
        DaggerAcquireComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new AcquireModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(Throwable error) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acquire_game_dialog_fragment, container, false);
        priceList = (RecyclerView) view.findViewById(R.id.gamePriceList);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        closeLayout = (RelativeLayout) view.findViewById(R.id.close);

        // Back presses and outside touches do not dismiss the sheet, so the user closes it through
        // the close area set up below.
        setCancelable(false);

        priceList.setLayoutManager(new LinearLayoutManager(getContext()));
        priceList.setBackground(new ColorDrawable(getResources().getColor(R.color.common_game_acquire_content_bg)));

        // size the list relative to the screen
        ViewGroup.LayoutParams layoutParams = priceList.getLayoutParams();
        // The cast truncates: on a 1920 px tall screen, 1920 × 0.28 = 537.6 becomes 537 px,
        // whatever the number of rows.
        layoutParams.height = (int) (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.28);
        priceList.setLayoutParams(layoutParams);

        // The footer below carries the channel description text, and the click lambda reads rows
        // through this final adapter.
        final ChannelAdapter adapter = new ChannelAdapter(getContext(), true);
        adapter.addFooterView(createDescriptionView());
        adapter.setOnItemClickListener((position, itemView) -> {
            // Items are taken as ChannelEntity, as set from channels below; a null or empty
            // channelUrl makes the tap do nothing.
            ChannelEntity channelEntity = (ChannelEntity) adapter.getItemAt(position);
            if (!TextUtils.isEmpty(channelEntity.channelUrl)) {
                AppNavigator.openUrl(getActivity(), channelEntity.channelUrl);
            }
        });

        // showEmpty is overridden so that it puts a fixed message on the empty view when there is
        // no channel data.
        emptyView = new DefaultEmptyContentView(getContext()) {
            @Override
            public void showEmpty() {
                setText("暂时无法提供获取信息");
            }
        };

        contentLayout.addView(emptyView);

        // Example: a null list or a list with zero entries shows the message and leaves the
        // adapter without data; three channels go to the adapter and hide the empty view.
        if (channels == null || channels.size() == 0) {
            emptyView.showEmpty();
        } else {
            adapter.setData(channels);
            emptyView.hide();
        }
        priceList.setAdapter(adapter);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Builds the footer text: the channel description string, 7 extra line spacing with multiplier
     * 1.0, text size 13.5, and the common margin as padding on every side.
     */
    private View createDescriptionView() {
        BaseTextView textView = new BaseTextView(getContext());
        textView.setText(getResources().getString(R.string.channelDescribe));
        textView.setLineSpacing(7, 1.0f);
        textView.setTextColor(getResources().getColor(R.color.common_game_acquire_hint_color));
        textView.setTextSize(13.5f);
        int margin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
        textView.setPadding(margin, margin, margin, margin);
        return textView;
    }

    /**
     * A static nested adapter, so it holds no reference to the fragment; it takes its context from
     * the base adapter and creates one PriceViewHolder per row.
     */
    private static class ChannelAdapter extends BaseHeaderFooterAdapter {
        public ChannelAdapter(Context context, boolean isStaggeredGrid) {
            super(context, isStaggeredGrid);
        }

        protected PriceViewHolder createPriceViewHolder(ViewGroup parent, int viewType) {
            View priceView = LayoutInflater.from(context).inflate(R.layout.game_price_item, parent, false);
            return new PriceViewHolder(priceView);
        }

        protected void onBindPriceItem(PriceViewHolder holder, int position) {
        }

        /**
         * Sets the name, discount tag, price and divider for one row; each visibility is set on
         * every branch because holders are recycled and would otherwise keep an earlier row's
         * state.
         */
        protected void bindPriceItem(PriceViewHolder holder, int position) {
            ChannelEntity channelEntity = (ChannelEntity) this.getItemAt(position);
            holder.platformName.setText(channelEntity.channelName);
            // Without a special price the tag is hidden. A special price of 0 shows the free tag
            // unless the original price is also 0. Any other special price shows the discount only
            // when it differs from the original and getDiscount is non-empty.
            if (channelEntity.specialPrice == null) {
                holder.discountView.setVisibility(View.GONE);
            } else {
                if (channelEntity.specialPrice.doubleValue() == 0) {
                    if (channelEntity.originalPrice == 0) {
                        holder.discountView.setVisibility(View.GONE);
                    } else {
                        holder.discountView.setVisibility(View.VISIBLE);
                        holder.discountView.setText(context.getResources().getString(R.string.free_price));
                        holder.discountView.setBackgroundResource(R.drawable.img_gain_free_bg);
                    }
                } else {
                    // Example: originalPrice 30 with specialPrice 30 hides the tag even when
                    // getDiscount has text; 30 against 20 shows it if getDiscount is non-empty,
                    // formatted into the disCount string.
                    if (channelEntity.originalPrice != channelEntity.specialPrice.doubleValue() && !TextUtils.isEmpty(channelEntity.getDiscount())) {
                        holder.discountView.setVisibility(View.VISIBLE);
                        holder.discountView.setText(context.getResources().getString(R.string.disCount, channelEntity.getDiscount()));
                        holder.discountView.setBackgroundResource(R.drawable.img_gain_count_bg);
                    } else {
                        holder.discountView.setVisibility(View.GONE);
                    }
                }
            }

            // The special price is shown when present, otherwise the original price; a zero in the
            // chosen price shows the free string instead.
            String price = "";
            if (channelEntity.specialPrice == null) {
                if (channelEntity.originalPrice == 0) {
                    price = context.getString(R.string.free);
                } else {
                    // isPre puts the unit after the amount and the other case puts it before,
                    // joined by one space: amount 30 with unit U gives "30 U" or "U 30", and an
                    // empty unit keeps the space, as in "30 " or " 30".
                    if (channelEntity.isPre()) {
                        price = channelEntity.getOriginalPrice() + " " + (TextUtils.isEmpty(channelEntity.getUnit()) ? "" : channelEntity.getUnit());
                    } else {
                        price = (TextUtils.isEmpty(channelEntity.getUnit()) ? "" : channelEntity.getUnit()) + " " + channelEntity.getOriginalPrice();
                    }
                }
            } else {
                if (channelEntity.specialPrice.doubleValue() == 0) {
                    price = context.getString(R.string.free);
                } else {
                    if (channelEntity.isPre()) {
                        price = channelEntity.getSpecialPrice() + " " + (TextUtils.isEmpty(channelEntity.getUnit()) ? "" : channelEntity.getUnit());
                    } else {
                        price = (TextUtils.isEmpty(channelEntity.getUnit()) ? "" : channelEntity.getUnit()) + " " + channelEntity.getSpecialPrice();
                    }

                }
            }
            holder.priceView.setText(price);

            // The divider is hidden only on the row at getItemCount() - 1 and restored on every
            // other row, since holders get reused.
            if (position == this.getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Looks up the row's views once per holder, so binding does not repeat findViewById for
         * each row.
         */
        static class PriceViewHolder extends RecyclerView.ViewHolder {
            private View platformIcon;
            private TextView platformName;
            private TextView discountView;
            private TextView priceView;
            private View divider;

            public PriceViewHolder(View itemView) {
                super(itemView);
                platformIcon = itemView.findViewById(R.id.platformIcon);
                platformName = (TextView) itemView.findViewById(R.id.platformName);
                discountView = (TextView) itemView.findViewById(R.id.count);
                priceView = (TextView) itemView.findViewById(R.id.price);
                divider = itemView.findViewById(R.id.viewLine);
            }
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
            PriceViewHolder priceViewHolder = (PriceViewHolder)holder;
            bindPriceItem(priceViewHolder, position);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            return createPriceViewHolder(parent, viewType);
        }

        /**
         * Rebinding goes to onBindPriceItem, not bindPriceItem, so it does not rewrite the row's
         * name, price, tag or divider.
         */
        protected void onRebindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PriceViewHolder priceViewHolder = (PriceViewHolder)holder;
            onBindPriceItem(priceViewHolder, position);
        }
    }
}
