/*
 * Shows a list of videos in a dialog pinned to the bottom of the screen and reports the video the
 * user picks. Callers set the playing path and the listeners before the fragment is shown, and
 * pass the list and an optional height in the arguments. onCreate injects the presenter and reads
 * the arguments. onCreateView builds the list with an adapter that marks as playing the row whose
 * videoUrl equals the playing path. Checking another row's box hands that video to the select
 * listener and dismisses the dialog, and onDismiss then forwards to the dismiss listener.
 */
package com.netease.newapp.ui.game.morevideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseDialogFragment;
import com.netease.newapp.common.entity.video.VideoEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;

import java.util.List;

import javax.inject.Inject;

public class MoreVideoDialogFragment extends BaseDialogFragment implements MoreVideoContract.View2{

    @Inject
    MoreVideoPresenter presenter;

    private View foldButton;

    /** container height constraint*/
    private int height = 0;

    /** current change path*/
    private String playingPath;

    private List<VideoEntity> videos;

    private RecyclerView videoList;

    private OnVideoSelectListener selectListener;

    public interface OnVideoSelectListener {
        void onVideoSelected(VideoEntity videoEntity);
    }

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Must be called before onCreateView, because the adapter copies the value when it is built
     * there.
     */
    public void setPlayingPath(String playingPath) {
        this.playingPath = playingPath;
    }

    public void setOnVideoSelectListener(OnVideoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the dismissal first; the listener, if any, runs after it with the
        // same dialog.
        super.onDismiss(dialog);
        if(dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Makes the window transparent with no dimming, full width and content height, and pins it
        // to the bottom edge. setAttributes is needed for the changed fields of lp to take effect.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.moreVideoWindowAnim);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().getDecorView().setPadding(0,0,0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0;
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module wraps this fragment as the view, so the presenter injected here is built
        // against this instance.
        MoreVideoComponentImpl.builder().appComponent(MyApplication.getInstance().getAppComponent())
                .module(new MoreVideoModule(this)).build().inject(this);
        if(getArguments() != null){
            // getInt gives 0 when "height" is missing, and 0 means the layout keeps its own
            // height. The "video" value is cast unchecked to a list and stays null when absent.
            height = getArguments().getInt("height");
            videos = (List<VideoEntity>) getArguments().getSerializable("video");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.more_video_fragment, container, false);
        foldButton = root.findViewById(R.id.foldBtn);
        // The fold button simply closes the dialog, which runs onDismiss and its listener.
        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        videoList = (RecyclerView) root.findViewById(R.id.moreVideoList);
        videoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the path as it is now; changing playingPath on the fragment later does
        // not reach it.
        MoreVideoAdapter adapter = new MoreVideoAdapter(getContext(), playingPath);
        videoList.setAdapter(adapter);
        adapter.setData(videos);
        if(height != 0){
            // Posted so it runs after the root has been attached and given layout parameters. For
            // example, a height argument of 600 makes the root 600 px tall.
            root.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                    layoutParams.height = height;
                    root.setLayoutParams(layoutParams);
                }
            });
        }
        return root;
    }

    /**
     * Adapter for the dialog list. It keeps its own copy of the playing path, which the check
     * listener updates before it dismisses the dialog.
     */
    class MoreVideoAdapter extends BaseHeaderFooterAdapter<VideoEntity, MoreVideoAdapter.ViewHolder> {

        private String playingPath;

        public MoreVideoAdapter(Context context, String playingPath) {
            super(context, true);
            this.playingPath = playingPath;
        }

        @Override
        protected ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.more_video_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onItemClick(ViewHolder holder, int position) {
            super.onItemClick(holder, position);
            VideoEntity videoEntity = (VideoEntity) getItemAt(position);
            if(!holder.videoState.isChecked()){
                holder.videoState.setChecked(true);
                holder.videoState.setText(getString(R.string.playing));
            }
        }

        @Override
        protected void onBindItem(final ViewHolder holder, int position) {
            final VideoEntity video = (VideoEntity) getItemAt(position);
            ImageLoader3.getInstance().loadImage(video.getImageUrl(), holder.videoIcon, R.drawable.video_loading_icon, R.drawable.video_error_icon);
            holder.videoTime.setText(video.getVideoLength());
            // The old listener is detached first, because a recycled holder still carries the
            // listener of the video it showed before, and the setChecked calls below would
            // otherwise report that video.
            holder.videoState.setOnCheckedChangeListener(null);
            // TextUtils.equals treats two nulls as equal, so a null videoUrl matches a null
            // playing path.
            if(TextUtils.equals(video.videoUrl, playingPath)){
                holder.videoState.setChecked(true);
                holder.videoState.setText(getString(R.string.playing));
            } else{
                holder.videoState.setChecked(false);
                holder.videoState.setText(getString(R.string.doPlay));
            }
            holder.videoState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a change to checked counts, so unchecking, which the box allows,
                    // reports nothing.
                    if(isChecked){
                        playingPath = video.videoUrl;
                        if(selectListener != null) selectListener.onVideoSelected(video);
                        dismiss();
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



    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
