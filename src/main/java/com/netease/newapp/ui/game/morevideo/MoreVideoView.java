/*
 * A vertical panel that lists videos under a title header, slides down into view and back up, and
 * reports the chosen video without closing itself. setHeight fixes the panel's height and parks it
 * one height above its place, and slideIn and slideOut animate between that offset and zero. The
 * playing path set by the owner decides which row shows as playing. Checking another row makes
 * that row the playing path and calls the URL-change listener, while the fold button calls the
 * fold listener. Each constructor runs initViews, which the list and title setters rely on.
 */
package com.netease.newapp.ui.game.morevideo;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.video.VideoEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

import java.util.List;

public class MoreVideoView extends LinearLayout{

    /** current change path*/
    private String playingPath;

    public interface OnFoldListener{
        void onFold();
    }

    public interface OnUrlChangeListener{
        void onUrlChanged(VideoEntity videoEntity);
    }

    private View foldButton;
    private RecyclerView videoList;
    private MoreVideoAdapter adapter;
    private TextView titleView;

    private OnFoldListener dismissListener;
    private OnUrlChangeListener urlChangeListener;

    /**
     * Needs layout parameters already in place, so the view must be attached to a parent first.
     * For example, a height of 500 sets the height to 500 px and the translation to -500, just out
     * of sight above.
     */
    public void setHeight(int height){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        setTranslationY(-height);
    }

    /**
     * Only the data changes here; the title stays as the adapter's header.
     */
    public void setVideoList(List<VideoEntity> videoList){
        adapter.setData(videoList);
    }

    public void setOnUrlChangeListener(OnUrlChangeListener onUrlChangeListener){
        this.urlChangeListener = onUrlChangeListener;
    }

    /**
     * Read at the next bind, so rows already on screen change only once the adapter rebinds them.
     */
    public void setPlayingVideoPath(String playingVideoPath){
        this.playingPath = playingVideoPath;
    }

    public void setTitle(String title){
        titleView.setText(getResources().getString(R.string.moreVideoTitle, title));
    }

    public void setOnDismissListener(OnFoldListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public MoreVideoView(Context context) {
        this(context, null);
    }

    public MoreVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void slideOut(){
        // Moves up by the current layout height over 1000 ms, then hides the view. The listener is
        // removed on end or cancel because animate() returns the same animator each time, and a
        // later slideIn would otherwise hide the panel when it ends.
        animate().translationY(-getLayoutParams().height).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                animate().setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animate().setListener(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        }).setDuration(1000).start();
    }

    public void slideIn(){
        // Made visible before the animation so the slide back to zero can be seen.
        setVisibility(VISIBLE);
        animate().translationY(0).setDuration(1000).start();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.standard_split_Bg));
        // Inflates into this layout, so the fold button and list are found on the panel itself.
        LayoutInflater.from(getContext()).inflate(R.layout.more_video_fragment, this, true);
        foldButton = findViewById(R.id.foldBtn);
        foldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dismissListener != null) dismissListener.onFold();
            }
        });
        videoList = (RecyclerView) findViewById(R.id.moreVideoList);
        // The title is a header of the list, so it scrolls with the rows. Its height is 44.15 dp
        // converted to pixels by SizeUtils.
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.SizeUtils.dp2px(44.15f));
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
        titleView.setLayoutParams(layoutParams);
        // The size is already in pixels from getDimensionPixelSize, so it is applied as pixels,
        // not as sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Normal_13));
        titleView.setTextColor(getResources().getColor(R.color.standard_normal_color));
        videoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MoreVideoAdapter(getContext());
        adapter.addHeaderView(titleView);
        videoList.setAdapter(adapter);
    }

    class MoreVideoAdapter extends BaseHeaderFooterAdapter<VideoEntity, MoreVideoAdapter.ViewHolder> {

        public MoreVideoAdapter(Context context) {
            super(context, true);
        }

        @Override
        protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.more_video_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onItemClick(ViewHolder holder, int position) {
            // Checking the box fires the bind listener, which records the new path.
            // notifyDataSetChanged then rebinds every row, so the row that was playing goes back
            // to the play text and this one shows playing.
            super.onItemClick(holder, position);
            VideoEntity videoEntity = (VideoEntity) getItemAt(position);
            if(!holder.videoState.isChecked()){
                holder.videoState.setChecked(true);
                notifyDataSetChanged();
            }
        }

        @Override
        protected void onBindItem(final ViewHolder holder, int position) {
            final VideoEntity video = (VideoEntity) getItemAt(position);
            // The icon corners are rounded with a value of 14 passed to the image loader, with
            // loading and error placeholders.
            ImageLoader3.getInstance().loadRoundedImage(video.getImageUrl(), holder.videoIcon, recyclerView, 14, R.drawable.video_loading_icon, R.drawable.video_error_icon);
            holder.videoTime.setText(video.getVideoLength());
            // Detached before setChecked so that binding a recycled holder does not fire the
            // listener of the video it held before.
            holder.videoState.setOnCheckedChangeListener(null);
            if(TextUtils.equals(video.videoUrl, playingPath)){
                holder.videoState.setChecked(true);
                holder.videoState.setText(context.getString(R.string.playing));
            } else{
                holder.videoState.setChecked(false);
                holder.videoState.setText(context.getString(R.string.doPlay));
            }
            holder.videoState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unlike the dialog, this only updates the playing path and notifies the
                    // listener; the panel stays open, and other rows keep their old text until the
                    // next rebind.
                    if(isChecked){
                        playingPath = video.videoUrl;
                        if(urlChangeListener != null) urlChangeListener.onUrlChanged(video);
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.videoIcon)
            ImageView videoIcon;
            @BindView(R.id.videoTime)
            TextView videoTime;
            @BindView(R.id.videoState)
            CheckBox videoState;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
