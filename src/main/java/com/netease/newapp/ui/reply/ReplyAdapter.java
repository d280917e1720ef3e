/*
 * Shows the replies to a comment in a RecyclerView, filling in the item hooks onCreateItem and
 * onBindItem of a base adapter. Each row shows the replier's avatar, name and honour badge, plus
 * the replied-to user when the reply type is not 1. It also shows a relative time and a like
 * count. All taps go to one optional listener. The like count can play a one-shot scale animation,
 * driven by a flag on the entity.
 */
package com.netease.newapp.ui.reply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

public class ReplyAdapter extends BaseHeaderFooterAdapter<ReplyResponseEntity.ReplyEntity, RecyclerView.ViewHolder> {

    private OnReplyActionListener listener;

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ReplyAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can add the view itself. It is
     * protected, so a subclass may supply another holder.
     */
    protected ReplyViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reply_item, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        // The cast assumes every item holder came from inflateHolder, so a subclass that overrides
        // one of the two methods must keep them matching.
        bindHolder((ReplyViewHolder) holder, position);
    }


    protected void bindHolder(final ReplyViewHolder holder, final int position) {
        // Every bind sets every view, including both branches of each visibility and color choice,
        // because reused holders would otherwise keep a previous row's state.
        final ReplyResponseEntity.ReplyEntity entity = getItemAt(position);
        holder.nameText.setText(entity.replyUpUserNickname);
        holder.messageText.setText(entity.replyContent);
        holder.headPic.setCircle(true);
        ImageLoader3.getInstance().loadImage(entity.replyUpUserHeadpic, holder.headPic, R.drawable.img_circle_head,R.drawable.img_circle_head);
        // Type 1 hides the arrow icon and the replied-to name. Any other type shows them and fills
        // in the replied-to nickname.
        if (entity.replyType==1){
                holder.replyIcon.setVisibility(View.GONE);
                holder.userNameText.setVisibility(View.GONE);
        }else {
                holder.replyIcon.setVisibility(View.VISIBLE);
                holder.userNameText.setVisibility(View.VISIBLE);
                holder.userNameText.setText(entity.repliedUpUserNickname);
        }
        holder.timeText.setText(TimeFormatter.formatRelativeTime(entity.updateTime));
        // A zero count shows the localized like label instead of "0"; for example, agreeNum 12
        // shows "12".
        holder.favourText.setText((entity.agreeNum == 0 ? context.getString(R.string.zan) : (entity.agreeNum + "")));
        // Both the text color and the left icon follow agreeState, so a recycled row never keeps
        // the liked look.
        if (entity.agreeState == ReplyResponseEntity.ReplyEntity.AGREE_STATE) {
            holder.favourText.setTextColor(context.getResources().getColor(R.color.standard_accent_color));
            holder.favourText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_comment_like2), null, null, null);
        } else {
            holder.favourText.setTextColor(context.getResources().getColor(R.color.common_comment_date_color));
            holder.favourText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_comment_like), null, null, null);
        }
        // The click lambdas capture this bind's position and entity, and they are replaced on each
        // bind. While no listener is set, taps do nothing.
        holder.messageText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        holder.replyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyClick(entity);
            }
        });
        // Tapping the replied-to name opens the replied-to user, while the avatar and the honour
        // badge open the replier.
        holder.userNameText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(entity.repliedUpUserId);
            }
        });
        holder.headPic.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(entity.replyUpUserId);
            }
        });

        holder.favourText.setOnClickListener(v -> {
            if (null != listener) {
                listener.onLikeClick(position, entity);
            }
        });

        //用户头衔
        holder.honourIcon.setVisibility(entity.replyUserHonourType == null ? View.GONE : View.VISIBLE);
        // The badge is hidden when there is no honour type, and its image is loaded only when one
        // exists.
        if (entity.replyUserHonourType != null) {
            ImageLoader3.getInstance().displayImage(entity.replyUserHonourType.imageUrl, holder.honourIcon);
        }
        holder.honourIcon.setOnClickListener(v -> {
            if (null != listener) {
                listener.onUserClick(entity.replyUpUserId);
            }
        });

        // The flag is cleared before the animation starts, so it plays once; later rebinds of the
        // same entity, such as after scrolling, show the count without it.
        if (entity.localNeedAnimation) {
            entity.localNeedAnimation = false;
            ScaleAnimation scaleAnimation =
                    (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.zan_scale_animation);
            holder.favourText.startAnimation(scaleAnimation);
        }
    }

    /**
     * This single listener receives every tap that the rows route; passing null turns them all
     * off.
     */
    public void setOnItemClickListener(OnReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's views, looked up by id once when the holder is created so binding does not
     * search the layout again.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        RoundCornerMaskImageView headPic;
        TextView nameText;
        TextView userNameText;
        TextView messageText;
        TextView replyButton;
        TextView timeText;
        TextView favourText;
        ImageView replyIcon;
        ImageView honourIcon;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            headPic = (RoundCornerMaskImageView) itemView.findViewById(R.id.ivReplyHeadPic);
            nameText = (TextView) itemView.findViewById(R.id.tvReplyName);
            userNameText = (TextView) itemView.findViewById(R.id.tvReplyUserName);
            messageText = (TextView) itemView.findViewById(R.id.tvReplyMsg);
            timeText = (TextView) itemView.findViewById(R.id.tvReplyTime);
            replyButton = (TextView) itemView.findViewById(R.id.tvReply);
            favourText = (TextView) itemView.findViewById(R.id.tvFavourNum);
            replyIcon= (ImageView) itemView.findViewById(R.id.replyIcon);
            honourIcon = (ImageView) itemView.findViewById(R.id.ivUserHonour);
        }
    }

    /**
     * onItemClick and onLikeClick get the position captured at bind time; the others get the
     * entity or a user id.
     */
    public interface OnReplyActionListener {
        void onItemClick(int position);

        void onLikeClick(int position, ReplyResponseEntity.ReplyEntity replyEntity);

        void onUserClick(long userId);

        void onReplyClick(ReplyResponseEntity.ReplyEntity replyEntity);
    }
}
