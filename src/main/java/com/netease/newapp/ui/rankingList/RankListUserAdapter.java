/*
 * Renders one ranked user per row with an avatar, an optional honour badge, counts and a follow
 * button. The base header/footer adapter routes creation and binding here, and bindUserViewHolder
 * fills a UserViewHolder from the entity at the position. A tap on the follow button passes the
 * entity and position to the fragment's UserAttentionCallback. setUserId marks the current user,
 * whose row shows no follow button.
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

import com.netease.newapp.R;
import com.netease.newapp.common.entity.rankinglist.RankListFragUserResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.attension.game.AttentionView;

public class RankListUserAdapter extends BaseHeaderFooterAdapter {

    /**
     * May be null, in which case taps on the follow button do nothing.
     */
    private RankListFragment.UserAttentionCallback listener;

    /**
     * Stays -1 until setUserId is called. A row whose upUserId equals this value hides its follow
     * button; rows already bound only change once they are bound again.
     */
    private long userId = -1;

    public RankListUserAdapter(Context context,RankListFragment.UserAttentionCallback callback) {
        super(context);
        listener =callback;
    }

    public void setUserId(long l){
        userId =l;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int item) {
        return createUserViewHolder(parent,item);
    }


    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // onCreateItem always builds a UserViewHolder, so the cast matches the holders this class
        // creates.
        bindUserViewHolder((UserViewHolder)holder,position);
    }


    protected UserViewHolder createUserViewHolder(ViewGroup parent, int i) {
        return new RankListUserAdapter.UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_list_hot_user, parent, false), context);
    }

    protected void bindUserViewHolder(UserViewHolder holder, int i) {
        final RankListFragUserResponseEntity entity = (RankListFragUserResponseEntity)getItemAt(i);
        // For a null item nothing is set, so the recycled views keep what they showed before.
        if (entity != null) {
            holder.titleText.setText(entity.nickname);
            holder.setRank(i);
            holder.headImage.setCircle(true);

            ImageLoader3.getInstance().showImageWithResIds(entity.headpicUrl, holder.headImage, R.drawable.img_circle_head, R.drawable.img_circle_head);
            // The badge is hidden when there is no honour type, so a reused row does not keep
            // another user's badge.
            if (entity.userHonourType != null) {
                holder.honourImage.setVisibility(View.VISIBLE);
                ImageLoader3.getInstance().showImageNoCrop(entity.userHonourType.imageUrl, holder.honourImage);
            } else {
                holder.honourImage.setVisibility(View.GONE);
            }
            // The format string takes appreciationCount first and totalPraiseCount second.
            holder.appreciateText.setText(String.format(context.getString(R.string.rank_list_text_user), entity.appreciationCount, entity.totalPraiseCount));
            // INVISIBLE keeps the button's space, so the current user's row lines up with the
            // other rows.
            if (userId == entity.upUserId) {
                holder.attentionView.setVisibility(View.INVISIBLE);
            } else {
                holder.attentionView.setVisibility(View.VISIBLE);
                // Loading wins over the follow state; otherwise isInterst picks between the
                // followed look and the follow look.
                if (entity.isAttentionLoading) {
                    holder.attentionView.showLoading();
                } else {
                    if (entity.isInterst()) {
                        holder.attentionView.showAttentioned();
                    } else {
                        holder.attentionView.showAttentioning();
                    }
                }
                // The listener is replaced on every bind, so a tap reports the entity and position
                // from the row's latest bind.
                holder.attentionView.setOnClickListener(view -> {
                    if (listener != null)
                        listener.onUserAttentionUpdated(entity, i);
                });
            }
        }
    }

    /**
     * 用户的ViewHolder
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView rankText;
        TextView titleText;
        AttentionView attentionView;
        RelativeLayout rankLayout;
        RoundCornerMaskImageView headImage;
        ImageView honourImage;
        TextView appreciateText;

        Context context;

        /**
         * Views are looked up once here and reused for every later bind of this holder.
         */
        public UserViewHolder(View itemView, Context context) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.item_rank_list_rank);
            titleText = (TextView) itemView.findViewById(R.id.item_rank_list_title);
            attentionView = (AttentionView) itemView.findViewById(R.id.item_rankList_attention);
            rankLayout = (RelativeLayout) itemView.findViewById(R.id.item_rank_list_rank_rl);
            headImage = (RoundCornerMaskImageView) itemView.findViewById(R.id.item_rank_list_head_image);
            honourImage = (ImageView) itemView.findViewById(R.id.ivUserHonour);
            appreciateText = (TextView) itemView.findViewById(R.id.item_rank_list_appreciate_text);
            this.context = context;

        }

        /**
         * Writes the rank counting from 1 and picks a badge background for each of the first three
         * positions, with all later ranks sharing img_4_4. From position 9, which shows the
         * two-digit rank 10, the text gets a 2.75 dp left and 0.1 dp top margin instead of 5.75 dp
         * and 1.5 dp.
         */
        public void setRank(int i) {
            // i + 1 is evaluated before the empty string is appended, so position 0 prints 1 and
            // not 01.
            rankText.setText(i + 1 + "");

            // The same params object is changed in place and applied again at the end, so both
            // branches reset the margins on a reused holder.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankText.getLayoutParams();
            switch (i) {
                case 0:
                    rankLayout.setBackgroundResource(R.drawable.img_1_1);
                    break;
                case 1:
                    rankLayout.setBackgroundResource(R.drawable.img_2_2);
                    break;
                case 2:

                    rankLayout.setBackgroundResource(R.drawable.img_3_3);
                    break;
                default:
                    rankLayout.setBackgroundResource(R.drawable.img_4_4);
                    break;
            }

            if (i >= 9) {
                params.leftMargin = DensityUtils.dpToPx(2.75);
                params.topMargin = DensityUtils.dpToPx(0.1);
            } else {
                params.leftMargin = DensityUtils.dpToPx(5.75);
                params.topMargin = DensityUtils.dpToPx(1.5);
            }
            rankText.setLayoutParams(params);
        }

    }


}
