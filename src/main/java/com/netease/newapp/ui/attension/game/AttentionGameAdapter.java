/*
 * Binds followed-game rows, each with a name, a cover image and an AttentionView button, on top of
 * the header and footer handling of BaseHeaderFooterAdapter. bindItem picks the button look from
 * the entity's loading and follow flags. It forwards button taps to the single
 * AttentionClickListener with the entity and its bind-time position.
 */
package com.netease.newapp.ui.attension.game;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.attention.AttentionGameEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

public class AttentionGameAdapter extends BaseHeaderFooterAdapter {

    //是否显示关注按钮
    private boolean showAttentionButton;

    private AttentionClickListener listener;

    public AttentionGameAdapter(Context context, boolean showAttentionButton) {
        super(context);
        this.showAttentionButton = showAttentionButton;
    }

    /**
     * Does not refresh rows itself; the new value shows only once rows are bound again, as after
     * the fragment's reload.
     */
    public void setShowAttentionButton(boolean showAttentionButton) {
        this.showAttentionButton = showAttentionButton;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((AttentionGameViewHolder) holder, position);
    }

    protected AttentionGameViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_attention_game, parent, false);
        return new AttentionGameViewHolder(itemView);
    }

    protected void bindItem(AttentionGameViewHolder holder, final int position) {
        final AttentionGameEntity entity = (AttentionGameEntity) getItemAt(position);
        holder.nameText.setText(entity.gameName);
        // The same placeholder drawable is used while loading and on failure.
        ImageLoader3.getInstance().showImageWithResIds(entity.coverImageUrl, holder.coverImage, R.drawable.game_loadfailed, R.drawable.game_loadfailed);

        // Loading takes precedence over the follow state, so a row waiting for the server always
        // shows the spinner.
        if (entity.isAttentionLoading) {
            holder.attentionView.showLoading();
        } else {
            if (entity.isAttentionStatus()) {
                holder.attentionView.showAttentioned();
            } else {
                holder.attentionView.showAttentioning();
            }
        }
        // A new listener per bind captures this row's entity and position; with a null listener,
        // taps do nothing.
        holder.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttentionClick(entity, position);
                }
            }
        });

        // Set on every bind because holders are reused across rows.
        if (showAttentionButton) {
            holder.attentionView.setVisibility(View.VISIBLE);
        } else {
            holder.attentionView.setVisibility(View.GONE);
        }
    }

    public void setListener(AttentionClickListener listener) {
        this.listener = listener;
    }

    public static class AttentionGameViewHolder extends RecyclerView.ViewHolder {

        AttentionView attentionView;

        ImageView coverImage;

        TextView nameText;

        public AttentionGameViewHolder(View itemView) {
            super(itemView);
            attentionView = (AttentionView) itemView.findViewById(R.id.attentionView);
            coverImage = (ImageView) itemView.findViewById(R.id.ivGameCover);
            nameText = (TextView) itemView.findViewById(R.id.tvGameName);
        }
    }


    /**
     * Implemented by the fragment to choose between a confirm dialog and an immediate toggle.
     */
    public interface AttentionClickListener {
        void onAttentionClick(AttentionGameEntity entity, int position);
    }

}
