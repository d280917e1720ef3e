/*
 * Drives a sectioned RecyclerView of platform entries laid out by a FlexboxLayoutManager. The base
 * adapter calls this class's hooks to create and bind rows. getViewType sorts each plain entry
 * into an icon, text or line row. createItemHolder gives each kind its own layout, flex width and
 * margins. Section header rows get top and bottom margins chosen from the kinds of their
 * neighbouring rows, and are then bound. Tapping any row that is not a section opens the filtered
 * game result screen for that platform.
 */
package com.netease.newapp.ui.platform;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.ui.filter.result.FilterGameResultActivity;

public class PlatformAdapter extends BaseRecyclerAdapter {

    private View headerView;
    private SectionViewHolder headerHolder;
    /**
     * These type ids continue from the base class's normalItemType so they cannot clash with its
     * own types: if normalItemType is N, then image is N+1, text is N+2 and line is N+3.
     */
    public final int imageType = normalItemType + 1;
    public final int textType = imageType + 1;
    public final int lineType = textType + 1;
    /**
     * dividerType reuses the line type's id, so a divider and a line row are the same view type
     * and share one holder kind.
     */
    protected final int dividerType = lineType;

    public PlatformAdapter(Context context, boolean autoTranslate) {
        super(context, autoTranslate);

        // This header is inflated with no parent, so the root layout's parent-dependent params are
        // not resolved here; the view is wrapped in its own SectionViewHolder straight away.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.platform_section_header, null, false);
        headerHolder = new SectionViewHolder(headerView);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    // Plain items (1002) are split into icon, line and text types.
    @Override
    protected int getViewType(int position) {
        // Only the base type 1002 is refined here; section rows and any other base type pass
        // through unchanged. The icon check comes first, so an entity that has an icon and also
        // has isLine set still becomes imageType.
        int type = super.getViewType(position);
        if (type == 1002) {
            // The cast assumes every row reported as 1002 holds a PlatformEntity; any other item
            // here throws ClassCastException.
            PlatformEntity entity = (PlatformEntity) getItem(position);
            if (entity.isHasIcon())
                return imageType;
            else if (entity.isLine)
                return lineType;
            else
                return textType;
        }
        return type;
    }

    @Override
    protected void bindSectionItem(RecyclerView.ViewHolder holder, SectionItem item) {
        // Section rows get their margins adjusted, and the holder is bound inside
        // updateItemMargins rather than here.
        updateItemMargins((PlatformViewHolder) holder, item);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, SectionItem item) {
        bindPlatform((PlatformViewHolder) holder, (PlatformEntity) item);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        handleItemClick((PlatformViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        // All non-section types are built by createItemHolder, which falls back to the line layout
        // for any type that is neither image nor text.
        return createItemHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent) {
        return createSectionHolder(parent);
    }

    protected void handleItemClick(PlatformViewHolder holder, int position) {
        // The position is passed to getItem unchanged. Section rows ignore taps, and every other
        // row is cast to PlatformEntity.
        SectionItem item = (SectionItem) getItem(position);
        if (!item.isSection()) {
            PlatformEntity platform = (PlatformEntity) item;
            FilterGameResultActivity.startWithPlatform(context, platform);
        }
    }

    protected PlatformViewHolder createSectionHolder(ViewGroup group) {
        // The layout is inflated against the parent without attaching it, so the RecyclerView
        // stays in charge of adding the view.
        View view = LayoutInflater.from(context).inflate(R.layout.platform_section_header, group, false);
        SectionViewHolder holder = new SectionViewHolder(view);
        return holder;
    }

    protected PlatformViewHolder createItemHolder(ViewGroup parent, int viewType) {
        PlatformViewHolder holder;
        if (viewType == imageType) {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_item_with_image, parent, false);
            // Icon rows take a third of the screen width, so three fit in each flex row; on a 1080
            // px wide screen each is 360 px.
            int width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 3;
            FlexboxLayoutManager.LayoutParams itemLayoutParams = new FlexboxLayoutManager.LayoutParams(width, FlexboxLayoutManager.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformMarginBottom);
            view.setLayoutParams(itemLayoutParams);
            holder = new PlatformIconViewHolder(view);
        } else if (viewType == textType) {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_item_pure_text, parent, false);
            // Text rows wrap their content, and the left margin spaces out the text items that
            // share a flex row.
            FlexboxLayoutManager.LayoutParams itemLayoutParams = new FlexboxLayoutManager.LayoutParams(FlexboxLayoutManager.LayoutParams.WRAP_CONTENT, FlexboxLayoutManager.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformTextMarginBottom);
            itemLayoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformTextMarginLeft);
            view.setLayoutParams(itemLayoutParams);
            holder = new PlatformTextViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.platform_item_line, parent, false);
            // MATCH_PARENT width makes a line row fill a whole flex row, which forces a break
            // between the groups before and after it.
            FlexboxLayoutManager.LayoutParams itemLayoutParams = new FlexboxLayoutManager.LayoutParams(FlexboxLayoutManager.LayoutParams.MATCH_PARENT, FlexboxLayoutManager.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformTextImageSplieLineTopMargin);
            itemLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformTextImageSplitLineBottomMargin);
            view.setLayoutParams(itemLayoutParams);
            holder = new PlatformLineViewHolder(view);
        }
        return holder;
    }

    protected void updateItemMargins(PlatformViewHolder holder, SectionItem item) {
        int type = holder.getItemViewType();
        // The adapter position is NO_POSITION while a layout is pending; in that case neither the
        // margins nor the section text are updated.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            // Margins are changed only for rows inside the data range; header rows skip straight
            // to binding.
            if (position >= getHeaderCount() && position < getDataCount() + getHeaderCount()) {
                int nextPosition = position + 1;
                int prePosition = position - 1;
                // A row with no neighbour on either side returns here before bind, so it keeps its
                // old margins and text.
                if (nextPosition >= getItemCount() && prePosition < 0) {
                    return;
                }
                // The bottom margin comes from the next row's type only when that row is not the
                // last item. For example, with getItemCount() of 10, a next position of 8 is
                // checked, while 9 gets a zero margin.
                if (nextPosition < getItemCount() - 1) {
                    // The neighbour's adapter position minus the header count is what getViewType
                    // receives here.
                    int nextType = getViewType(nextPosition - getHeaderCount());
                    if (nextType == imageType) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformSectionImageMarginBottom);
                        holder.itemView.setLayoutParams(params);
                    } else if (nextType == textType) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformSectionTextMarginBottom);
                        holder.itemView.setLayoutParams(params);
                    } else {
                        // If the next row is a line, a section or any other type, no bottom gap is
                        // added.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.bottomMargin = 0;
                        holder.itemView.setLayoutParams(params);
                    }
                } else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    params.bottomMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
                // The top margin comes from the previous row only if that row is past index 0 and
                // is not a header. With one header, prePosition must be at least 1.
                if (prePosition > 0 && prePosition >= getHeaderCount()) {
                    // Despite its name, this variable holds the type of the previous row.
                    int nextType = getViewType(prePosition - getHeaderCount());
                    if (nextType == imageType) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformSectionImageMarginTop);
                        holder.itemView.setLayoutParams(params);
                    } else if (nextType == textType) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.platformSectionTextMarginTop);
                        holder.itemView.setLayoutParams(params);
                    } else {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.topMargin = 0;
                        holder.itemView.setLayoutParams(params);
                    }
                } else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    params.topMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
            }
            // Section rows are bound here, after both margins are set. This includes positions
            // outside the data range.
            holder.bind(item);
        }
    }

    protected void bindPlatform(PlatformViewHolder holder, PlatformEntity entity) {
        holder.bind(entity);
    }


    /**
     * A single bind(SectionItem) entry point lets the adapter bind any row kind the same way; each
     * subclass casts the item to what it needs.
     */
    abstract static class PlatformViewHolder extends RecyclerView.ViewHolder {

        public PlatformViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(SectionItem item);
    }

    static class SectionViewHolder extends PlatformViewHolder {


        private TextView sectionName;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionName = (TextView) itemView.findViewById(R.id.sectionName);
        }

        @Override
        void bind(SectionItem item) {
            sectionName.setText(item.getSection());
        }
    }

    static class PlatformIconViewHolder extends PlatformViewHolder {

        private ImageView icon;
        private TextView nameView;

        public PlatformIconViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.platformIcon);
            nameView = (TextView) itemView.findViewById(R.id.platformName);
        }

        @Override
        void bind(SectionItem item) {
            PlatformEntity entity = (PlatformEntity) item;
            nameView.setText(entity.platformName);
            // The icon loads with a placeholder drawable shown while loading and another shown if
            // loading fails.
            ImageLoader3.getInstance().showImageWithResIds(entity.getIcon(), icon, R.drawable.platform_loading, R.drawable.platform_loadfailed);
        }
    }

    static class PlatformTextViewHolder extends PlatformViewHolder {

        private CheckBox checkBox;

        public PlatformTextViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.platformName);
            // Making the checkbox non-clickable means it does not toggle or take taps itself; it
            // only shows the platform name.
            checkBox.setClickable(false);
        }

        @Override
        void bind(SectionItem item) {
            PlatformEntity entity = (PlatformEntity) item;
            checkBox.setText(entity.platformName);
        }
    }

    static class PlatformLineViewHolder extends PlatformViewHolder {

        public PlatformLineViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Line rows show a static separator, so there is nothing to bind.
         */
        @Override
        void bind(SectionItem item) {

        }
    }
}
