package com.netease.newapp.ui.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.InterestEvent;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.entity.channel.ChannelEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.entity.platform.FileEntity;
import com.netease.newapp.common.entity.video.VideoEntity;
import com.netease.newapp.common.entity.web.GameDetailEntity;
import com.netease.newapp.common.mediacontrol.VideoMediaController;
import com.netease.newapp.common.picset.PicSetActivity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.ShareConfig;
import com.netease.newapp.common.util.DebugHelper;
import com.netease.newapp.common.util.FileCopier;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.web.UpWebview;
import com.netease.newapp.helper.UrlTemplateUtils;
import com.netease.newapp.protocol.BaseProtocol;
import com.netease.newapp.protocol.ErrorProtocol;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.tools.json.JsonUtils;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.textview.FontSettings;
import com.netease.newapp.tools.widget.view.CustomSwipeRefreshLayout;
import com.netease.newapp.ui.appreciate.AppreciateActivity;
import com.netease.newapp.ui.game.acquire.AcquireGameDialogFragment;
import com.netease.newapp.ui.game.morevideo.MoreVideoView;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.web.ArticleImageHelper;
import com.netease.newapp.ui.web.ShareHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class GameDetailActivity extends BaseActivity implements GameDetailContract.View2 {

  /**
   * Picked once when the class loads, by the debug flag; gameId is appended to it to form the page
   * URL used for stats, share links and BaseProtocol dispatch.
   */
  private static final String GAME_DETAIL_URL_PREFIX = DebugHelper.isDebug() ?
      "http://test.game.example/special/game-detail.html?gameId=" :
      "https://game.example/game/detail?gameId=";
  /**
   * Injected in onCreate before any other use, so loadGameDetail and toggleFollow must not run
   * before that injection.
   */
  @Inject GameDetailPresenter presenter;
  private int gameId;
  private String errorMessage = "";
  /**
   * Null until onDetailLoaded runs; every handler that reads it checks for null first, and most
   * also check gameDetail.game.
   */
  private GameDetailEntity gameDetail;
  private DefaultEmptyContentView emptyView;
  private UpWebview webView;
  private TextView titleView;
  private TextView wifiHintText;
  private TextView playWithoutWifiText;
  private TextView noVideoText;
  private View splitLine;
  private View navbarView;
  private CountSourceEntity countSource;
  private String sourceName;
  private String currentUrl;
  /**
   * Starts at Integer.MIN_VALUE; openImagePreview declares its own local of the same name and does
   * not touch this field.
   */
  private int currentIndex = Integer.MIN_VALUE;
  private FullScreenVideoView videoPlayer;
  private View videoArea;
  private View wifiArea;
  private View playBtn;
  private View loadingArea;
  private TextView loadingText;
  private TextView acquireBtn;
  private ImageView moreBtn;
  private float savedVideoY;
  private MoreVideoView moreVideoView;
  private CustomSwipeRefreshLayout refreshLayout;
  /**
   * Set only by the prepared and completion listeners and cleared by the error listener; a
   * non-null value makes the play-without-wifi button resume the existing player instead of
   * loading the path again.
   */
  private MediaPlayer mediaPlayer;
  private ImageView backBtn;
  private int statusBarHeight = 0;
  private int navBarHeight;
  private AcquireGameDialogFragment acquireDialog;
  private float density;
  /**
   * Passed as the page level to ShareHelper and CountEventReporter when sharing.
   */
  private String pageLevel = "A页";
  private AudioManager audioManager;
  private VideoMediaController videoController;
  private String placeholder = "";
  private boolean videoStarted = false;
  boolean firstVisible = true;
  boolean firstLoad = true;
  /**
   * OnPreparedListener to detect when the video is ready to play.
   */
  private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
      Timber.d("Player prepared");
      GameDetailActivity.this.mediaPlayer = mediaPlayer;
      loadingArea.setVisibility(View.GONE);
      playBtn.setVisibility(View.GONE);
      ((Animatable)loadingText.getCompoundDrawables()[1]).stop();
      // Playback starts as soon as the stream is ready, so setting the path in playVideo is all
      // that is needed to begin playing.
      mediaPlayer.start();
    }
  };
  private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
      Timber.d("Player completion");
      GameDetailActivity.this.mediaPlayer = mediaPlayer;
    }
  };
  private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
      // Clearing the player makes the next tap on the play-without-wifi text load the video path
      // again rather than resume a failed player.
      GameDetailActivity.this.mediaPlayer = null;
      videoPlayer.stopPlayback();
      loadingArea.setVisibility(View.GONE);
      ((Animatable)loadingText.getCompoundDrawables()[1]).stop();
      playBtn.setVisibility(View.VISIBLE);
      Timber.d("Player error");
      // Returning true marks the error as handled, which stops VideoView from showing its default
      // error dialog; the play button is shown instead so the user can retry.
      return true;
    }
  };
  private CompoundButton.OnCheckedChangeListener moreBtnCheckListener;
  private VideoEntity currentVideo;
  private int savedPosition;
  private List<VideoEntity> videoList;
  private List<ChannelEntity> channelList;
  /**
   * Registered in onCreate for phone-state, outgoing-call and alarm broadcasts, and unregistered
   * in onDestroy; any of them pauses the video.
   */
  private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      videoPlayer.pause();
    }
  };

  private ImmersionBar statusBar;

  @Override
  protected boolean useImmersionBar() {
    return false;
  }

  private void setStatusBar() {
    // Only in the light theme: dark status bar icons with 0.3 alpha are applied; in dark mode the
    // bar is left as onCreate set it.
    if (!AppSettings.isDayNightMode()) {
      if (statusBar == null) {
        statusBar = ImmersionBar.with(this);
      }
      statusBar.statusBarDarkFont(true, 0.3f).init();
    }
  }

  @Override protected void onStart() {
    super.onStart();
    setStatusBar();
  }

  /**
   * The extra keys "gameId" and "source_entity" must match the ones read back in onCreate; a
   * missing gameId becomes 0 there.
   */
  public static void start(Context context, int gameId, CountSourceEntity sourceEntity) {
    Intent intent = new Intent(context, GameDetailActivity.class);
    intent.putExtra("gameId", gameId);
    intent.putExtra("source_entity", sourceEntity);
    context.startActivity(intent);
  }

  @Override protected void onRestart() {
    super.onRestart();
    // Runs a page function only when Build.MODEL equals this exact model string; other devices do
    // nothing extra on restart.
    if ("PRO 7 Plus".equals(Build.MODEL)) {
      runJs("javascript:window.__lajimeizu()");
    }
  }

  /**
   * Delivered through EventBus, registered at the end of onCreate; it shows the empty view with
   * the game-missing text set by the overridden showEmpty.
   */
  @Subscribe public void onErrorEvent(ErrorProtocol.ErrorEntity error) {
    errorMessage = error.message;
    emptyView.show();
    emptyView.showEmpty();
  }

  @Subscribe public void onCancel(InterestEvent event) {
    // The empty argument tells the page that the interest change ended without a new state, so the
    // page can restore its follow button.
    runJs("javascript:__up_interest_done('')");
  }

  public void scrollPageToTop() {
    runJs("javascript:__up_trigger_fun('pageBScrollToTop')");
  }

  private void onTellData(String url) {
    String json = Uri.parse(url).getQueryParameter("data");
    DataEntity data = JsonUtils.fromJson(json, new TypeToken<DataEntity>() {});
    if (data != null) {
      // The sign of t is dropped, so scrolling either way by the same amount gives the same alpha.
      double t = Math.abs(data.t);
      if (t < navBarHeight) {
        // Alpha grows linearly with the offset: with navBarHeight 96 px and t = -48, alpha is 48 /
        // 96 = 0.5; from 96 upward the else branch fixes it at 1 and swaps in the other back and
        // more icons.
        float alpha = (float)(t / (float) navBarHeight);
        splitLine.setAlpha(alpha);
        titleView.setAlpha(alpha);
        navbarView.setAlpha(alpha);
        moreBtn.setImageResource(R.drawable.game_detail_more);
        backBtn.setImageResource(R.drawable.game_detail_back);
      } else {
        splitLine.setAlpha(1.f);
        titleView.setAlpha(1.f);
        navbarView.setAlpha(1.f);
        backBtn.setImageResource(R.drawable.btn_details_arrow);
        moreBtn.setImageResource(R.drawable.btn_more);
      }
    }
  }

  /**
   * On wifi the video loads at once and plays when prepared; otherwise nothing loads and the user
   * is asked to confirm through the wifi area.
   */
  private void playVideo() {
    if (currentVideo != null) {
      if (com.blankj.utilcode.util.NetworkUtils.isWifiConnected()) {
        Timber.d("setVideoPath");
        videoPlayer.setVideoPath(currentVideo.videoUrl);
        loadingArea.setVisibility(View.VISIBLE);
        ((Animatable)loadingText.getCompoundDrawables()[1]).start();
        wifiArea.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
      } else {
        playBtn.setVisibility(View.GONE);
        wifiArea.setVisibility(View.VISIBLE);
        String videoSize = getString(R.string.videoSize, currentVideo.getVideoSizeInMB());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
            getResources().getColor(R.color.standard_accent_color));
        SpannableString spannableString = new SpannableString(videoSize);
        // The accent color covers the text from its start through the first "M": for "12.3MB"
        // indexOf gives 4, so the span runs from 0 to 5 and colors "12.3M".
        spannableString.setSpan(colorSpan, 0, videoSize.indexOf("M") + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wifiHintText.setText(getString(R.string.playVideoWithoutWifiHint));
        playWithoutWifiText.setText(spannableString);
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // The position is saved whether the player was playing or already paused; a playing video that
    // cannot pause keeps playing and its position is not saved.
    if (videoPlayer != null && videoPlayer.isPlaying() && videoPlayer.canPause()) {
      videoPlayer.pause();
      savedPosition = videoPlayer.getCurrentPosition();
    } else if (videoPlayer != null && !videoPlayer.isPlaying()) {
      savedPosition = videoPlayer.getCurrentPosition();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys always return true, so the system default handling result from super is ignored
    // and the key is consumed here.
    boolean ret = true;
    // 系统支持音量键调整媒体声音大小
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
      super.onKeyDown(keyCode, event);
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        // All three keys act on STREAM_MUSIC, the stream the video plays on, showing the volume UI
        // and playing the feedback sound.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
      } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
      } else if(keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
      }
      if (videoController != null) {
        // The controller's mute indicator is refreshed after every volume key so it follows the
        // new stream volume.
        videoController.updateMuteState();
      }
    } else {
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Dependency injection must run first; presenter is used at the end of this method.
    GameDetailComponentImpl.builder().appComponent(MyApplication.getInstance().getAppComponent())
      .gameDetailModule(new GameDetailModule(this)).build()
      .inject(this);
    audioManager =
        (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    //初始化沉浸式状态栏
    statusBar = ImmersionBar.with(this);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    density = metrics.density;
    // After recreation the dialog fragment may already exist under its tag, so it is reused
    // instead of creating a second one.
    if (savedInstanceState != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      acquireDialog = (AcquireGameDialogFragment)fragmentManager.findFragmentByTag("acquireGameDialogFragment");
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
    filter.addAction("com.android.deskclock.ALARM_ALERT");
    filter.addAction("com.android.deskclock.ALARM_DONE");
    registerReceiver(pauseReceiver, filter);
    setContentView(R.layout.game_detail_activity);
    backBtn = findViewById(R.id.backBtn);
    moreVideoView = findViewById(R.id.moreVideoView);
    splitLine = findViewById(R.id.splitLine);
    titleView = findViewById(R.id.title);
    refreshLayout = findViewById(R.id.game_detail_refresh);
    refreshLayout.setColorSchemeResources(R.color.standard_accent_color);
    refreshLayout.setRefreshing(true);
    navbarView = findViewById(R.id.viewNavbar);
    ViewGroup.LayoutParams lp = navbarView.getLayoutParams();
    // The navbar grows by the status bar height because the status bar is made transparent further
    // down and the content is drawn under it.
    lp.height += statusBar.getStatusBarHeight(this);
    navbarView.setLayoutParams(lp);
    // videoplayer
    noVideoText = findViewById(R.id.tvNoVideo);
    videoArea = findViewById(R.id.videoArea);

    RelativeLayout contentContainer = findViewById(R.id.contentContainer);
    // Overrides change only the text shown: showEmpty uses the game-missing text and showAbnormal
    // the network error string.
    emptyView = new DefaultEmptyContentView(this){
      @Override public void showEmpty() {
        super.showEmpty();
        setText("啊噗，游戏内容不翼而飞啦");
      }

      @Override public void onRefresh() {
        super.onRefresh();
      }

      @Override public void showAbnormal() {
        super.showAbnormal();
        setText(R.string.network_error);
      }
    };
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    emptyView.setLayoutParams(params);
    // Inserted at index 0 so it lies below the other children of the container; it stays hidden
    // until an error or an empty page.
    contentContainer.addView(emptyView, 0);
    emptyView.setVisibility(View.GONE);
    webView = findViewById(R.id.webView);
    // A transparent background lets the views behind the WebView show through while the page
    // loads.
    webView.setBackgroundColor(0);
    webView.setListener(new UpWebview.PageListener() {
      @Override public boolean shouldOverrideUrl(WebView view, String url) {
        if (url.startsWith("up://publish/appreciate")) {
          openAppreciate(url);
        } else if (url.startsWith("up://game/getgame")) {
          showChannelList();
        } else if (url.startsWith("up://game/imagepreview")) {
          openImagePreview(url);
        } else if (url.startsWith("up://game/interest")) {
          setFollow(true);
        } else if (url.startsWith("up://game/uninterest")) {
          setFollow(false);
        } else if (url.startsWith("up://domready")) {
          onDomReady();
        } else if (url.startsWith("up://tell")) {
          onTellData(url);
        } else if (url.startsWith("up://image_cache")) {
          // Both image prefixes go to the same helper; the last argument is false for cached
          // images and true for the file_hd variant.
          ArticleImageHelper.getInstance().loadHdImage(GameDetailActivity.this, webView, url, false);
        } else if (url.startsWith("up://file_hd")) {
          ArticleImageHelper.getInstance().loadHdImage(GameDetailActivity.this, webView, url, true);
        } else {
          BaseProtocol.setSourceDetailType("游戏");
          return BaseProtocol.dispatch(GameDetailActivity.this, url, GAME_DETAIL_URL_PREFIX + gameId, sourceName,
            gameDetail != null && gameDetail.game != null? gameDetail.game.gameName : "");
        }
        return true;
      }

      @Override public void onPageFinished(WebView view, String url) {
        // Any URL finishing loading resets the source name used by later stats and share reports
        // to "Other".
        sourceName = "Other";
        currentUrl = view.getUrl();
        // The refresh spinner shown at startup is stopped and disabled once the page finishes;
        // onDomReady does the same if the page signals first.
        if(null != refreshLayout && refreshLayout.isRefreshing()){
          refreshLayout.setEnabled(false);
          refreshLayout.setRefreshing(false);
        }
      }
    });
    gameId = getIntent().getIntExtra("gameId", 0);
    countSource = (CountSourceEntity)getIntent().getSerializableExtra("source_entity");
    playWithoutWifiText = findViewById(R.id.playWithoutWifi);
    wifiHintText = findViewById(R.id.playWithoutWifiHint);
    wifiArea = findViewById(R.id.playWithOutWifiArea);
    playBtn = findViewById(R.id.playBtn);
    // The play button goes through playVideo so the wifi check runs before any loading.
    playBtn.setOnClickListener(view -> {
      playVideo();
    });
    loadingText = findViewById(R.id.videoLoading);
    loadingArea = findViewById(R.id.videoLoadingArea);
    videoPlayer = findViewById(R.id.videoPlayer);
    videoController = new VideoMediaController(this, videoArea);
    videoPlayer.setMediaController(videoController);
    videoPlayer.setOnPreparedListener(preparedListener);
    videoPlayer.setOnCompletionListener(completionListener);
    videoPlayer.setOnErrorListener(errorListener);
    navBarHeight = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);
    // 默认设置透明status bar
    statusBar.transparentStatusBar().fitsSystemWindows(false).init();
    statusBarHeight = ImmersionBar.getStatusBarHeight(this);
    // The controller is given the status bar height in pixels as its scaleMode.
    videoController.scaleMode = statusBarHeight;
    // The scale button flips the requested orientation between portrait and landscape;
    // onConfigurationChanged and onBackPressed read this requested value back to lay out or
    // restore the page.
    videoController.setScaleUpDownBtnClickListener(view ->{
      if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        Timber.d("land screen");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        Timber.d("port screen");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    });
    // Folding the more-video panel unchecks the controller's more button, keeping the two in step.
    moreVideoView.setOnDismissListener(new MoreVideoView.OnFoldListener() {
      @Override public void onFold() {
        videoController.setMoreBtnCheckState(false);
      }
    });
    // Choosing another video stops the current one and goes back through playVideo, so the wifi
    // check runs again for the new video.
    moreVideoView.setOnUrlChangeListener(video-> {
      videoController.hide();
      currentVideo = video;
      videoPlayer.stopPlayback();
      playVideo();
    });
    backBtn.setOnClickListener(v -> finish());
    // Checked: the page scrolls to top, the panel marks the playing video, then slides in;
    // unchecked slides it out.
    moreBtnCheckListener = (v, checked) -> {
      if (checked) {
        scrollPageToTop();
        if (currentVideo != null) {
          moreVideoView.setPlayingVideoPath(currentVideo.videoUrl);
        }
        moreVideoView.slideIn();
      } else {
        moreVideoView.slideOut();
      }
    };
    videoController.setMoreBtnCheckListener(moreBtnCheckListener);
    moreBtn = findViewById(R.id.ivGameMore);
    moreBtn.setOnClickListener(v->{
      // Nothing is shared until both the share config and the loaded game detail exist.
      List<CommonEntity.ShareConfigEntity> shareConfig = ShareConfig.getTypeShareGame();
      if(null != shareConfig && gameDetail != null){
        // 拼image url
        String game_image = "";
        if(null != gameDetail.game){
          if(TextUtils.isEmpty(gameDetail.game.coverImageUrl)){
            game_image = "http://img.example/file/default_cover";
          }else{
            game_image = gameDetail.game.coverImageUrl;
          }
        }else{
          game_image = "http://img.example/file/default_cover";
        }
        int count = shareConfig.size();
        ShareTotalEntity totalEntity = new ShareTotalEntity();
        // The list position decides which fields are filled: index 0 fills the wx fields, 1 the
        // wxpyq fields, 2 the wb fields; entries past index 2 are ignored and a shorter list
        // leaves the rest unset.
        for(int i=0; i<count; i++) {
          CommonEntity.ShareConfigEntity shareConfigEntity = shareConfig.get(i);
          // 图文配置
          Map<String, String> map = new HashMap<>();
          if(i == 0){
            // 微信
            if(null != gameDetail.game){
              map.put("gameDescription", gameDetail.game.description);
              // Each template field gets its own map of placeholders, and the map is cleared
              // between fields so a value meant for one template is not used in another.
              totalEntity.wxDescription = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.description,map);
              map.clear();
              map.put("gameName", gameDetail.game.gameName);
              map.put("appreciationCount", gameDetail.totalAppreciationCount + "");
              totalEntity.wxTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title,map);
              map.clear();
              map.put("imageUrl", game_image);
              totalEntity.wxPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl,map);
              map.clear();
            }
          } else if(i == 1 && null != gameDetail.game){
            // 微信朋友圈
            map.put("appreciationCount", gameDetail.totalAppreciationCount + "");
            map.put("gameName", gameDetail.game.gameName);
            totalEntity.wxpyqTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title,map);
            map.clear();
            map.put("imageUrl", game_image);
            totalEntity.wxpyqPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl,map);
            map.clear();
          } else if(i == 2 && null != gameDetail.game){
            // 微博
            map.put("appreciationCount", gameDetail.totalAppreciationCount + "");
            map.put("gameName", gameDetail.game.gameName);
            map.put("gameDescription", gameDetail.game.description);
            // Only the wb title gets the share link as a placeholder; the others carry just name,
            // count, description or image.
            map.put("shareLink", GAME_DETAIL_URL_PREFIX + gameId);
            totalEntity.wbTitle = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.title,map);
            map.clear();
            map.put("imageUrl", game_image);
            totalEntity.wbPic = UrlTemplateUtils.replacePlaceholders(shareConfigEntity.imageUrl,map);
            map.clear();
          }
        }
        // The game name is used as the share type when known, otherwise "Other".
        String type = "Other";
        if(null != gameDetail && null != gameDetail.game){
          type = gameDetail.game.gameName;
        }
        ShareHelper.share(this, GAME_DETAIL_URL_PREFIX + gameId, totalEntity, ShareConstant.ShareFrom.FROM_GAME_DETAIL,
          -1L, false, null, type, pageLevel);
        CountEventReporter.reportShare("Other", "游戏", pageLevel, sourceName, "Other", type, GAME_DETAIL_URL_PREFIX + gameId, "Other");
      }
    });
    acquireBtn = findViewById(R.id.acquireBtn);
    acquireBtn.setOnClickListener(v -> {
      // Does nothing until onDetailLoaded has set channelList; the video is paused when the dialog
      // opens.
      if (channelList != null) {
        if (acquireDialog == null) {
          acquireDialog = AcquireGameDialogFragment.newInstance();
        }
        acquireDialog.setChannels(channelList);
        // Checking visibility first avoids showing the same fragment twice.
        if (!acquireDialog.isVisible()) {
          acquireDialog.show(getSupportFragmentManager(), "acquireGameDialogFragment");
        }
        if (videoPlayer.isPlaying()) {
          videoPlayer.pause();
        }
      }
    });
    playWithoutWifiText.setOnClickListener(v -> {
        // A paused, prepared player (for example after onNetworkChanged) resumes in place;
        // otherwise the video is loaded fresh, and toggleMute is called on the controller for this
        // path.
        if (mediaPlayer != null) {
          videoPlayer.resume();
          wifiArea.setVisibility(View.GONE);
        } else {
          Timber.d("setVideoPath");
          videoPlayer.setVideoPath(currentVideo.videoUrl);
          loadingArea.setVisibility(View.VISIBLE);
          ((Animatable)loadingText.getCompoundDrawables()[1]).start();
          videoController.toggleMute();
          wifiArea.setVisibility(View.GONE);
        }
    });
    // The same load runs again when a login broadcast arrives, so the page reflects the new
    // session.
    presenter.loadGameDetail(getLifecycleProvider(), gameId);
    LocalBroadcastHelper.registerLocalReceiver(getLifecycleProvider(), "com.neatese.newapp.ACTION_LOGIN", (intent, data)->{
      presenter.loadGameDetail(getLifecycleProvider(), gameId);
    }, new TypeToken<String>(){});
    // Registered last, after the views the subscribers use exist; unregistered in onDestroy.
    EventBus.getDefault().register(this);
  }

  private void onDomReady() {
    if(null != refreshLayout && refreshLayout.isRefreshing()){
      refreshLayout.setEnabled(false);
      refreshLayout.setRefreshing(false);
    }
  }

  private boolean followState;

  /**
   * Only acts when checkLoginOrRedirect returns true. Following calls the presenter at once;
   * unfollowing first asks with a dialog whose left button unfollows (state 0) and whose right
   * button keeps the follow and resets the page through onCancel.
   */
  private void setFollow(boolean state){
    followState = state;
    if(LoginManager.checkLoginOrRedirect()){
      if(state == false){
        CommonDialog attentionDialog = new CommonDialog.CommonDialogBuilder(this)
          .setMessage(R.string.attention_dialog_title)
          .setLeftButton(R.string.attention_dialog_cancel, dialog->{
            dialog.dismiss();
            presenter.toggleFollow(gameId, state ? 1: 0);
          })
          .setRightButton(R.string.attention_dialog_continue, dialog->{
            dialog.dismiss();
            onCancel(new InterestEvent());
          })
          .create();
        attentionDialog.show();
      }else{
        presenter.toggleFollow(gameId, state ? 1: 0);
      }
    }
  }

  /**
   * Collects every image URL of the game in list order and opens the picture set at the index
   * given by the currindex query parameter.
   */
  private void openImagePreview(String url) {
    if (gameDetail != null && gameDetail.game != null && !TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      String index = uri.getQueryParameter("currindex");
      int currentIndex = Integer.MIN_VALUE;
      // A missing or non-numeric currindex leaves the index at Integer.MIN_VALUE, and that value
      // is passed on to PicSetActivity.
      if (!TextUtils.isEmpty(index)) {
        try {
          currentIndex = Integer.parseInt(index);
        } catch (NumberFormatException e) {
          e.getMessage();
        }
      }
      List<String> pics = new ArrayList<>();
      // gameImageList must not be null here, as it is iterated without a check.
      for (FileEntity file : gameDetail.game.gameImageList) {
        pics.add(file.imageUrl);
      }
      CountSourceEntity sourceEntity = new CountSourceEntity();
      sourceEntity.setSourcedetailtltle(sourceName);
      sourceEntity.setSourcedetailgamename((gameDetail != null && gameDetail.game != null)? gameDetail.game.gameName : "Other");
      sourceEntity.setSourcedetailurl(GAME_DETAIL_URL_PREFIX + gameId);
      sourceEntity.setSourcedetailtype("游戏");
      PicSetActivity.start(this, pics, currentIndex, sourceEntity);
    }
  }

  /**
   * Reports the request twice, once through CountEventReporter and once as a "channel" event whose
   * result reflects whether channelList has been loaded, then opens the dialog with the game's
   * channels.
   */
  private void showChannelList() {
    CountEventReporter.reportEvent(new String[]{"获取渠道列表", "Other", "Other", "游戏", sourceName,
        GAME_DETAIL_URL_PREFIX + gameId, gameDetail != null && gameDetail.game != null ? gameDetail.game.gameName : "Other",
        "Other", "Other", "Other"});
    Map<String, String> map = new HashMap<>();
    map.put("result", channelList == null? "失败" : "成功");
    map.put("detailtype", "游戏");
    map.put("detaillevel", "A页");
    map.put("detailtitle", sourceName);
    map.put("detailuser", "Other");
    map.put("detailgamename", gameDetail != null && gameDetail.game != null ? gameDetail.game.gameName : "Other");
    map.put("detailurl", GAME_DETAIL_URL_PREFIX + gameId);

    StatisticsTracker.getInstance().onEvent("channel", map);
    // The stats are sent even when the game is not loaded; the dialog only opens when it is.
    if (gameDetail != null && gameDetail.game != null) {
      if (acquireDialog == null) {
        acquireDialog = AcquireGameDialogFragment.newInstance();
      }
      acquireDialog.setChannels(gameDetail.game.channelList);
      if (!acquireDialog.isVisible()) {
        acquireDialog.show(getSupportFragmentManager(), "acquireGameDialogFragment");
      }
    }
  }

  /**
   * Maps the upordown parameter to the reported start way: no value gives the write label, "0" and
   * "1" give their two labels, any other value stays "Other"; the raw value is passed to
   * AppreciateActivity as well.
   */
  private void openAppreciate(String url) {
    if (gameDetail != null && !TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      String type = uri.getQueryParameter("upordown");
      GameEntity gameEntity = new GameEntity();
      GameDetailEntity.GameContentEntity game = gameDetail.game;
      if (game != null) {
        gameEntity.gameName = game.gameName;
        gameEntity.gameId = game.gameId;
        gameEntity.coverImageUrl = game.coverImageUrl;
        gameEntity.platformList = game.platformList;
      }

      Map<String, String> map = new HashMap<>();
      map.put("sourcedetailtype", "游戏");
      map.put("sourcedetailtitle", sourceName);
      map.put("sourcedetailurl", GAME_DETAIL_URL_PREFIX + gameId);
      map.put("sourcedetailgamename", game == null || TextUtils.isEmpty(game.gameName)? "Other" : game.gameName);
      String artstartwayStr = "Other";
      if (TextUtils.isEmpty(type)) {
        artstartwayStr = "写鉴赏";
      } else {
        if ("0".equals(type)) {
          artstartwayStr = "不推荐";
        }
        if("1".equals(type)) {
          artstartwayStr = "推荐";
        }
      }
      map.put("artstartway", artstartwayStr);
      StatisticsTracker.getInstance().onEvent("art", map);
      // Request code 100 is matched in onActivityResult, which reloads the detail after a
      // published appreciation.
      AppreciateActivity.startForResult(this, gameEntity, type, 100);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The controller is hidden on every change so its controls are laid out again for the new
    // orientation.
    videoController.hide();
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
      // The video area's Y is saved and moved to the top so the video can fill the landscape
      // screen while the page and button are hidden.
      savedVideoY = videoArea.getY();
      videoArea.setY(0);
      webView.setVisibility(View.GONE);
      acquireBtn.setVisibility(View.GONE);
      videoController.setLandScape(true);
      videoPlayer.setFullScreen(true, statusBarHeight);
    } else {
      // A saved Y of 0 is treated as nothing saved, so the area is only moved back when it had a
      // non-zero position.
      if (savedVideoY != 0) {
        videoArea.setY(savedVideoY);
        savedVideoY = 0;
      }
      webView.setVisibility(View.VISIBLE);
      acquireBtn.setVisibility(View.GONE);
      videoController.setLandScape(false);
      videoPlayer.setFullScreen(false, statusBarHeight);
      // The more button is hidden only when the list exists with fewer than two videos; a null
      // list still shows it.
      if (videoList != null && videoList.size() < 2) {
        videoController.setMoreBtnVisibile(View.GONE);
      } else {
        videoController.setMoreBtnVisibile(View.VISIBLE);
      }
    }
    videoPlayer.invalidate();
  }

  @Override public void onBackPressed() {
    // In landscape, back returns to portrait instead of leaving the activity.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    // Everything registered in onCreate is released here; the WebView is released last, after
    // super.onDestroy.
    statusBar.destroy();
    unregisterReceiver(pauseReceiver);
    videoController.releaseAudioFocus();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
    if (null != webView) {
      webView.clearAndRelease();
    }
  }

  @Override public void onResult(Object data) {

  }

  @Override public void onFailure(Throwable e) {

  }

  /**
   * Called by the presenter after a load, first at startup and again after login or a published
   * appreciation.
   */
  @Override
  public void onDetailLoaded(GameDetailEntity gameDetail) {
    this.gameDetail = gameDetail;
    // A source entity is created when none came in the intent, so the report below always has one.
    if (countSource == null) {
      countSource = new CountSourceEntity();
    }
    CountEventReporter.reportSourceEvent(countSource, new String[]{"点击", "Other", "游戏", "A页", "Other", "Other",
        gameDetail != null && gameDetail.game != null ? gameDetail.game.gameName : "Other",
        GAME_DETAIL_URL_PREFIX + gameId});
    if (gameDetail != null && gameDetail.game != null) {
      videoList = gameDetail.game.videoList;
      channelList = gameDetail.game.channelList;
      // The first video becomes current but is not played until the play button or the wifi prompt
      // is used.
      if (videoList != null && !videoList.isEmpty()) {
        currentVideo = videoList.get(0);
        moreVideoView.setVideoList(videoList);
        noVideoText.setVisibility(View.GONE);
      } else {
        noVideoText.setVisibility(View.VISIBLE);
      }
    }
    // The whole detail is serialized to JSON and handed to the template, so the page renders from
    // the same data this activity holds.
    String data = JsonUtils.toJson(gameDetail);
    String html = buildHtml(data);
    // A null or empty result from buildHtml shows the empty view instead of the page.
    if (!TextUtils.isEmpty(html)) {
      if (gameDetail != null && gameDetail.game != null) {
        titleView.setText(gameDetail.game.gameName);
      }
      webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
      // buildHtml has already read this flag into first_entry, so the page sees 1 only on the
      // first render and 0 after the flag is cleared.
      if (AppSettings.isFirstStartGameDetail()) {
        AppSettings.setFirstStartGameDetail(false);
      }
    } else {
      emptyView.showEmpty();
      emptyView.show();
    }
  }

  /**
   * Uses showAbnormal, so the network error text is shown, and stops the refresh spinner if it is
   * still running.
   */
  @Override public void onDetailLoadError(Throwable error) {
    errorMessage = error.getMessage();
    emptyView.showAbnormal();
    emptyView.show();
    if (null != refreshLayout && refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
      refreshLayout.setEnabled(false);
    }
  }

  @Override public void onFollowSuccess(int state) {
    // The new state (1 followed, 0 not) is passed to the page so its button matches the server.
    runJs("javascript:__up_interest_done('" + state + "')");
    // Other screens listening for this local action get an attention update built from the same
    // state.
    LocalBroadcastHelper.sendLocalBroadcast("com.netease.newapp.CHANGE_ME_INFO", UpdateHeadEntity.generateAttentionEntity(state));
    Map<String, String> map = new HashMap<>();
    map.put("result", "成功");
    map.put("detailtag", state == 1 ? "关注" : "取消");
    StatisticsTracker.getInstance().onEvent("follow", map);
  }

  @Override public void onFollowFailure(int state, int errorCode) {
    int msgId = 0;
    // Two server codes have their own messages; any other code picks the message by the requested
    // state, so msgId is never 0 when the stats call reads it.
    switch (errorCode) {
      case -205:
        msgId = R.string.error_not_attention;
        break;
      case -206:
        msgId = R.string.error_already_attention;
        break;
      default:
        if (state == 0) {
          msgId = R.string.cancel_attention_error;
        } else {
          msgId = R.string.attention_error;
        }
        break;
    }
    // The page is reset with an empty state because the change did not happen.
    runJs("javascript:__up_interest_done('')");
    if(msgId != 0){
      ToastUtil.showToastRes(msgId);
    }
    Map<String, String> map = new HashMap<>();
    map.put("result", getString(msgId));
    map.put("detailtag", state == 1 ? "关注" : "取消");
    StatisticsTracker.getInstance().onEvent("follow", map);
  }

  /**
   * Renders the detail page from game-detail.html with the Jangod template engine, returning null
   * if an IOException occurs.
   */
  private String buildHtml(String data) {
    try {
      Map<String, Object> param = new HashMap<>();
      if (TextUtils.isEmpty(FontSettings.getFontName())) {
        // With no custom font set, the template gets "about_blank" as the font name.
        param.put("fontchange", "about_blank");
      } else {
        param.put("fontchange", FontSettings.getFontName());
      }
      param.put("game_id", gameId);
      param.put("data",data);
      param.put("is_wifi", NetworkUtils.getNetworkType());
      param.put("enable_img", !AppSettings.isDownloadImgAndPlayOnlyWifi());//是否开启图片
      param.put("themeMode", AppSettings.isDayNightMode() ? "theme-dark" : "theme-white");
      param.put("img_cache", JsonUtils.toJson(""));
      param.put("f_size", 1);
      param.put("isProve", true);
      param.put("day_night", false);
      // Status bar height plus the navigation bar dimension, in pixels, so the page can leave room
      // under the native bar.
      param.put("bar_height", ImmersionBar.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height));
      param.put("first_entry", AppSettings.isFirstStartGameDetail()? 1 : 0);
      // The session token is wrapped in double quotes so the template receives it already quoted.
      param.put("token", "\"" + LoginStorage.getSession() + "\"");
      net.asfun.jangod.base.Application config = new net.asfun.jangod.base.Application();
      net.asfun.jangod.template.TemplateEngine engine = new net.asfun.jangod.template.TemplateEngine(config);
      String sourceFilePath = getFilesDir().getAbsolutePath() + File.separator + "html" + File.separator + "108";
      File destFile = new File(sourceFilePath + File.separator + "game-detail.html");
      // The template is copied from assets into files/html/108 only when no copy exists yet; an
      // existing copy is kept as is.
      if(!destFile.exists()){
        FileCopier fileCopier = new FileCopier(getApplicationContext());
        fileCopier.copyAssets("html" + File.separator + "game-detail.html", destFile.getAbsolutePath(), false);
      }
      // The engine looks up "game-detail.html" in this workspace, so it must point at the folder
      // the file was copied into.
      config.getConfiguration().setWorkspace(sourceFilePath);
      config.getConfiguration().setLocale(Locale.CHINESE);
      config.getConfiguration().setEncoding("utf-8");
      return engine.process("game-detail.html", param);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  protected void runJs(String js) {
    // Posting queues the call on the WebView's message queue, so it runs on the UI thread after
    // pending work; loadUrl with a javascript: URL runs the script in the current page.
    webView.post(new Runnable() {
      @Override public void run() {
        webView.loadUrl(js);
      }
    });
  }

  @Override
  protected void onNetworkChanged(boolean isConnected) {
    super.onNetworkChanged(isConnected);
    // Losing the network while playing pauses the video and shows the wifi area with resume text;
    // because a prepared player is still held, tapping that text resumes rather than reloads.
    if (!isConnected && videoPlayer.isPlaying()) {
      videoPlayer.pause();
      playBtn.setVisibility(View.GONE);
      wifiArea.setVisibility(View.VISIBLE);
      playWithoutWifiText.setText(getString(R.string.resumePlay));
      wifiHintText.setText(getString(R.string.resVideoWithoutWifiHint));
      videoController.hide();
    }
  }

  @Override
  protected void onActivityResult(int reqCode, int resultCode, Intent data) {
    super.onActivityResult(reqCode, resultCode, data);
    // Reloads only for request code 100 from openAppreciate with the published result; other
    // results are ignored.
    if (reqCode == 100 && resultCode == AppreciateActivity.RESULT_PUBLISHED) {
      presenter.loadGameDetail(getLifecycleProvider(), gameId);
    }
  }

  private static class DataEntity implements Serializable {
    private static final long serialVersionUID = 2778502287050738436L;

    public double t;
  }
}
