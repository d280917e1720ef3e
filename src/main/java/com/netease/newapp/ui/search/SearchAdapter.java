/*
 * Drives a RecyclerView of search results: game rows show a cover image and a name whose first
 * match of the current keyword is tinted, and section rows show a title. The base adapter calls
 * the inflate and bind hooks. Every holder exposes one bind(SectionItem), and SearchEntity is
 * passed to it too, so result entities are SectionItems. A single pinned header view is inflated
 * once and refreshed through applyHeader, and tapping a non-section row opens the game detail
 * screen. setKeyword should be called before rows are bound, since binding reads keyword at that
 * moment.
 */
package com.netease.newapp.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.search.SearchEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.ui.game.GameDetailActivity;

public class SearchAdapter extends BaseRecyclerAdapter<SearchAdapter.BaseViewHolder> {
    /**
     * Inflated once in the constructor with no parent and returned by every getHeaderView call;
     * headerHolder wraps this same view, so applyHeader rebinds it in place.
     */
    private View headerView;
    private SectionViewHolder headerHolder;
    private String keyword;

    public SearchAdapter(Context context) {
        super(context);
        headerView=LayoutInflater.from(this.context).inflate(R.layout.item_search_section,null,false);
        headerHolder=new SectionViewHolder(headerView);
    }

    protected View getHeaderView() {
        return headerView;
    }

    @Override
    protected BaseViewHolder createSectionViewHolder(ViewGroup parent) {
        // Unlike headerView, this creates a fresh holder attached to the given parent each time
        // the base adapter asks for one.
        View view= LayoutInflater.from(context).inflate(R.layout.item_search_section,parent,false);
        return new SectionViewHolder(view);
    }

    @Override
    protected BaseViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_search,parent,false);
        return new GameViewHolder(view);
    }

    @Override
    protected void bindSectionItem(BaseViewHolder baseViewHolder, SectionItem item) {
        // A null item, or one with an empty section title, is not bound at all, so the holder's
        // text stays as it was.
        if (item ==null|| android.text.TextUtils.isEmpty(item.getSection())){

        }else {
            baseViewHolder.bind(item);
        }
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, SectionItem item) {
        baseViewHolder.bind(item);
    }


    protected void applyHeader(SectionItem item) {
        headerHolder.bind(item);
    }

    @Override
    protected void onItemClick(BaseViewHolder holder, int position) {
        // Section positions have no game behind them, and the SearchEntity cast below would fail
        // for them.
        if (getItem(position).isSection()){
            return;
        }
        SearchEntity news = (SearchEntity) getItem(position);
        CountSourceEntity sourceEntity=new CountSourceEntity();
        // The source name travels with the detail launch, so the visit is tagged as coming from
        // the search result list.
        sourceEntity.setSourcelistname("搜索结果列表");
        GameDetailActivity.start(context, news.gameId, sourceEntity);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(SectionItem item);
    }

    /**
     * Non-static because bind reads the adapter's keyword, context and recyclerView.
     */
    class GameViewHolder extends BaseViewHolder {
        protected ImageView coverImage;
        protected TextView nameText;
        public GameViewHolder(View itemView) {
            super(itemView);
            coverImage= (ImageView) itemView.findViewById(R.id.ivGamePic);
            nameText= (TextView) itemView.findViewById(R.id.tvGameName);

        }
        @Override
        void bind(SectionItem item) {
            SearchEntity entity= (SearchEntity) item;
            ImageLoader3.getInstance().showCroppedImage(entity.coverImageUrl, coverImage, recyclerView, 14, R.drawable.game_loadfailed,R.drawable.game_loadfailed);
            String gameName=entity.gameName;
            // Only the first occurrence is tinted, and matching is case-sensitive; for example,
            // name "Star Wars" with keyword "War" gives start 5 and a span from 5 to 8, end
            // exclusive.
            if (!android.text.TextUtils.isEmpty(keyword)){
                ForegroundColorSpan highlightSpan=new ForegroundColorSpan(context.getResources().getColor(R.color.common_search_title_accent_color));
                SpannableString highlightedName=new SpannableString(gameName);
                if (gameName.contains(keyword)){
                    int start=gameName.indexOf(keyword);
                    highlightedName.setSpan(highlightSpan,start,keyword.length()+start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameText.setText(highlightedName);
                }else {
                    nameText.setText(gameName);
                }
            }else {
                nameText.setText(gameName);
            }

        }
    }

    static class SectionViewHolder extends BaseViewHolder {
        TextView sectionText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionText = (TextView) itemView.findViewById(R.id.tvSection);
        }

        @Override
        void bind(SectionItem item) {
            sectionText.setText(item.getSection());
        }
    }

}
