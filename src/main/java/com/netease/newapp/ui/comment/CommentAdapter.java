/*
 * Binds comment entities to rows of a header/footer RecyclerView adapter. onCreateItem and
 * onBindItem route through createItemViewHolder and bindItem, which fill a CommentViewHolder with
 * avatar, name, trimmed content, relative time, like count, like state and honour icon. Each
 * clickable view forwards to the one CommentActionListener set through setOnItemClickListener, and
 * a click does nothing while no listener is set. bindReplies rebuilds the reply area on every
 * bind, using createReplyView to build each reply row as either a one-line coloured text or an
 * inflated three-field layout. It adds a "more" line when the reply count is above two.
 */
package com.netease.newapp.ui.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.util.TimeFormatter;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class CommentAdapter extends BaseHeaderFooterAdapter<CommentResponseEntity.CommentEntity, RecyclerView.ViewHolder> {
    /**
     * Null until setOnItemClickListener is called. The click handlers read this field when the
     * click happens, not when the row is bound, so a listener set after binding still receives
     * clicks.
     */
    private CommentActionListener listener;

    public CommentAdapter(Context context) {
        super(context);
    }

    protected CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is passed only so the layout's params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every item holder coming from onCreateItem, which always builds a
        // CommentViewHolder.
        bindItem((CommentViewHolder) holder, position);
    }

    protected void bindItem(final CommentViewHolder holder, final int position) {
        final CommentResponseEntity.CommentEntity entity = (CommentResponseEntity.CommentEntity) getItemAt(position);

        holder.headPic.setCircle(true);
        ImageLoader3.getInstance().showImageWithResIds(entity.headpic, holder.headPic,
                R.drawable.img_circle_head, R.drawable.img_circle_head);
        holder.nameView.setText(entity.nickname);
        // A null or empty comment shows an empty string. Other content is trimmed, so text such as
        // "  hi\n" displays as "hi", without a trailing blank line.
        if (TextUtils.isEmpty(entity.commentContent)) {
            holder.contentView.setText("");
        } else {
            holder.contentView.setText(entity.commentContent.trim());
        }
        holder.timeView.setText(TimeFormatter.formatRelativeTime(entity.updateTime));
        // A count of 0 shows the zan string resource instead of a number; a count of 5 shows "5".
        holder.favourView.setText(entity.agreeNum == 0 ? context.getString(R.string.zan) : "" + entity.agreeNum);

        // Only agreeState 1 gets the accent colour and the like2 icon; any other value gets the
        // date colour and the plain icon. Both branches set the colour and the icon, so a recycled
        // row never keeps the previous comment's like look.
        if (entity.agreeState == 1) { // 赞
            holder.favourView.setTextColor(context.getResources().getColor(R.color.common_comment_publish_accent_color));
            holder.favourView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_comment_like2), null, null, null);
        } else { //取消赞
            holder.favourView.setTextColor(context.getResources().getColor(R.color.common_comment_date_color));
            holder.favourView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_comment_like), null, null, null);
        }

        // Listeners are replaced on every bind so each one captures this row's entity, position
        // and holder rather than those of the comment the recycled view last showed.
        holder.favourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(holder.favourView, entity, position, holder);
                }
            }
        });
        holder.contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCommentClick(holder, position, entity);
            }
        });
        // The avatar, the nickname and the honour icon all lead to onUserClick with the same
        // entity.
        holder.headPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(entity);
                }
            }
        });
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(entity);
                }
            }
        });
        // The reply button passes true, while a tap on the reply area below passes false, so the
        // listener can tell which entry point was used.
        holder.replyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyClick(entity, true);
            }
        });

        // A one-shot flag on the entity. It is cleared before the animation starts, so the scale
        // animation plays once and not again each time scrolling rebinds this row.
        if (entity.localNeedAnimation) {
            entity.localNeedAnimation = false;
            ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.zan_scale_animation);
            holder.favourView.startAnimation(scaleAnimation);
        }

        bindReplies(entity, holder);
        holder.replyArea.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyClick(entity, false);
            }
        });

        // user honour
        if (entity.userHonourType == null) {
            // GONE, not INVISIBLE, so rows without an honour take no space for the icon.
            holder.honourIcon.setVisibility(View.GONE);
        } else {
            holder.honourIcon.setVisibility(View.VISIBLE);
            ImageLoader3.getInstance().showImageNoCrop(entity.userHonourType.imageUrl, holder.honourIcon);
        }
        holder.honourIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(entity);
            }
        });
    }

    private void bindReplies(CommentResponseEntity.CommentEntity entity, CommentViewHolder holder) {
        // On a null entity or a null or empty list, the area is hidden and returns early. Any old
        // child views stay inside it, hidden, until a later bind with replies clears them.
        if (entity == null || entity.replyList == null || entity.replyList.isEmpty()) {
            holder.replyArea.setVisibility(View.GONE);
            return;
        }

        holder.replyArea.setVisibility(View.VISIBLE);
        // The holder is recycled, so without clearing, replies from earlier comments would pile up
        // under this one.
        holder.replyArea.removeAllViews();

        // One LayoutParams instance is shared by every reply row, giving each the same full width
        // and the same bottom gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
        for (int i = 0; i < entity.replyList.size(); i++) {
            View view = createReplyView(entity.replyList.get(i), holder.replyArea);
            view.setLayoutParams(lp);
            holder.replyArea.addView(view);
        }

        // Depends on replyNum, not on how many replies replyList holds. For example, replyNum 5
        // with two listed replies shows those two rows plus a more line formatted with 5, while
        // replyNum 2 shows no more line.
        if (entity.replyNum > 2) {
            BaseTextView moreView = new BaseTextView(context);
            moreView.setTextSize(10);
            moreView.setTextColor(context.getResources().getColor(R.color.common_comment_more));
            moreView.setText(context.getString(R.string.reply_more, entity.replyNum));
            moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_library_more), null);
            moreView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.commentItemMoreReplyPadding));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
            moreView.setLayoutParams(lp1);
            holder.replyArea.addView(moreView);
        }
    }

    /**
     * replyType 1 builds a single-line, end-ellipsized text view; every other type inflates
     * item_comment_reply.
     */
    private View createReplyView(ReplyResponseEntity.ReplyEntity replyEntity, LinearLayout replyArea) {
        View view = null;
        if (1 == replyEntity.replyType) {
            BaseTextView textView = new BaseTextView(context);
            view = textView;
            textView.setTextSize(13);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(context.getResources().getColor(R.color.common_comment_item_reply_color));

            // The span colours everything from the start through the first colon. For a formatted
            // string such as "Ann:hi", index is 3 and the span covers 0 to 4, "Ann:". If the
            // nickname itself holds a colon, the colouring stops inside the name. When the string
            // has no colon, setText is never called and the view stays empty.
            String content = context.getString(R.string.reply_item_txt, replyEntity.replyUpUserNickname, replyEntity.replyContent);
            if (!TextUtils.isEmpty(content) && content.contains(":")) {
                int index = content.indexOf(":");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.common_comment_reply_text));
                stringBuilder.setSpan(span, 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(stringBuilder);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, replyArea, false);
            TextView replyUserView = (TextView) view.findViewById(R.id.tvReplyUser);
            TextView replyUserBView = (TextView) view.findViewById(R.id.tvRepliedUser);
            TextView replyContentView = (TextView) view.findViewById(R.id.tvReplyContent);

            replyUserView.setText(replyEntity.replyUpUserNickname);
            // The " : " separator is added here in code, not taken from a resource, so the replied
            // nickname and the content read as "name : text".
            replyUserBView.setText(replyEntity.repliedUpUserNickname + " : ");
            replyContentView.setText(replyEntity.replyContent);
        }

        return view;
    }

    /**
     * Replaces any earlier listener. Rows that are already bound pick up the new one at their next
     * click, because their handlers read the field.
     */
    public void setOnItemClickListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public interface CommentActionListener {
        /**
         * Receives the view, position and holder as well as the entity, so the like state and
         * count can be changed in place on the bound row.
         */
        void onLikeClick(TextView v, CommentResponseEntity.CommentEntity entity, int position, CommentViewHolder holder);

        void onUserClick(CommentResponseEntity.CommentEntity entity);

        void onReplyClick(CommentResponseEntity.CommentEntity entity, boolean isCommentReply);

        void onCommentClick(CommentViewHolder holder, int position, CommentResponseEntity.CommentEntity entity);
    }

    /**
     * Looks up each child view once per inflated row, so bindItem only sets values. It is a
     * non-static inner class, so it keeps a reference to the adapter.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        protected RoundCornerMaskImageView headPic;
        protected TextView nameView;
        protected TextView contentView;
        protected TextView timeView;
        protected TextView favourView;

        private TextView replyButton;
        private ImageView honourIcon;

        protected LinearLayout replyArea;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.headPic = (RoundCornerMaskImageView) itemView.findViewById(R.id.ivCommentHeadPic);
            this.nameView = (TextView) itemView.findViewById(R.id.tvCommentName);
            this.contentView = (TextView) itemView.findViewById(R.id.tvCommentMsg);
            this.timeView = (TextView) itemView.findViewById(R.id.tvCommentTime);
            this.favourView = (TextView) itemView.findViewById(R.id.tvFavourNum);
            this.replyArea = (LinearLayout) itemView.findViewById(R.id.replyArea);
            this.replyButton = (TextView) itemView.findViewById(R.id.tvReply);
            this.honourIcon = (ImageView) itemView.findViewById(R.id.ivUserHonour);
        }
    }
}
