/*
 * Renders one ranked game per row. The base header/footer adapter routes item creation and binding
 * here, and bindGameViewHolder fills a GameViewHolder from the entity at that position. The holder
 * then sets the rank badge and up to three labels. The follow button shows the entity's loading
 * and interest flags, and a tap passes the entity and its position to the fragment's
 * GameAttentionCallback.
 */
package com.netease.newapp.ui.rankingList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.LeftRoundCornerRightShadowImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.attension.game.AttentionViewRect;

public class RankListGameAdapter extends BaseHeaderFooterAdapter {


    /**
     * May be null, in which case taps on the follow button do nothing.
     */
    private RankListFragment.GameAttentionCallback listener;

    public RankListGameAdapter(Context context, RankListFragment.GameAttentionCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int item) {
        return createGameViewHolder(parent, item);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // onCreateItem always builds a GameViewHolder, so the cast matches the holders this class
        // creates.
        bindGameViewHolder((GameViewHolder) holder, position);
    }


    protected GameViewHolder createGameViewHolder(ViewGroup parent, int item) {
        // Inflates with attachToRoot false, leaving RecyclerView to add the row to the parent
        // itself.
        return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_list_hot_play_up, parent, false), context);
    }

    protected void bindGameViewHolder(GameViewHolder holder, int i) {

        // The cast assumes every item in the adapter's list at index i is a game entity.
        final RankListFragGameResponseEntity entity = (RankListFragGameResponseEntity)
                getItemAt(i);
        holder.titleText.setText(entity.gameName);
        ImageLoader3.getInstance().showImageWithResIds(entity.coverImageUrl, holder.coverImage, R.drawable.game_loadfailed, R.drawable.game_loadfailed);
        holder.setRank(i);
        // The like percentage appears only once up and down votes together reach ten. For example,
        // 7 up and 3 down sums to 10 and shows upPercent, while 6 up and 3 down sums to 9 and
        // shows the lock image instead.
        if (entity.upValueDto.upCount + entity.upValueDto.downCount >= 10) {
            holder.likeText.setVisibility(View.VISIBLE);
            holder.percentImage.setImageResource(R.drawable.img_percent_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    holder.percentImage.getLayoutParams();
            // Both branches reset the image and its left margin because holders are reused;
            // otherwise a recycled row would keep the other branch's offset.
            params.leftMargin = DensityUtils.dpToPx(0.5);
            holder.percentImage.setLayoutParams(params);
            holder.likeText.setText(entity.upValueDto.upPercent + "");
        } else {
            holder.likeText.setVisibility(View.GONE);
            holder.percentImage.setImageResource(R.drawable.img_up_lock);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    holder.percentImage.getLayoutParams();
            params.leftMargin = DensityUtils.dpToPx(15.0);
            holder.percentImage.setLayoutParams(params);
        }
        // The format string takes totalInterestedCount first and totalAppreciationCount second.
        String msg = String.format(context.getString(R.string.rank_list_text_msg), entity.totalInterestedCount, entity.totalAppreciationCount);
        holder.msgText.setText(msg);
        // Passes the holder's own labelArea, which setLabels empties before adding the labels for
        // this entity.
        holder.setLabels(entity, context, holder.labelArea);

        // The listener is replaced on every bind, so a tap reports the entity and position from
        // the row's latest bind.
        holder.attentionView.setOnClickListener(view -> {
            if (listener != null)
                listener.onGameAttentionUpdated(entity, i);

        });
        // The loading state wins over the interest state, so while a request is in flight the
        // button shows loading whatever isInterst returns.
        if (entity.isAttentionLoading) {
            holder.attentionView.showLoading();
        } else {
            if (entity.isInterst()) {
                holder.attentionView.showSelected();
            } else {
                holder.attentionView.showNormal();
            }
        }

    }


    /**
     * 游戏的viewholder
     */
    static class GameViewHolder extends RecyclerView.ViewHolder {

        TextView rankText;
        TextView titleText;
        TextView likeText;
        FlexboxLayout labelArea;
        LeftRoundCornerRightShadowImageView coverImage;
        AttentionViewRect attentionView;
        ImageView percentImage;
        TextView msgText;
        Context context;

        /**
         * Views are looked up once here and reused for every later bind of this holder.
         */
        public GameViewHolder(View itemView, Context context) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.item_rank_list_rank);
            titleText = (TextView) itemView.findViewById(R.id.item_rank_list_title);
            likeText = (TextView) itemView.findViewById(R.id.item_rank_list_like);
            labelArea = (FlexboxLayout) itemView.findViewById(R.id.item_rank_list_labelArea);
            coverImage = (LeftRoundCornerRightShadowImageView) itemView.findViewById(R.id.item_rank_list_image);
            attentionView = (AttentionViewRect) itemView.findViewById(R.id.item_rankList_attention);
            rankText = (TextView) itemView.findViewById(R.id.item_rank_list_rank);
            titleText = (TextView) itemView.findViewById(R.id.item_rank_list_title);
            attentionView = (AttentionViewRect) itemView.findViewById(R.id.item_rankList_attention);
            percentImage = (ImageView) itemView.findViewById(R.id.item_rank_list_like_percent);
            msgText = (TextView) itemView.findViewById(R.id.item_rank_list_msg);

            this.context = context;

        }



        /**
         * Shows the rank counting from 1, so position 0 reads NO.1. The first three positions each
         * get their own badge background, and every later position shares img_4.
         */
        public void setRank(int i) {
            rankText.setText("NO." + (i + 1));
            switch (i) {
                case 0:
                    rankText.setBackgroundResource(R.drawable.img_1);
                    break;
                case 1:
                    rankText.setBackgroundResource(R.drawable.img_2);
                    break;
                case 2:
                    rankText.setBackgroundResource(R.drawable.img_3);
                    break;
                default:

                    rankText.setBackgroundResource(R.drawable.img_4);
                    break;
            }
        }

        /**
         * Fills labelArea with at most three labels, game types first and then impressions, adding
         * none once three children exist. A label hides its split marker when it is the third one
         * or the last label overall. For example, with two types and one impression, both types
         * keep their split and the impression, being last, hides it. With four types and no
         * impressions, the third type hides its split and the fourth is never added.
         */
        public void setLabels(RankListFragGameResponseEntity entity, Context context, FlexboxLayout labelArea) {

            // Cleared first because a recycled holder still holds the previous game's labels.
            labelArea.removeAllViews();
            if (entity != null && entity.gameTypeList.size() > 0) {
                for (int i = 0; i < entity.gameTypeList.size(); i++) {
                    // 游戏分类
                    View labelImg = LayoutInflater.from(context).inflate(R.layout.appreciate_img_label,
                            labelArea, false);
                    // The child count covers only labels added in this call, so the cap of three
                    // counts types and impressions together.
                    if (labelArea.getChildCount() < 3) {
                        RankListFragGameResponseEntity.GameTypeListBean gameTypeBean = entity.gameTypeList.get(i);
                        TextView labelName = (TextView) labelImg.findViewById(R.id.labelName);
                        View labelSplit = labelImg.findViewById(R.id.labelSplit);
                        // A type label is last overall only when it is the final type and no
                        // impressions follow, because the impression list is null or empty.
                        // Separately, the third label always drops its split.
                        if ((entity.impressList == null && (i == (entity.gameTypeList.size() - 1)))
                                || (entity.impressList != null && entity.impressList.size() == 0 && (i == (entity.gameTypeList.size() - 1)))
                                || (labelArea.getChildCount() == 2)) {
                            labelSplit.setVisibility(View.GONE);
                        }
                        labelName.setText(gameTypeBean.labelName);
                        labelArea.addView(labelImg);
                    }
                }
            }
            // 游戏印象
            if (entity != null && entity.impressList != null && entity.impressList.size() > 0) {
                // Impressions fill whatever room the types left; with three or more types, none
                // are added.
                for (int i = 0; i < entity.impressList.size(); i++) {
                    View labelImg = LayoutInflater.from(context).inflate(R.layout.appreciate_img_label,
                            labelArea, false);
                    if (labelArea.getChildCount() < 3) {
                        RankListFragGameResponseEntity.ImpressListBean impressBean = entity.impressList.get(i);
                        TextView labelName = (TextView) labelImg.findViewById(R.id.labelName);
                        View labelSplit = labelImg.findViewById(R.id.labelSplit);
                        // The last impression, or whichever label becomes the third child, hides
                        // its split marker.
                        if (i == (entity.impressList.size() - 1) || (labelArea.getChildCount() == 2)) {
                            labelSplit.setVisibility(View.GONE);
                        }
                        labelName.setText(impressBean.labelName);
                        labelArea.addView(labelImg);
                    }
                }
            }

        }

    }


}
