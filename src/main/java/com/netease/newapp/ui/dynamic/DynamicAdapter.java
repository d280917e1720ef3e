/*
 * Binds feed entries to RecyclerView rows of two kinds. An entry whose contentType is 2 gets a
 * game row with author, digest, counts, a game card and up to three pictures; any other value gets
 * an article row with one picture. The view type is the entry's contentType, so onCreateItem, the
 * holder constructor and bindItem all branch on the same value, and a holder only ever receives
 * entries of its own kind. Off Wi-Fi with the Wi-Fi-only image setting on, pictures load through
 * custom targets that swap in tap-to-load placeholders when loading fails. Taps on the author, the
 * content and the game go to an optional ItemActionListener.
 */
package com.netease.newapp.ui.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.dynamic.DynamicResponseEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.helper.TextFormatter;
import com.netease.newapp.tools.thread.HandlerUtils;
import com.netease.newapp.tools.widget.imageview.LeftRoundCornerRightShadowImageView;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

public class DynamicAdapter extends BaseHeaderFooterAdapter
{
    /**
     * The tag is handed to HandlerUtils.removeCallbacks when the adapter is detached.
     */
    private String logTag = DynamicAdapter.class.getName();

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realPosition) {
        // The cast holds because onCreateItem always builds an ItemViewHolder, whatever the view
        // type.
        bindItem((ItemViewHolder) holder, realPosition);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
        bindItemView((ItemViewHolder) holder, realPosition);
    }

    /**
     * Holds the views of both row layouts, but the constructor looks up only the group for its
     * view type. The other group stays null, so a holder must only be bound to entries of the same
     * contentType.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        protected RoundCornerMaskImageView point;
        protected TextView notice;
        protected RoundCornerMaskImageView headPic;
        protected TextView nickName;
        protected TextView content;
        protected LeftRoundCornerRightShadowImageView gamePic;
        protected ImageView upOrDown;
        protected TextView gameName;
        protected TextView commentNum;
        protected TextView favourNum;
        protected RelativeLayout gameDetail;
        protected ImageView userHonour;
        protected TextView userAddress;
        protected LinearLayout picArea;
        protected TextView gamePlatName;
        protected RoundCornerMaskImageView picOne;
        protected RoundCornerMaskImageView picTwo;
        protected RoundCornerMaskImageView picThree;
        protected FrameLayout picOneArea;
        protected FrameLayout picTwoArea;
        protected FrameLayout picThreeArea;
        protected FrameLayout defaultPicOne;
        protected FrameLayout defaultPicTwo;
        protected FrameLayout defaultPicThree;

        protected RoundCornerMaskImageView articleUserIcon;
        protected TextView articleTitle;
        protected RoundCornerMaskImageView articlePic;
        protected TextView articleUserName;
        protected TextView articleCommentNum;
        protected ImageView articleUserHonour;
        protected TextView articleUserAddress;
        protected FrameLayout articleDefaultPicArea;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            // Type 2 is the game layout. Every other type falls through to the article lookups,
            // which mirrors the layout choice in createItemViewHolder.
            if (viewType == 2)
            {
                headPic = (RoundCornerMaskImageView) itemView.findViewById(R.id.ivHeadPic);
                nickName = (TextView) itemView.findViewById(R.id.tvNickName);
                content = (TextView) itemView.findViewById(R.id.tvContent);
                gamePic = (LeftRoundCornerRightShadowImageView) itemView.findViewById(R.id.ivGamePic);
                upOrDown = (ImageView) itemView.findViewById(R.id.ivUpOrDown);
                gameName = (TextView) itemView.findViewById(R.id.tvGamename);
                commentNum = (TextView) itemView.findViewById(R.id.tvCommentNum);
                favourNum = (TextView) itemView.findViewById(R.id.tvFavourNum);
                gameDetail = (RelativeLayout) itemView.findViewById(R.id.rlGameDetail);
                userHonour = (ImageView) itemView.findViewById(R.id.ivUserHonour);
                userAddress = (TextView) itemView.findViewById(R.id.tvUserAddress);
                picArea = (LinearLayout) itemView.findViewById(R.id.picArea);
                gamePlatName = (TextView)itemView.findViewById(R.id.gamePlatName);

                picOne = (RoundCornerMaskImageView)itemView.findViewById(R.id.ivPicOne);
                picTwo = (RoundCornerMaskImageView)itemView.findViewById(R.id.ivPicTwo);
                picThree = (RoundCornerMaskImageView)itemView.findViewById(R.id.ivPicThree);
                picOneArea = (FrameLayout)itemView.findViewById(R.id.picOneArea);
                picTwoArea = (FrameLayout)itemView.findViewById(R.id.picTwoArea);
                picThreeArea = (FrameLayout)itemView.findViewById(R.id.picThreeArea);
                defaultPicOne = (FrameLayout)itemView.findViewById(R.id.defaultPicOne);
                defaultPicTwo = (FrameLayout)itemView.findViewById(R.id.defaultPicTwo);
                defaultPicThree = (FrameLayout)itemView.findViewById(R.id.defaultPicThree);
            }
            else
            {
                articleUserIcon = (RoundCornerMaskImageView) itemView.findViewById(R.id.ivUserIcon);
                articleTitle = (TextView)itemView.findViewById(R.id.tvTitle);
                articlePic = (RoundCornerMaskImageView)itemView.findViewById(R.id.contentPic);
                articleUserName = (TextView)itemView.findViewById(R.id.tvUserName);
                articleCommentNum = (TextView)itemView.findViewById(R.id.tvCommentNum);
                articleUserHonour = (ImageView) itemView.findViewById(R.id.ivUserHonour);
                articleUserAddress = (TextView) itemView.findViewById(R.id.tvUserAddress);
                articleDefaultPicArea = (FrameLayout) itemView.findViewById(R.id.defaultPicArea);
            }

            // The remark badge is looked up for both kinds because bindItem sets it before
            // branching on the type.
            point = (RoundCornerMaskImageView) itemView.findViewById(R.id.point);
            notice = (TextView) itemView.findViewById(R.id.tvNotice);
        }
    }

    @Override
    protected int getItemTypeForData(int position) {
        // Whatever contentType the entry carries becomes the view type. For example, 2 selects
        // item_dynamic, and any other value selects item_dynamic_article.
        return ((DynamicResponseEntity.DynamicEntity)getItemAt(position)).contentType;
    }

    public DynamicAdapter(Context context) {
        super(context, true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Passes this adapter's tag to HandlerUtils once the list releases the adapter.
        HandlerUtils.removeCallbacks(logTag);
    }

    protected void bindItemView(final ItemViewHolder holder, int realPosition)
    {

    }
    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // Must agree with the check in the ItemViewHolder constructor, or the holder would look up
        // ids in the wrong layout.
        if (viewType == 2)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic, parent, false);
        }
        else
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_article, parent, false);
        }
        return new ItemViewHolder(view, viewType);
    }

    protected void bindItem(final ItemViewHolder holder, int realPosition)
    {
        final DynamicResponseEntity.DynamicEntity entity = (DynamicResponseEntity.DynamicEntity) getItemAt(realPosition);
        final AuthorEntity author = entity.author;

        // The notice shows only when the entry has a remark and LoginManager reports the user info
        // as complete; both conditions must hold.
        if (!TextUtils.isEmpty(entity.remark) && LoginManager.isUserInfoComplete()) {
            holder.point.setVisibility(View.VISIBLE);
            holder.point.setCornerRadii(context.getResources().getDimensionPixelOffset(R.dimen.pointHeightOrWidth), context.getResources().getDimensionPixelOffset(R.dimen.pointHeightOrWidth));
            holder.notice.setVisibility(View.VISIBLE);
            holder.notice.setText(entity.remark);
        } else {
            holder.point.setVisibility(View.GONE);
            // The notice becomes INVISIBLE rather than GONE, so it keeps its space in the row
            // while the dot collapses.
            holder.notice.setVisibility(View.INVISIBLE);
        }

        // This branch matches the holder's fields because the view type was taken from the same
        // contentType.
        if (entity.contentType == 2) {
            holder.gamePic.setShadowLength(context.getResources().getDimension(R.dimen.gameRightShadowLength));
            holder.gamePlatName.setText(entity.gamePlatformName);

            holder.headPic.setCircle(true);
            if (author != null) {
                ImageLoader3.getInstance().showImageWithResIds(author.headpic, holder.headPic, R.drawable.img_circle_head, R.drawable.img_circle_head);
                holder.nickName.setText(author.nickname);
                setupHonour(author, holder.nickName, holder.userHonour, holder.userAddress);

                // Listeners are set again on every bind because holders are recycled. Each click
                // closure captures this row's author, and the listener field is read at click
                // time, so setItemActionListener may be called after binding.
                holder.headPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAuthorClick(author);
                        }
                    }
                });

                holder.nickName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAuthorClick(author);
                        }
                    }
                });

                holder.userHonour.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAuthorClick(author);
                    }
                });
            } else {
                // With no author, the recycled row must lose the previous author's picture, text
                // and click handlers.
                clearAuthor(holder.headPic, holder.nickName, holder.userHonour, holder.userAddress);
            }

            // All spaces are removed first, then each run of newlines becomes one space. For
            // example, "a b\n\nc" becomes "ab c".
            String digest = entity.contentDigest.replaceAll(" ", "").replaceAll("\n+", " ");
            holder.content.setText(TextFormatter.format(digest));

            holder.content.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAppreciationClick(entity.appreciationId);
                }
            });

            // Concatenating with an empty string turns the count into text; a bare int passed to
            // setText would be read as a string resource id.
            holder.commentNum.setText("" + entity.commentNum);
            holder.favourNum.setText("" + entity.praiseNum);

            final GameEntity game = entity.game;
            if (game != null) {
                holder.gameName.setText(game.gameName);
                ImageLoader3.getInstance().showImageWithResIds(game.coverImageUrl, holder.gamePic, R.drawable.game_loadfailed, R.drawable.game_loadfailed);

                holder.gameDetail.setOnClickListener(view -> {
                    // The link is checked at click time, so a game without linkUrl makes the card
                    // do nothing.
                    if (!TextUtils.isEmpty(game.linkUrl) && listener != null) {
                        listener.onGameClick(game);
                    }
                });
                if (entity.isUP()) {
                    holder.upOrDown.setImageResource(R.drawable.img_up);
                } else {
                    holder.upOrDown.setImageResource(R.drawable.img_down);
                }
            } else {
                // Clears everything set by the game branch so a recycled row shows no stale game.
                holder.gameName.setText("");
                holder.gamePic.setImageResource(R.drawable.game_loadfailed);
                holder.gameDetail.setOnClickListener(null);
            }

            // Sets visibility and sizes of the picture slots first; the placeholder taps below
            // only matter once loadPic has shown a placeholder.
            setupPicArea(holder.picArea, entity.imageList, holder, entity);
            // Tapping a placeholder loads that picture with plain showImage, with no Wi-Fi check,
            // and hides the placeholder.
            holder.defaultPicOne.setOnClickListener(view -> {
                setPicVisible(true, holder.picOne, 0, holder, entity);
                ImageLoader3.getInstance().showImage(entity.imageList.get(0), holder.picOne);
            });
            holder.defaultPicTwo.setOnClickListener(view -> {
                setPicVisible(true, holder.picTwo, 1, holder, entity);
                ImageLoader3.getInstance().showImage(entity.imageList.get(1), holder.picTwo);
            });
            holder.defaultPicThree.setOnClickListener(view -> {
                ImageLoader3.getInstance().showImage(entity.imageList.get(2), holder.picThree);
                setPicVisible(true, holder.picThree, 2, holder, entity);
            });
        }
        else
        {
            // Same space and newline cleanup as the game branch, but the text is shown as is,
            // without TextFormatter.
            String digest = entity.contentDigest.replaceAll(" ", "").replaceAll("\n+", " ");
            holder.articleTitle.setText(digest);
            holder.articleCommentNum.setText(""+entity.commentNum);

            holder.articleUserIcon.setCircle(true);
            if (author != null) {
                ImageLoader3.getInstance().showImageWithResIds(author.headpic, holder.articleUserIcon, R.drawable.img_circle_head, R.drawable.img_circle_head);
                holder.articleUserName.setText(author.nickname);
                setupHonour(author, holder.articleUserName, holder.articleUserHonour, holder.articleUserAddress);

                holder.articleUserIcon.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAuthorClick(author);
                    }
                });

                holder.articleUserName.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAuthorClick(author);
                    }
                });

                holder.articleUserHonour.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAuthorClick(author);
                    }
                });
            } else {
                clearAuthor(holder.articleUserIcon, holder.articleUserName, holder.articleUserHonour, holder.articleUserAddress);
            }

            // With no images, the drawable is cleared so a recycled row cannot keep showing the
            // previous picture.
            if (entity.imageList == null || entity.imageList.isEmpty()) {
                //没有图
                holder.articlePic.setImageDrawable(null);
                holder.articlePic.setVisibility(View.GONE);
                holder.articleDefaultPicArea.setVisibility(View.GONE);
            } else {
                //有图

                if (!NetworkUtils.isWifiConnected() && AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                    ImageLoader3.getInstance().showImageOptions(entity.imageList.get(0), true, true, new ImageViewTarget(holder.articlePic) {
                        @Override
                        protected void setResource(@Nullable Object resource) {
                            showDrawable((Drawable) resource);
                        }

                        // On success the placeholder is hidden and the loaded drawable shown.
                        protected void showDrawable(@Nullable Drawable resource) {
                            holder.articleDefaultPicArea.setVisibility(View.GONE);
                            holder.articlePic.setImageDrawable(resource);
                            setImageVisible(true, holder.articlePic, entity);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            holder.articleDefaultPicArea.setVisibility(View.VISIBLE);
                            setImageVisible(false, holder.articlePic, entity);
                        }
                    });

                } else {
                    // Otherwise the picture loads straight into the view and the placeholder is
                    // hidden at once.
                    ImageLoader3.getInstance().showImageWithFlags(entity.imageList.get(0), holder.articlePic, true, true);
                    setImageVisible(true, holder.articlePic, entity);
                    holder.articleDefaultPicArea.setVisibility(View.GONE);
                }
            }
            // Tapping the placeholder reloads the first image with plain showImage and hides the
            // placeholder.
            holder.articleDefaultPicArea.setOnClickListener(view -> {
                setImageVisible(true, holder.articlePic, entity);
                ImageLoader3.getInstance().showImage(entity.imageList.get(0), holder.articlePic);
                holder.articleDefaultPicArea.setVisibility(View.GONE);
            });
        }


    }

    /**
     * INVISIBLE keeps the picture's space in the layout, and hiding it also drops its click
     * listener.
     */
    private void setImageVisible(boolean visible, RoundCornerMaskImageView imageView, DynamicResponseEntity.DynamicEntity entity) {
        if (visible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Shows one wide picture when the list has one or two entries, and three equal pictures when
     * it has three or more; entries past the third are not shown. A null or empty list hides the
     * whole area.
     */
    private void setupPicArea(final LinearLayout picArea, final List<String> imgArray, final ItemViewHolder holder, final DynamicResponseEntity.DynamicEntity entity) {
        if (imgArray == null || imgArray.isEmpty()) {
            picArea.setVisibility(View.GONE);
        } else {
            picArea.setVisibility(View.VISIBLE);
            // All placeholders are reset first, so a recycled row starts with none until a failed
            // load shows one.
            holder.defaultPicOne.setVisibility(View.GONE);
            holder.defaultPicTwo.setVisibility(View.GONE);
            holder.defaultPicThree.setVisibility(View.GONE);

            int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.picMarginRight);
            // One LayoutParams instance is built here and shared by every picture set below, with
            // a fixed right margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = marginRight;

            // With one or two images only the first slot is used, and slots two and three are
            // hidden.
            if (imgArray.size() < 3) {
                holder.picTwoArea.setVisibility(View.GONE);
                holder.picThreeArea.setVisibility(View.GONE);
                holder.picOneArea.setVisibility(View.VISIBLE);

                // The height comes from the screen width. For example, a width of 1080 gives
                // (int)(1080 / 2.347) = 460 pixels.
                params.height = (int)(ScreenUtil.screenWidth / 2.347);
                holder.picOne.setLayoutParams(params);

                // The Wi-Fi-only path goes through loadPic, whose target decides between the
                // picture and its placeholder.
                if (!NetworkUtils.isWifiConnected() && AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                    loadPic(imgArray.get(0), 0, holder.picOne, holder, entity);

                } else {
                    holder.picOne.setVisibility(View.VISIBLE);
                    setPicVisible(true, holder.picOne, 0, holder, entity);
                    ImageLoader3.getInstance().showImageWithFlags(imgArray.get(0), holder.picOne, true, false);
                }
            } else {
                holder.picThreeArea.setVisibility(View.VISIBLE);
                holder.picTwoArea.setVisibility(View.VISIBLE);
                holder.picOneArea.setVisibility(View.VISIBLE);

                // Each of the three pictures is 30 percent of the screen width. For example, a
                // width of 1080 gives 324 pixels.
                params.height = (int)(ScreenUtil.screenWidth * 0.3);
                holder.picOne.setLayoutParams(params);
                holder.picTwo.setLayoutParams(params);
                holder.picThree.setLayoutParams(params);

                if (!NetworkUtils.isWifiConnected() && AppSettings.isDownloadImgAndPlayOnlyWifi()) {
                    loadPic(imgArray.get(0), 0, holder.picOne, holder, entity);
                    loadPic(imgArray.get(1), 1, holder.picTwo, holder, entity);
                    loadPic(imgArray.get(2), 2, holder.picThree, holder, entity);

                } else {
                    setPicVisible(true, holder.picOne, 0, holder, entity);
                    setPicVisible(true, holder.picTwo, 1, holder, entity);
                    setPicVisible(true, holder.picThree, 2, holder, entity);
                    ImageLoader3.getInstance().showImageWithFlags(imgArray.get(0), holder.picOne, true, true);
                    ImageLoader3.getInstance().showImageWithFlags(imgArray.get(1), holder.picTwo, true, true);
                    ImageLoader3.getInstance().showImageWithFlags(imgArray.get(2), holder.picThree, true, true);

                }
            }
        }
    }



    /**
     * Index 0 maps to the first placeholder and 1 to the second; any other index maps to the
     * third. Showing a picture hides its placeholder, and hiding a picture shows the placeholder
     * and removes the picture's click listener.
     */
    private void setPicVisible(boolean visible, ImageView imageView, int position, final ItemViewHolder holder, final DynamicResponseEntity.DynamicEntity entity) {
        if (visible) {
            imageView.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.defaultPicOne.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.defaultPicTwo.setVisibility(View.GONE);
            } else {
                holder.defaultPicThree.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(null);
            if (position == 0) {
                holder.defaultPicOne.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                holder.defaultPicTwo.setVisibility(View.VISIBLE);
            } else {
                holder.defaultPicThree.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads one picture through a custom target. On success it shows the drawable and hides the
     * placeholder at this position; on failure it hides the picture and shows that placeholder.
     */
    private void loadPic(String url, final int position, final RoundCornerMaskImageView imageView,
                         final ItemViewHolder holder, final DynamicResponseEntity.DynamicEntity entity) {
        ImageLoader3.getInstance().showImageOptions(url, true, true, new ImageViewTarget(imageView) {
            @Override
            protected void setResource(@android.support.annotation.Nullable Object resource) {
                showDrawable((Drawable) resource);
            }

            protected void showDrawable(@android.support.annotation.Nullable Drawable resource) {
                imageView.setImageDrawable(resource);
                setPicVisible(true, imageView, position, holder, entity);
            }

            @Override
            public void onLoadFailed(@android.support.annotation.Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                setPicVisible(false, imageView, position, holder, entity);
            }
        });
    }

    /**
     * The badge and the info line show only when the author has an honour type. The info line also
     * needs non-empty ensureInfo.
     */
    private void setupHonour(AuthorEntity author, TextView nameView, ImageView honourImageView, TextView ensureInfoView) {
        if (author.userHonourType == null) {
            honourImageView.setVisibility(View.GONE);
            ensureInfoView.setVisibility(View.GONE);
        } else {
            honourImageView.setVisibility(View.VISIBLE);
            ImageLoader3.getInstance().showImageNoCrop(author.userHonourType.imageUrl, honourImageView);
            if (TextUtils.isEmpty(author.ensureInfo)) {
                ensureInfoView.setVisibility(View.GONE);
            } else {
                ensureInfoView.setVisibility(View.VISIBLE);
                // Rewrites the author's own field, replacing each full-width comma with " · ". For
                // example, "A，B" becomes "A · B". A second bind finds no commas left, so the text
                // stays the same.
                author.ensureInfo = author.ensureInfo.replaceAll("，", " · ");
                ensureInfoView.setText(author.ensureInfo);
            }
        }
    }

    /**
     * May be null. Every click handler checks for null before forwarding.
     */
    private ItemActionListener listener;

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter's taps: the author of a row, the appreciation id of the content, and a
     * game that has a link.
     */
    public static interface ItemActionListener {
        void onAuthorClick(AuthorEntity author);
        void onAppreciationClick(int id);
        void onGameClick(GameEntity game);
    }

    /** A row without an author: the default head, no name, honour or address, and nothing to tap. */
    private static void clearAuthor(ImageView head, TextView name, View honour, View address) {
        head.setImageResource(R.drawable.img_circle_head);
        name.setText("");
        honour.setVisibility(View.GONE);
        address.setVisibility(View.GONE);
        head.setOnClickListener(null);
        name.setOnClickListener(null);
        honour.setOnClickListener(null);
    }
}
