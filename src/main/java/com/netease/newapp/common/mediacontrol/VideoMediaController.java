/*
 * Shows playback controls for a MediaPlayerControl in a PopupWindow laid over an anchor view,
 * rather than in MediaController's own window: play/pause, mute, scale and "more" buttons, a seek
 * bar, and elapsed and total time. The constructor inflates and binds the views. setAnchorView
 * must come before show, because it builds the popup, and show and hide do nothing without an
 * anchor. A Handler drives two timed messages: FADE_OUT hides the popup after a timeout, and
 * SHOW_PROGRESS refreshes the bar and time texts about once a second while the popup is visible
 * and the player is playing. The showing and dragging flags are shared by show, hide, the seek
 * listener and the handler.
 */
package com.netease.newapp.common.mediacontrol;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.newapp.common.R;

import java.util.Formatter;
import java.util.Locale;

import timber.log.Timber;

public class VideoMediaController extends MediaController {
    private Context context;
    private AudioManager audioManager;
    private SeekBar progressBar;
    private TextView totalTimeText, currentTimeText;
    /**
     * Set through setMediaPlayer. updateProgress and updatePlayPauseState treat null as nothing
     * playing, but togglePlayPause and the seek listener call it directly.
     */
    public MediaPlayerControl player;
    private View controllerView;
    private View anchorView;
    /**
     * Its Y position becomes the popup's vertical offset in show. When it is null, the popup sits
     * at the anchor's top.
     */
    private View offsetView;
    private PopupWindow popupWindow;
    /**
     * Set in show and cleared in hide. The SHOW_PROGRESS loop only reschedules itself while this
     * is true.
     */
    private boolean showing;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, updateProgress
     * returns 0 without touching the views, so the bar does not jump under the user's finger.
     */
    private boolean dragging;
    public int scaleMode;
    /**
     * formatter writes into timeBuilder, and formatTime clears the builder before each use, so
     * both fields are reused for every time string.
     */
    StringBuilder timeBuilder;
    Formatter formatter;
    private CheckBox volumeBtn;
    private ImageView scaleBtn;
    private CheckBox playPauseBtn;
    private CheckBox moreBtn;
    private ShowupListener showupListener;
    private PausePlayInterceptor pausePlayInterceptor;

    /**
     * togglePlayPause asks this interceptor first. If it returns true, the toggle is skipped.
     */
    public void setOnPausePlayClickListener(PausePlayInterceptor pausePlayInterceptor) {
        this.pausePlayInterceptor = pausePlayInterceptor;
    }

    @Override
    public void onFinishInflate() {
        // The constructor has already inflated controllerView, so this binds the same layout
        // again. That also fetches the AudioManager again and creates a new Formatter.
        super.onFinishInflate();
        if (controllerView != null) {
            bindViews(controllerView);
        }
    }

    public VideoMediaController(Context context) {
        super(context);
        // context must be assigned before inflateView, which uses it for the inflater and audio
        // services. After this returns, all button fields are bound, but the popup does not exist
        // until setAnchorView.
        this.context = context;
        inflateView();
    }

    public VideoMediaController(Context context, View _offsetView) {
        this(context);
        offsetView = _offsetView;
    }

    private void setupPopup() {
        // The size comes from the anchor's measured size, which is 0x0 if the anchor has not been
        // measured yet. show later resizes the popup to the anchor's laid-out width and height
        // anyway.
        popupWindow = new PopupWindow(
                controllerView, anchorView.getMeasuredWidth(),
                anchorView.getMeasuredHeight());
        // Disabling clipping lets the popup extend past the screen edges when the offset pushes it
        // down.
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.mvMediaControlAnimStyle);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Returning true consumes touches outside the popup. All other touches reach the
        // controller view.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        // Runs on every dismissal, including the one in hide, so listeners get onHide however the
        // popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (showupListener != null) {
                    showupListener.onHide();
                }
            }
        });
        // The controller takes focus itself so that it receives the key events handled in
        // dispatchKeyEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Syncing can call setChecked, which fires playPauseBtn's listener when the state changes.
        // The listener then calls start() or pause(), and either call matches the player's current
        // state.
        updatePlayPauseState();
    }

    public void releaseAudioFocus() {
        // The VideoView takes focus without a listener, so the focus is given up the same way.
        audioManager.abandonAudioFocus(null);
    }

    @Override
    public void setAnchorView(View view) {
        hide();
        this.anchorView = view;
        // Each call creates a new PopupWindow sized to the current anchor and replaces the
        // previous reference.
        setupPopup();
    }

    protected View inflateView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root means no parent layout params are applied. The popup's width
        // and height decide the size instead.
        controllerView = inflater.inflate(R.layout.media_controller, null);
        bindViews(controllerView);
        return controllerView;
    }

    public void setTouchListener(OnTouchListener touchListener) {
        // A null listener is ignored, so the existing touch listener stays in place.
        if (controllerView != null && touchListener != null) {
            controllerView.setOnTouchListener(touchListener);
        }
    }

    public void setLandScape(boolean isLandScape) {
        // Landscape hides the more button and shows the shrink icon. Portrait shows the more
        // button and the full-screen icon.
        if (isLandScape) {
            setMoreBtnVisibile(View.GONE);
            scaleBtn.setImageResource(R.drawable.btn_video_shrink);
        } else {
            setMoreBtnVisibile(View.VISIBLE);
            scaleBtn.setImageResource(R.drawable.btn_video_full);
        }
    }

    public void setMoreBtnVisibile(int visibile) {
        if (moreBtn != null) {
            moreBtn.setVisibility(visibile);
        }
    }

    public void setMoreBtnCheckState(boolean check) {
        if (moreBtn != null) {
            moreBtn.setChecked(check);
        }
    }

    public void toggleMute() {
        // A checked button gets unchecked, which unmutes through the listener set in bindViews,
        // and an unchecked one gets checked, which mutes through the same listener.
        if (volumeBtn.isChecked()) {
            volumeBtn.setChecked(false);

        } else {
            volumeBtn.setChecked(true);
        }
    }

    private void bindViews(View parent) {
        // A tap on the controller's background, rather than on a button, hides the popup.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // 音量
        volumeBtn = (CheckBox) parent.findViewById(R.id.volumnBtn);
        volumeBtn.requestFocus();

        volumeBtn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // A checked state means muted, so the check box mirrors the mute state of
                        // STREAM_MUSIC.
                        if (isChecked) {
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,
                                    true);
                        } else {
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC,
                                    false);
                        }
                    }
                });

        // 缩放
        scaleBtn = (ImageView) parent.findViewById(R.id.scaleBtn);

        // 暂停开始
        playPauseBtn = (CheckBox) parent.findViewById(R.id.playPauseBtn);
        playPauseBtn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Without a player, toggling the box changes only its look. With a player,
                        // checked starts playback and unchecked pauses it.
                        if (player != null) {
                            if (isChecked) {
                                player.start();
                            } else {
                                player.pause();
                            }
                        }
                    }
                });

        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        progressBar = (SeekBar) parent.findViewById(R.id.mc_play_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                progressBar.setOnSeekBarChangeListener(seekListener);
            }
            // A maximum of 1000 puts progress in tenths of a percent. updateProgress and
            // onProgressChanged both convert through the factor 1000.
            progressBar.setMax(1000);
        }

        totalTimeText = (TextView) parent.findViewById(R.id.mc_time_all_text);
        currentTimeText = (TextView) parent.findViewById(R.id.mc_time_now_text);

        moreBtn = (CheckBox) parent.findViewById(R.id.moreBtn);

        timeBuilder = new StringBuilder();
        // The Formatter is bound to timeBuilder, so format() appends to the builder that
        // formatTime resets.
        formatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    public void setMoreBtnCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        // This replaces any earlier listener. The background switches between the two drawables
        // even when listener is null, and the caller's listener runs after the swap.
        moreBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean objectItem) {
                if (objectItem) {
                    moreBtn.setBackground(getResources().getDrawable(R.drawable.btn_video_more_lose));
                } else {
                    moreBtn.setBackground(getResources().getDrawable(R.drawable.btn_video_more));
                }
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, objectItem);
                }
            }
        });
    }

    public void setScaleUpDownBtnClickListener(OnClickListener onClickListener) {
        scaleBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // Uses a default timeout of 5000 ms.
        show(5000);
    }

    private void refreshLayout() {
    }

    @Override
    public void show(int timeout) {
        // The popup itself is shown only on the first call. Later calls while it is visible skip
        // this block but still refresh the play/pause state, start a progress refresh and restart
        // the fade-out timer.
        if (!showing && anchorView != null) {
            updateProgress();
            refreshLayout();

            Timber.d("Anchor View top is " + anchorView.getTop());
            Timber.d("window width is " + popupWindow.getWidth() + " height is " + popupWindow.getHeight());

            popupWindow.setWidth(anchorView.getWidth());
            popupWindow.setHeight(anchorView.getHeight());

            // The popup is aligned to the top-left of the anchor's window. Its y offset is
            // offsetView's Y, for example 120 px when offsetView.getY() is 120.5.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                    0, offsetView == null ? 0 : (int) offsetView.getY());
            if (showupListener != null) {
                showupListener.onShow();
            }
            showing = true;
        }

        updatePlayPauseState();

        handler.sendEmptyMessage(SHOW_PROGRESS);

        Message msg = handler.obtainMessage(FADE_OUT);
        // A timeout of 0 schedules no fade-out and leaves any FADE_OUT that is already pending in
        // place. A nonzero timeout replaces the pending one.
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void hide() {
        if (anchorView == null) {
            return;
        }
        // Only the progress loop is cancelled here. Dismissing the popup fires the dismiss
        // listener, which calls onHide. showing is cleared even when dismiss throws.
        if (showing) {
            try {
                handler.removeMessages(SHOW_PROGRESS);
                popupWindow.dismiss();
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    /**
     * Hours appear only when they are nonzero and are not zero-padded. For example, 3725000 ms is
     * 3725 s, which gives "1:02:05", and 65000 ms gives "01:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        timeBuilder.setLength(0);

        if (hours > 0) {
            return formatter
                    .format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is in progress.
     * The handler uses the result to line up the next refresh.
     */
    private int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // The buffer percentage, 0 to 100, is scaled to the bar's 0 to 1000 range. For
            // example, 40 becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }

        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the controller keeps it visible for another 5 s and is consumed.
        show(5000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(5000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down event of a key press counts, so holding a key does not toggle
        // playback repeatedly.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        // Play/pause and back/menu keys are always reported as handled, including their up and
        // repeat events. Only other keys are passed on to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(5000);
                if (volumeBtn != null) {
                    volumeBtn.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
        } else {
            show(5000);
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public void updateMuteState() {
        // A volume of 0 checks the box, and a positive volume unchecks it. When the state changes,
        // the box's listener then mutes or unmutes STREAM_MUSIC to match.
        final int volume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume > 0) {
            volumeBtn.setChecked(false);
        } else {
            volumeBtn.setChecked(true);
        }
    }

    public void updatePlayPauseState() {
        // Does nothing before inflation. Otherwise a null or stopped player shows as paused.
        if (controllerView == null) {
            return;
        }

        if (player == null || !player.isPlaying()) {
            playPauseBtn.setChecked(false);
        } else {
            playPauseBtn.setChecked(true);
        }
    }

    private void togglePlayPause() {
        // the interceptor consumes the click by returning true
        if (player == null) {
            return;
        }
        boolean playing = true;
        // The interceptor receives the current playing state. If it returns true, the click is
        // consumed and the player is left alone.
        if (pausePlayInterceptor != null) {
            playing = !pausePlayInterceptor.onPausePlayClick(player.isPlaying());
        }
        if (playing) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePlayPauseState();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (volumeBtn != null) {
            volumeBtn.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        refreshLayout();
        super.setEnabled(enabled);
    }

    private OnClickListener toggleClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            show(5000);
        }
    };

    private OnClickListener rewindClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int pos = player.getCurrentPosition();
            pos -= 5000; // milliseconds
            player.seekTo(pos);
            updateProgress();
            show(5000);
        }
    };

    private OnClickListener forwardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int pos = player.getCurrentPosition();
            pos += 15000; // milliseconds
            player.seekTo(pos);
            updateProgress();
            show(5000);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout (3600000 ms) keeps the popup open for the whole drag.
            show(3600000);

            dragging = true;

            // By removing these pending progress messages we make sure
            // that we won't update the progress while the user adjusts
            // the seekbar.
            handler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // The progress value is mapped back to milliseconds. For example, progress 250 of a
            // 120000 ms duration seeks to 30000. A seek happens on every change the user makes,
            // not only on release.
            if (player == null) {
                return;
            }
            long newposition = (player.getDuration() * (long) progress) / 1000L;
            player.seekTo((int) newposition);
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // dragging must be cleared before updateProgress, which would otherwise return early.
            // The progress loop is then restarted, because onStartTrackingTouch removed it.
            dragging = false;
            updateProgress();
            updatePlayPauseState();
            show(5000);

            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * These are the two message codes the handler understands: hide the popup, and refresh
     * progress.
     */
    private final static int FADE_OUT = 1;
    private final static int SHOW_PROGRESS = 2;
    /**
     * Created with no Looper argument, the handler runs on the looper of the thread that
     * constructs the controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
            case FADE_OUT:
                hide();
                break;
            case SHOW_PROGRESS:
                pos = updateProgress();
                if (!dragging && showing && player != null && player.isPlaying()) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    // The delay aims the next refresh at the next whole second of playback. At
                    // position 12340 it waits 1000 - 340 = 660 ms. The loop stops when dragging,
                    // hidden or paused, and show or onStopTrackingTouch restarts it.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
            }
        }
    };

    public void setOnShowupListener(ShowupListener showupListener) {
        this.showupListener = showupListener;
    }

    /**
     * onShow is called right after show puts the popup on screen. onHide is called on every
     * dismissal of the popup.
     */
    public interface ShowupListener {

        void onShow();

        void onHide();
    }

    /**
     * Receives the player's current isPlaying value. Return true to consume the play/pause action.
     */
    public interface PausePlayInterceptor {

        boolean onPausePlayClick(boolean isPlaying);
    }
}
