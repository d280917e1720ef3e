/*
 * Hosts the three-tab main screen: a ViewPager of Up, Game and Me fragments kept in step with a
 * bottom RadioGroup, where tapping the already-checked tab refreshes that fragment instead of
 * switching. onCreate injects the presenter, binds views, may run a spinning intro overlay that
 * onContentLoaded ends with a circular reveal, and starts loading shared data. Links from launch
 * extras, intent URIs and EventBus topics go through SchemeRouter, and share and download
 * broadcasts go to ShareWidget and analytics. Analytics events are sent only while the
 * application-wide statisticsEnabled flag is true.
 */
package com.netease.newapp.ui.main;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.apkupdate.ApkUpdateChecker;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.platform.PlatformGenerationEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.span.TopicEvent;
import com.netease.newapp.common.storage.Settings2;
import com.netease.newapp.common.util.DebugHelper;
import com.netease.newapp.common.util.NightModeHelper;
import com.netease.newapp.helper.SchemeRouter;
import com.netease.newapp.share.ShareWidget;
import com.netease.newapp.sink.navigation.ActivityLauncher;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.ui.main.game.GameFragment;
import com.netease.newapp.ui.main.me.MeFragment;
import com.netease.newapp.ui.main.up.UpFragment;
import com.netease.pushclient.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.MainView<ApiResponse<List<PlatformGenerationEntity>>>, MeFragment.MeHostListener {

    /**
     * Log tag used by the push-init failure callback.
     */
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set by the DaggerMainComponent inject call in onCreate; it is null before that call.
     */
    @Inject
    MainPresenter presenter;

    @BindView(R.id.bottomNavi)
    RadioGroup mBottomNav;
    @BindView(R.id.mainContent)
    ViewPager mViewPager;
    @BindView(R.id.button_up)
    RadioButton mUpBtn;
    @BindView(R.id.button_game)
    RadioButton mGameBtn;
    @BindView(R.id.button_me)
    RadioButton mMeBtn;

    @BindView(R.id.mainShadow)
    ImageView mainShadow;
    @BindView(R.id.mainTopImage)
    ImageView mainTopImage;

    @BindView(R.id.activity_main_rv)
    RelativeLayout activityMainRv;
    @BindView(R.id.mainTopRv)
    RelativeLayout mainTopRv;

    /**
     * Created only on the intro path in onCreate; onContentLoaded takes a non-null value as the
     * sign that the spinning overlay is showing.
     */
    private Animation rotateAnimation;

    /**
     * Filled by MainPagerAdapter.getItem, or by tag lookup after a restore, so onClick can reach
     * the live fragments; each may still be null, which is why onClick checks them.
     */
    private UpFragment upFragment;
    private GameFragment gameFragment;
    private MeFragment meFragment;

    /**
     * Intent still waiting for onResume; replaced in onNewIntent and cleared by handleLaunchUri
     * once its data URI has been handled.
     */
    private Intent launchIntent;

    /**
     * Read from the launch extras only in onCreate and routed there once.
     */
    private String linkUrl;

    /**
     * Created on the first share broadcast and reused for later ones.
     */
    private ShareWidget shareWidget;

    /**
     * Handles two actions: share requests, which are carried out and then optionally tracked, and
     * download results, which are only tracked.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("RPC_SHARE_ACTION".equals(intent.getAction())) {
                ShareWidget.ShareType shareType = (ShareWidget.ShareType) intent.getSerializableExtra("shareType");
                ShareTotalEntity entity = (ShareTotalEntity) intent.getSerializableExtra("shareEntity");
                String source = intent.getStringExtra("source_where");
                if (shareWidget == null) {
                    shareWidget = new ShareWidget(context);
                }
                shareWidget.share(shareType, entity, null);

                // Each tracked field falls back to "Other"; shareTitle takes the entity value even
                // when empty, while watched and nickName need a non-empty value to replace the
                // fallback.
                if (MyApplication.getInstance().statisticsEnabled){
                    String watched = "Other";
                    String nickName = "Other";
                    String shareTitle = "Other";
                    String source_type = "Other";
                    if (!TextUtils.isEmpty(source)) {
                        source_type = source;
                    }
                    if (entity != null){
                        shareTitle = entity.getShareTitle();
                    }
                    if (entity != null && !TextUtils.isEmpty(entity.watched)) {
                        watched = entity.watched;
                    }
                    if (entity != null && !TextUtils.isEmpty(entity.nickName)) {
                        nickName = entity.nickName;
                    }
                    String share_to = shareTypeToString(shareType);
                    CountEventReporter.trackShare(watched, "鉴赏卡片", "Other", "Other", nickName, shareTitle, "Other", source_type, share_to);
                }
            } else if ("RPC_DOWNLOAD_ACTION".equals(intent.getAction())) {
                if (MyApplication.getInstance().statisticsEnabled){
                    // A missing or empty result is reported as "Other".
                    String download = intent.getStringExtra("result");
                    Map<String,String> downloadMap = new HashMap<>();
                    downloadMap.put("filetype", "图片");
                    downloadMap.put("result", TextUtils.isEmpty(download) ? "Other" : download);
                    StatisticsTracker.getInstance().trackEvent("download", downloadMap);
                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The linkUrl extra is read only in onCreate, so it takes effect when this starts a new
     * instance; if the intent reaches an existing one through onNewIntent, the extra is not read.
     */
    public static void startWithLinkUrl(Context context, String linkUrl) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("linkUrl",linkUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();

        // Injection has to come first because presenter is used later in onCreate and by the push
        // callback.
        DaggerMainComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new MainModule(this))
                .build()
                .inject(this);

        // The layout must be inflated before ButterKnife.bind, and every view field used below
        // depends on that binding.
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);

        // Without the reveal flag the content shows at once and both intro layers are hidden; with
        // it, the intro runs only above API 21, and on API 21 or lower neither branch changes
        // visibility, so the layout's own defaults stay.
        if (!MyApplication.getInstance().showRevealAnimation) {
            activityMainRv.setVisibility(View.VISIBLE);
            mainShadow.setVisibility(View.GONE);
            mainTopRv.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT > 21) {
            if(Build.VERSION.SDK_INT >= 19) {
                // Adds the status-bar height to the overlay's height, e.g. 200 px plus a 72 px bar
                // gives 272 px.
                ViewGroup.LayoutParams layoutParams = mainTopRv.getLayoutParams();
                layoutParams.height += ImmersionBar.getStatusBarHeight(this);
                mainTopRv.setLayoutParams(layoutParams);
            }
            mainShadow.setVisibility(View.VISIBLE);
            mainTopRv.setVisibility(View.VISIBLE);
            // Six full turns, 0 to 2160 degrees, around the image centre in 700 ms;
            // onContentLoaded cancels it if content arrives sooner.
            rotateAnimation = new RotateAnimation(0, 6 * 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(700);

            mainTopImage.startAnimation(rotateAnimation);

            // Shows the bitmap held by the application, when one is set, in the shadow layer.
            if (MyApplication.getInstance().shadowBitmap != null) {
                mainShadow.setImageBitmap(MyApplication.getInstance().shadowBitmap);
            }
        }

        if (launchIntent != null) {
            linkUrl = launchIntent.getStringExtra("linkUrl");
        }

        // After a restore, FragmentPagerAdapter reattaches its fragments by tag without calling
        // getItem, so the cached fields are refilled from those tags; e.g. pager id 42 and
        // position 1 give "android:switcher:42:1".
        if (savedInstanceState != null) {
            upFragment = (UpFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");
            gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":1");
            meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":2");
        }

        IntentFilter intentFilter = new IntentFilter("RPC_SHARE_ACTION");
        intentFilter.addAction("RPC_DOWNLOAD_ACTION");
        // Only senders holding this permission can deliver these broadcasts, and the null handler
        // makes onReceive run on the main thread; onDestroy unregisters it.
        registerReceiver(shareReceiver, intentFilter, "com.netease.newapp.permission.RPC", null);
        // Checked before the checked-change listener is attached, so this first selection is
        // logged by the default-way event just below and not as a click.
        mUpBtn.setChecked(true);
        Map<String,String> tabMap = new HashMap<>();
        tabMap.put("tabname", "UP");
        tabMap.put("way", "默认");
        if (MyApplication.getInstance().statisticsEnabled){
            StatisticsTracker.getInstance().trackEvent("tab", tabMap);
        }
        // A tap on a tab that is already checked reaches onClick, which refreshes that tab.
        mUpBtn.setOnClickListener(this);
        mGameBtn.setOnClickListener(this);
        mMeBtn.setOnClickListener(this);

        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 covers both other pages, so once created all three fragments stay alive
        // while switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes; checking a button here also fires the
                // checked-change listener below, which sets the same page again and logs a tab
                // event with way "点击".
                if (position == 0){
                    mUpBtn.setChecked(true);
                } else if (position == 1) {
                    mGameBtn.setChecked(true);
                } else if (position == 2) {
                    mMeBtn.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // While a tab gets checked its click listener is detached, so the same tap does not count as a reselect
        mBottomNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.button_up) {
                    mViewPager.setCurrentItem(0);
                    // The posted runnable runs only after the current tap has been handled, so the
                    // listener is back in place for the next tap.
                    mUpBtn.setOnClickListener(null);
                    mUpBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            mUpBtn.setOnClickListener(MainActivity.this);
                        }
                    });
                    Map<String,String> tabMap = new HashMap<>();
                    tabMap.put("tabname", "UP");
                    tabMap.put("way", "点击");
                    if (MyApplication.getInstance().statisticsEnabled){
                        StatisticsTracker.getInstance().trackEvent("tab", tabMap);
                    }
                } else if (i == R.id.button_game) {
                    mViewPager.setCurrentItem(1);
                    mGameBtn.setOnClickListener(null);
                    mGameBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            mGameBtn.setOnClickListener(MainActivity.this);
                        }
                    });
                    Map<String,String> tabMap = new HashMap<>();
                    tabMap.put("tabname", "游戏");
                    tabMap.put("way", "点击");
                    if (MyApplication.getInstance().statisticsEnabled){
                        StatisticsTracker.getInstance().trackEvent("tab", tabMap);
                    }
                } else if (i == R.id.button_me) {
                    mViewPager.setCurrentItem(2);
                    mMeBtn.setOnClickListener(null);
                    mMeBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            mMeBtn.setOnClickListener(MainActivity.this);
                        }
                    });
                    Map<String,String> tabMap = new HashMap<>();
                    tabMap.put("tabname", "我的");
                    tabMap.put("way", "点击");
                    if (MyApplication.getInstance().statisticsEnabled){
                        StatisticsTracker.getInstance().trackEvent("tab", tabMap);
                    }
                }
            }
        });
        //订阅公共数据
        presenter.loadPlatformGenerations(bindToLifecycle());
        presenter.loadCommonConfig(bindToLifecycle());
        presenter.loadFilterImpressions(bindToLifecycle());

        // A link passed through startWithLinkUrl is routed once here, tagged with the launch-page
        // source.
        if(!TextUtils.isEmpty(linkUrl)){
            CountSourceEntity entity = new CountSourceEntity();
            entity.setOutsource("启动页面");
            SchemeRouter.route(linkUrl,this,entity);
        }

        initPush();

        // Registration lets onUrl receive TopicEvents; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Analytics stay off until 4000 ms after onCreate; toggleNightMode turns them off again.
        postDelayedTask(() -> MyApplication.getInstance().statisticsEnabled = true, 4000);
    }

    /**
     * Once push initialises, the push service starts and a non-empty device id is subscribed
     * through the presenter; an init failure is only logged under TAG.
     */
    private void initPush() {
        PushManager.init(this, new PushManager.PushManagerCallback() {
            @Override
            public void onInitSuccess() {
                PushManager.startService();
                if (!TextUtils.isEmpty(PushManager.getDevId())) {
                    presenter.subscribePush(PushManager.getDevId());
                }
            }

            @Override
            public void onInitFailed(String errMsg) {
                timber.log.Timber.tag(TAG).d("onInitFailed:%s", errMsg);
            }
        });
    }

    @Override
    public void onSuccess(ApiResponse<List<PlatformGenerationEntity>> response) {

    }

    @Override
    public void onFailure(Throwable t) {

    }

    /**
     * Reached only when the tapped tab was already checked, because onCheckedChanged detaches the
     * listener of a newly checked tab; each known tab asks its fragment, if created, to refresh or
     * reset, and any other id is logged as "Other".
     */
    @Override
    public void onClick(View view) {
        String tabName = "Other";
        if (view.getId() == R.id.button_up) {
            tabName = "UP";
            if (upFragment != null) {
                upFragment.refreshCurrentTab();
            }
        } else if (view.getId() == R.id.button_game) {
            tabName = "游戏";
            if (gameFragment != null) {
                gameFragment.scrollToTop();
                gameFragment.onTabReselected();
                gameFragment.lastRefreshTime = 0L;
            }
        } else if (view.getId() == R.id.button_me) {
            tabName = "我的";
            if (meFragment != null) {
                meFragment.refreshList();
                meFragment.onTabReselected();
            }
        }
        if (MyApplication.getInstance().statisticsEnabled){
            Map<String,String> tabMap = new HashMap<>();
            tabMap.put("tabname", tabName);
            tabMap.put("way", "点击");
            StatisticsTracker.getInstance().trackEvent("tab", tabMap);
        }
    }

    /**
     * Passes version info received through MainView, along with this activity, to
     * ApkUpdateChecker.
     */
    @Override
    public void onNewVersion(int type, CommonEntity.NewsVersionEntity versionEntity) {
        ApkUpdateChecker.getInstance().checkUpdate(this, type, versionEntity);
    }

    /**
     * Turns analytics off, sets the reveal flag on API 21 and above (the reveal itself only runs
     * above 21), then after 200 ms applies the opposite of the current day/night setting.
     */
    @Override
    public void toggleNightMode() {
        MyApplication.getInstance().statisticsEnabled = false;
        if (Build.VERSION.SDK_INT >= 21) {
            MyApplication.getInstance().showRevealAnimation = true;
        }
        postDelayedTask(()-> NightModeHelper.applyNightMode(!Settings2.AppSettings.isDayNightMode(), MainActivity.this),200);
    }

    /**
     * Ends the intro: stops the spin and hides the overlay if it was started, shows the content if
     * it is invisible, plays the reveal once by clearing the flag, and hides the shadow layer 2000
     * ms later.
     */
    @Override
    public void onContentLoaded() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            mainTopRv.setVisibility(View.GONE);
        }

        if (activityMainRv.getVisibility() == View.INVISIBLE) {
            activityMainRv.setVisibility(View.VISIBLE);
        }

        if (MyApplication.getInstance().showRevealAnimation && Build.VERSION.SDK_INT > 21) {
            MyApplication.getInstance().showRevealAnimation = false;

            // horizontal center of the clipping circle and its final radius
            int cx = (activityMainRv.getLeft() + activityMainRv.getRight()) / 2;
            // Top plus bottom, e.g. 0 + 1920 = 1920, becomes the end radius from the top-centre
            // point, so the circle grows to at least the view's full height.
            int cy = (activityMainRv.getTop() + activityMainRv.getBottom());

            // create the animator for this view (the start radius is zero)
            Animator animator =
                    ViewAnimationUtils.createCircularReveal(activityMainRv, cx, 0, 0, cy);
            animator.setInterpolator(new AccelerateInterpolator());
            // start the animation
            animator.setDuration(800);
            animator.start();
        }

        postDelayedTask(() -> {
            if (mainShadow.getVisibility() == View.VISIBLE) {
                mainShadow.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        // handleLaunchUri nulls launchIntent when the intent carried a data URI, so the check
        // below only runs for intents without one.
        handleLaunchUri();
        if (launchIntent != null) {
            boolean isNimPush = launchIntent.getBooleanExtra("nimPush", false);
            if (isNimPush) {
                ActivityLauncher.startActivity(this, "com.netease.newapp.ACTION_MSG_RECENT_CONTACTS", null);
                // Resetting the extra stops a later onResume with the same intent from opening the
                // contacts screen again.
                launchIntent.putExtra("nimPush", false);
            }
        }

        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent; onResume, which runs after this, then
        // processes it.
        setIntent(intent);
        launchIntent = getIntent();
        super.onNewIntent(intent);
    }

    /**
     * Runs two independent checks on the data URI: a debug-only hand-off to the statistics SDK,
     * and routing of "up" scheme links for the app host or any https link; launchIntent is then
     * cleared so the URI is handled only once.
     */
    private void handleLaunchUri() {
        if (launchIntent == null || launchIntent.getData() == null) {
            return;
        }
        Uri uri = launchIntent.getData();

        if (DebugHelper.isDebug() && "hubble".equals(uri.getScheme()) && "hubble.sdk".equals(uri.getHost()) && MyApplication.getInstance().statisticsEnabled) {
            StatisticsTracker.getInstance().handleIntent(launchIntent);
        }

        if (("up".equals(uri.getScheme()) && "app.up.163.com".equals(uri.getHost())) || "https".equals(uri.getScheme())) {
            CountSourceEntity entity = new CountSourceEntity();
            entity.setOutsource("通用链接");
            SchemeRouter.routeInternalUri(this, uri, uri.toString(),entity);
        }

        launchIntent = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PushManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs when a TopicEvent is posted to the default EventBus while this activity is registered;
     * the topic is routed as a web URL with source "私信".
     */
    @Subscribe
    public void onUrl(TopicEvent event){
        CountSourceEntity entity = new CountSourceEntity();
        entity.setOutsource("私信");
        SchemeRouter.routeWebUrl(event.topic, this, entity);
    }

    @Override
    protected void onDestroy() {
        // Releases both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    /**
     * Maps the five known share types to analytics labels; any other type gives "Other".
     */
    private String shareTypeToString(ShareWidget.ShareType type){
        String result = "Other";
        switch (type){
            case SINA:
                result = "微博";
                break;
            case WXPYQ:
                result = "微信朋友圈";
                break;
            case WX:
                result = "微信好友";
                break;
            case QQ_ZONE:
                result = "QQ空间";
                break;
            case QQ:
                result = "QQ";
                break;
        }
        return result;
    }

    /**
     * Builds each page when first needed and stores it in the activity's fragment fields, reusing
     * a stored one; position 0 is Up, 1 is Game and any other value is Me.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment fragment;

            if (position == 0) {
                if (upFragment == null) {
                    upFragment = UpFragment.newInstance();
                }

                fragment = upFragment;
            } else if (position == 1) {
                if (gameFragment == null) {
                    gameFragment = GameFragment.newInstance();
                }
                fragment = gameFragment;
            } else {
                if (meFragment == null) {
                    meFragment = MeFragment.newInstance();
                }
                fragment = meFragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching the three radio buttons and the three tag lookups in onCreate.
            return 3;
        }

    }
}
