/*
 * Binds game illustrate entities to item_gameillustrate rows. onCreateItem and onBindItem are the
 * hooks the base header/footer adapter calls, and they forward to createItemHolder and
 * bindItemHolder. Each row shows an up or down icon, the cover image with a fallback drawable, the
 * game name, and either a draft label or the formatted creation time.
 */
package com.netease.newapp.ui.gameillustrate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.gameillustrate.GameIllustrateEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

public class GameIllustrateAdapter extends BaseHeaderFooterAdapter {


    /**
     * Holds the four child views, looked up once for each inflated row.
     */
    static class GameIllustrateViewHolder extends RecyclerView.ViewHolder {
        protected ImageView coverImage;
        protected ImageView appreciateIcon;
        protected TextView gameName;
        protected TextView timeText;

        public GameIllustrateViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.ivGamePic);
            appreciateIcon = (ImageView) view.findViewById(R.id.ivAppreciate);
            gameName = (TextView) view.findViewById(R.id.tvGameName);
            timeText = (TextView) view.findViewById(R.id.tvAppreciateTime);
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every item holder coming from onCreateItem below.
        bindItemHolder((GameIllustrateViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public GameIllustrateAdapter(Context context) {
        super(context);
    }

    protected GameIllustrateViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView;
        // attachToRoot is false because RecyclerView attaches the row itself.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_gameillustrate, parent, false);
        return new GameIllustrateViewHolder(convertView);
    }


    protected void bindItemHolder(final GameIllustrateViewHolder viewHolder, final int position) {
        GameIllustrateEntity entity = (GameIllustrateEntity) getItemAt(position);
        // Both branches set the icon, so a recycled row never keeps the previous entry's icon.
        if (entity.isUp()) {
            viewHolder.appreciateIcon.setImageResource(R.drawable.img_up);
        } else {
            viewHolder.appreciateIcon.setImageResource(R.drawable.img_down);
        }
        // game_loadfailed is passed for both resource slots of the image call.
        ImageLoader3.getInstance().showImageWithResIds(entity.coverImageUrl, viewHolder.coverImage, R.drawable.game_loadfailed, R.drawable.game_loadfailed);

        viewHolder.gameName.setText(entity.gameName);
        // Both branches set text, colour and size, because a recycled row may last have been bound
        // in the other state.
        if (entity.hasDraft) {
            viewHolder.timeText.setText(context.getResources().getText(R.string.illustration_draft));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.me_Illu_strate_date_color));
            // getDimension returns pixels, so COMPLEX_UNIT_PX applies the value without scaling it
            // again.
            viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.fontSize_Normal_13));
        } else {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.me_Illu_strate_date_color));
            // createTime is formatted by TimeFormatter.formatDate and inserted into the
            // appreciate_time_at pattern.
            viewHolder.timeText.setText(String.format(context.getResources().getString(R.string.appreciate_time_at), TimeFormatter.formatDate(entity.createTime)));
            viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.fontSize_Weak_105));
        }
    }
}
