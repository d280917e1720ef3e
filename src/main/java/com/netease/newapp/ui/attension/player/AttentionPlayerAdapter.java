/*
 * Binds AttentionPlayerEntity rows into a header/footer RecyclerView adapter, showing nickname,
 * circular avatar, an honour badge and a follow-state button. The button is shown only when both
 * isSelf and isAttentionOther are true. Its clicks go, with the bound position, to the registered
 * OnAttentionClickListener. The fragment then changes the entity's flags and calls refreshItem to
 * redraw the row.
 */
package com.netease.newapp.ui.attension.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.attention.AttentionPlayerEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.attension.game.AttentionView;

public class AttentionPlayerAdapter extends BaseHeaderFooterAdapter<AttentionPlayerEntity, RecyclerView.ViewHolder> {

    private boolean isAttentionOther;
    private boolean isSelf;
    private OnAttentionClickListener listener;

    public AttentionPlayerAdapter(Context context, boolean isSelf, boolean isAtten) {
        super(context);
        this.isSelf = isSelf;
        isAttentionOther = isAtten;
    }

    /**
     * The value is only stored; rows already on screen keep their old button visibility until they
     * are bound again.
     */
    public void setSelf(boolean self) {
        isSelf = self;
    }

    @Override
    protected PlayerViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_attention_player, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final PlayerViewHolder holder = (PlayerViewHolder) viewHolder;
        final AttentionPlayerEntity entity = getItemAt(position);

        holder.nameView.setText(entity.nickname);

        holder.avatarView.setCircle(true);
        ImageLoader3.getInstance().showImageWithResIds(entity.headpic, holder.avatarView,
                R.drawable.img_circle_head, R.drawable.img_circle_head);
        // isAttentionLoading takes precedence over the follow status, so a row with a request in
        // flight shows the loading state whatever status holds.
        if (entity.isAttentionLoading) {
            holder.attentionView.showLoading();
        } else if (entity.isAttentionStatus()) {
            holder.attentionView.showAttentioned();
        } else {
            holder.attentionView.showAttentioning();
        }
        // Both branches set visibility because holders are recycled; without the else branch, a
        // shown button would carry over into rows that should hide it.
        if (isSelf && isAttentionOther) {
            holder.attentionView.setVisibility(View.VISIBLE);
        } else {
            holder.attentionView.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; position is the value captured when the row was bound.
        holder.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttentionClick(entity, position);
                }
            }
        });
        //处理vip头像
        if(entity.userHonourType == null){
            // A null userHonourType means no badge, and hiding it explicitly matters for recycled
            // holders that showed one before.
            holder.honourView.setVisibility(View.GONE);
        }else{
            holder.honourView.setVisibility(View.VISIBLE);
            ImageLoader3.getInstance().showImageNoCrop(entity.userHonourType.imageUrl,holder.honourView);
        }
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        this.listener = listener;
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(AttentionPlayerEntity entity, int position);
    }


    public static class PlayerViewHolder extends RecyclerView.ViewHolder {

        AttentionView attentionView;
        RoundCornerMaskImageView avatarView;
        TextView nameView;
        ImageView honourView;

        public PlayerViewHolder(View view) {
            super(view);
            attentionView = (AttentionView) view.findViewById(R.id.attentionView);
            avatarView = (RoundCornerMaskImageView) view.findViewById(R.id.ivPlayerPic);
            nameView = (TextView) view.findViewById(R.id.tvPlayerName);
            honourView = (ImageView) view.findViewById(R.id.ivUserHonour);
        }
    }
}
