/*
 * Binds SettingEntity rows into item_setting views for a header/footer RecyclerView adapter. Every
 * item uses the same SettingViewHolder. bindSettingViewHolder reads the entity at a position and
 * sets each sub-view's visibility, text, margins and heights from it, and addBoundIcons fills the
 * optional bound area with icons. Holders are recycled, so every branch sets visibility both ways
 * instead of only showing views.
 */
package com.netease.newapp.ui.setting.myinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

public class SettingAdapter extends BaseHeaderFooterAdapter {

    /**
     * Parallel five-entry drawable arrays indexed the same way; addBoundIcons picks from one or
     * the other for each index.
     */
    private int[] highlightIcons;
    private int[] normalIcons;

    public SettingAdapter(Context context) {
        super(context);

        this.highlightIcons = new int[]{
                R.drawable.icon_phone2,
                R.drawable.icon_wx2,
                R.drawable.icon_qq2,
                R.drawable.icon_wb2,
                R.drawable.icon_wy2
        };

        this.normalIcons = new int[]{
                R.drawable.icon_phone,
                R.drawable.icon_wx,
                R.drawable.icon_qq,
                R.drawable.icon_wb,
                R.drawable.icon_wy
        };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup viewGroup, int viewType) {
        return createSettingViewHolder(viewGroup, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        bindSettingViewHolder((SettingViewHolder) viewHolder, position);
    }

    /**
     * viewType is ignored: every row inflates the same layout.
     */
    protected SettingViewHolder createSettingViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        return new SettingViewHolder(itemView);
    }

    protected void bindSettingViewHolder(SettingViewHolder holder, int position) {

        // The item is cast to SettingEntity, so any other item type in the adapter fails here with
        // ClassCastException.
        SettingEntity entity = (SettingEntity) getItemAt(position);

        if(TextUtils.isEmpty(entity.title)){
            holder.titleView.setVisibility(View.GONE);
        }else{
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(entity.title);
        }

        if(TextUtils.isEmpty(entity.describe)){
            holder.describeView.setVisibility(View.GONE);
        }else{
            // The right margin makes room for the arrow when it is shown and drops to 0 otherwise,
            // so the text sits flush right.
            RelativeLayout.LayoutParams describeLayoutParams = (RelativeLayout.LayoutParams) holder.describeView.getLayoutParams();
            if (entity.isShowArrow) {
                describeLayoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.setting_des_rightMargin);
            } else {
                describeLayoutParams.rightMargin = 0;
            }
            holder.describeView.setLayoutParams(describeLayoutParams);

            holder.describeView.setVisibility(View.VISIBLE);
            holder.describeView.setText(entity.describe);
        }

        if(entity.isShowHead){
            holder.headView.setVisibility(View.VISIBLE);
            // Makes the avatar round. The loader call passes the same img_circle_head drawable for
            // both resource arguments.
            holder.headView.setCircle(true);
            ImageLoader3.getInstance().showImageWithResIds(entity.headPicUrl, holder.headView, R.drawable.img_circle_head, R.drawable.img_circle_head);
        }else {
            holder.headView.setVisibility(View.GONE);
        }

        holder.arrowView.setVisibility(entity.isShowArrow ? View.VISIBLE : View.GONE);
        holder.bottomSplitView.setVisibility(entity.isShowBottomSplit ? View.VISIBLE : View.GONE);

        // topSplitHeight is already in pixels: the avatar row's setting_top_height offset becomes
        // the divider height directly, while the nickname row's 0 hides the divider.
        if (entity.topSplitHeight > 0) {
            holder.topSplitView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.topSplitView.getLayoutParams();
            params.height = entity.topSplitHeight;
            holder.topSplitView.setLayoutParams(params);
        } else {
            holder.topSplitView.setVisibility(View.GONE);
        }

        //其它样式
        switch (entity.bgType) {
            default:
                ViewGroup.LayoutParams params = holder.itemBgView.getLayoutParams();
                switch (entity.itemHeightType) {
                    case SettingEntity.ITEM_HEIGHT_56:
                        params.height = (int) context.getResources().getDimension(R.dimen.setting_item_56);
                        break;
                    case SettingEntity.ITEM_HEIGHT_87:
                        params.height = (int) context.getResources().getDimension(R.dimen.setting_item_87);
                        break;
                    default:
                        break;
                }
                holder.itemBgView.setLayoutParams(params);
                if(entity.isShowBoundArea){
                    holder.boundAreaView.setVisibility(View.VISIBLE);
                    // Rebuilt on every bind, because the holder may still hold another row's
                    // icons.
                    addBoundIcons(holder.boundAreaView, entity);
                }else{
                    holder.boundAreaView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Looks up the item_setting sub-views once per holder, so binds don't repeat findViewById.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView describeView;
        ImageView arrowView;
        RoundCornerMaskImageView headView;

        View topSplitView;
        View bottomSplitView;

        RelativeLayout itemBgView;

        LinearLayout boundAreaView;//第三方绑定区域

        public SettingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            describeView = (TextView) itemView.findViewById(R.id.tvDescribe);
            arrowView = (ImageView) itemView.findViewById(R.id.ivArrow);
            headView = (RoundCornerMaskImageView) itemView.findViewById(R.id.ivHead);
            topSplitView = itemView.findViewById(R.id.viewHeadSplit);
            bottomSplitView = itemView.findViewById(R.id.viewFootSplit);
            itemBgView = (RelativeLayout) itemView.findViewById(R.id.rlItemBg);
            boundAreaView = (LinearLayout) itemView.findViewById(R.id.boundArea);
        }
    }

    /**
     * removeAllViews comes first so recycled holders don't pile up icons. Index 0 takes
     * normalIcons and indexes 1 to 4 take highlightIcons, so the row shows icon_phone followed by
     * icon_wx2, icon_qq2, icon_wb2 and icon_wy2. Each icon gets a fixed width, height and right
     * margin from dimensions.
     */
    private void addBoundIcons(LinearLayout boundAreaView, SettingEntity entity) {
        boundAreaView.removeAllViews();
        for(int i = 0; i < normalIcons.length; i++){
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(i == 0){
                iv.setImageResource(normalIcons[i]);
            }else{
                iv.setImageResource(highlightIcons[i]);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.setting_bound_iconRightMargin);
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.setting_bound_iconWidth);
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.setting_bound_iconHeight);
            iv.setLayoutParams(params);

            boundAreaView.addView(iv);
        }
    }
}
