/*
 * Builds the settings screen: user header, Wi-Fi-only media switch, cache size and clearing,
 * feedback chat, version and update link, about page and night-mode switch. onCreate sets up the
 * status bar, inflates the layout, binds views and listeners in initViews, then fills the
 * user header and registers local broadcasts for login changes and head-picture updates. Cache
 * clearing runs in ClearCacheTask, and the activity keeps a reference to it so a new click or
 * onDestroy can cancel it. The feedback row opens a private chat session through the Repository
 * fetched at the end of onCreate.
 */
package com.netease.newapp.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.util.CacheUtils;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.NightModeHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.base.WeakContextTask;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.me.UpdateHeadEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.common.storage.path.HttpCachePathEntity;
import com.netease.newapp.common.storage.path.GlidePathEntity;
import com.netease.newapp.helper.AppNavigator;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.tools.exception.CreateFileOrDirFailedException;
import com.netease.newapp.tools.widget.imageview.RoundCornerMaskImageView;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.register.RegisterLoginActivity;
import com.netease.newapp.ui.setting.about.AboutActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {

    private RoundCornerMaskImageView userIconView;
    private TextView userNameView;
    private RelativeLayout userLayout;

    private CheckBox wifiSwitch;

    private RelativeLayout cacheLayout;
    private TextView cacheNumView;
    private ClearCacheTask cacheTask;

    private RelativeLayout suggestLayout;

    private TextView appVersionView;

    private RelativeLayout aboutLayout;

    private TextView loginView;
    private ImageView nextIcon;
    private NavigationBar navigationBar;
    private ProgressBar cacheProgress;

    private CheckBox dayNightSwitch;
    private Repository repository;


    /**
     * Returns false; onCreate configures immersionBar itself instead.
     */
    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        // The two chains differ only in the extra call with true and 0.3f, which is made when
        // night mode is off.
        if (!AppSettings.isDayNightMode()) {
            immersionBar.statusBarColor(R.color.common_status_bar_bg).fitsSystemWindows(true).statusBarDarkFont(true, 0.3f).init();
        } else {
            immersionBar.statusBarColor(R.color.common_status_bar_bg).fitsSystemWindows(true).init();
        }

        setContentView(R.layout.setting_activity);
        // initViews binds every view field, so it must run after setContentView and before
        // updateUserInfo, which writes to userIconView, userNameView, loginView and nextIcon.
        initViews();
        updateUserInfo(LoginManager.isLoggedIn());
        LocalBroadcastHelper.registerLocalReceiver(this.getReceiverHolder(), "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<Boolean>() {
            @Override
            public void onBroadcast(Intent intent, Boolean aBoolean) {
                // A broadcast with no Boolean payload is treated as a login.
                if (aBoolean==null){
                    updateUserInfo(true);
                    return;
                }
                updateUserInfo(aBoolean);
            }
        }, new TypeToken<Boolean>() {
        });


        LocalBroadcastHelper.registerLocalReceiver(this.getReceiverHolder(), "com.netease.newapp.CHANGE_ME_INFO", new LocalBroadcastHelper.BroadcastCallback<UpdateHeadEntity>() {
            @Override
            public void onBroadcast(Intent intent, UpdateHeadEntity o) {
                ImageLoader3.getInstance().showImageWithResIds(o.mHeadPicUrl,userIconView,R.drawable.img_circle_head,R.drawable.img_circle_head);

            }
        },new TypeToken<UpdateHeadEntity>(){});
        // openSession reads repository from a click, and clicks arrive only after onCreate
        // finishes, so setting it here is early enough.
        repository=MyApplication.getInstance().getAppComponent().getRepository();
    }

    private void updateUserInfo(boolean state) {
        // The entity is read in both branches but used only when state is true; the logged-out
        // branch passes null as the URL, so the default head drawable shows.
        UserEntity userEntity= LoginManager.getUserEntity();
        userIconView.setCircle(true);
        if (state){
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(userEntity.nickname);
            ImageLoader3.getInstance().showImageWithResIds(userEntity.headpicUrl,userIconView,R.drawable.img_circle_head,R.drawable.img_circle_head);
            loginView.setVisibility(View.GONE);
            nextIcon.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the space of the name and the arrow in the layout.
            userNameView.setVisibility(View.INVISIBLE);
            ImageLoader3.getInstance().showImageWithResIds(null,userIconView,R.drawable.img_circle_head,R.drawable.img_circle_head);
            loginView.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
        }

    }

    private void initViews() {
        userIconView = (RoundCornerMaskImageView) findViewById(R.id.ivUserIcon);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        userLayout= (RelativeLayout) findViewById(R.id.relUser);
        cacheProgress = (ProgressBar) findViewById(R.id.clearLoading);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.backView.setOnClickListener(view -> finish());
        // Login state is checked at click time, not at bind time, so the target follows any login
        // that happened since.
        userLayout.setOnClickListener(v -> {
            if (LoginManager.isLoggedIn()){
                MyInfoSettingActivity.start(this);
            }else {
                RegisterLoginActivity.start(this,"");
            }
        });

        wifiSwitch = (CheckBox) findViewById(R.id.wifiSwitch);
        wifiSwitch.setChecked(AppSettings.isDownloadImgAndPlayOnlyWifi());
        wifiSwitch.setOnCheckedChangeListener((compoundButton, b) -> AppSettings.setDownloadImgAndPlayOnlyWifi(b));

        cacheLayout = (RelativeLayout) findViewById(R.id.relCleanCache);
        // A running clear is cancelled before a new one starts, so cacheTask refers to at most one
        // task; THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing on
        // the serial executor.
        cacheLayout.setOnClickListener(v -> {
            if (cacheTask != null) {
                cacheTask.cancel(true);
            }
            cacheTask = new ClearCacheTask(SettingActivity.this);
            cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
        cacheNumView = (TextView) findViewById(R.id.tvCacheNum);
        // The size is measured on the main thread during setup; formatCacheSize rewrites the unit
        // words as letters.
        cacheNumView.setText(formatCacheSize());

        suggestLayout = (RelativeLayout) findViewById(R.id.relSuggest);
        suggestLayout.setOnClickListener(v -> {
            openSession();
        });

        appVersionView = (TextView) findViewById(R.id.tvAppVersion);
        // A non-null update record turns the row into an enabled, highlighted link; otherwise the
        // row shows the installed version name and is disabled.
        if (UpdateInfo.getNewsVersionInfo() != null) {
            appVersionView.setText(getString(R.string.has_update_version));
            appVersionView.setTextColor(getResources().getColor(R.color.me_setting_login_ing));
            appVersionView.setEnabled(true);
        } else {
            String version = NetworkUtils.getVersionName(this);
            appVersionView.setText(version);
            appVersionView.setEnabled(false);
        }
        // A disabled view does not deliver clicks, so this opens the download URL only in the
        // branch where update info was present.
        appVersionView.setOnClickListener(v->{
            AppNavigator.openUrl(this, UpdateInfo.getNewsVersionInfo().downloadUrl);
        });

        aboutLayout = (RelativeLayout) findViewById(R.id.relAbout);
        aboutLayout.setOnClickListener(v -> {
            AboutActivity.start(SettingActivity.this);
        });

        loginView= (TextView) findViewById(R.id.tvLogin);
        nextIcon = (ImageView) findViewById(R.id.ivNext);

        dayNightSwitch = (CheckBox) findViewById(R.id.tvDayNightModeSwitch);
        dayNightSwitch.setChecked(AppSettings.isDayNightMode());
        dayNightSwitch.setOnCheckedChangeListener((compoundButton, b) -> {

            // The switch is locked while the mode change waits to run, which blocks repeated
            // toggles during the 200 ms delay.
            dayNightSwitch.setEnabled(false);
            dayNightSwitch.setClickable(false);
            // An array cell lets the lambda and the finally block share the result flag; it is
            // already true before the task is posted, so it is false only when postDelayedTask
            // itself throws.
            boolean[] modeAndRefresh = {true};
            try {
                postDelayedTask(() -> {
                    modeAndRefresh[0] = true;
                    NightModeHelper.applyNightMode(b, this);
                }, 200L);
            } catch (Exception e) {
                modeAndRefresh[0] = false;
                return;
            } finally {
                // Runs on both paths, including after the return in the catch, and reports success
                // or failure together with the new on or off state.
                CountEventReporter.trackSet((modeAndRefresh[0] ? "成功" : "失败"), "夜间模式", (b ? "开启" : "关闭"), "主设置列表");
            }
        });

    }

    private void openSession() {
        // When the user is not logged in, checkLoginOrRedirect returns false and no session is
        // requested.
        if (!LoginManager.checkLoginOrRedirect()) {
            return;
        }

        // Results are observed on the Android main thread, so starting the chat and showing a
        // toast both happen there.
        repository.openPrivateSession(null,70L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseEntityApiResponse -> {
                    if (responseEntityApiResponse.isSuccess()) {
                        OpenSessionResponseEntity entity=responseEntityApiResponse.info;
                        NimChat.startChat(this, entity.receiverAccid, Integer.valueOf(entity.dialogueId));
                    } else {
                        // An exception thrown inside the success consumer is routed to the error
                        // consumer below, so a failed response shows its message as a toast.
                        throw new DataErrorException(responseEntityApiResponse.message);
                    }
                },throwable -> {
                    String errorMessage = throwable.getMessage();
                    // Errors with no message are dropped without any feedback.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.showToast(errorMessage);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending clear before the activity's views go away, and nulling
        // the field releases the task.
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
        super.onDestroy();
    }

    /**
     * Formatter returns localized unit words, and each is swapped for a Latin letter; 字节 is
     * replaced first, so a string containing 兆字节 becomes 兆B and then MB.
     */
    private String formatCacheSize() {
        long cacheSize = CacheUtils.getCacheSize(this);
        String size = Formatter.formatFileSize(this, cacheSize);
        if (size.contains("字节")){
            size=size.replace("字节","B");
        }
        if (size.contains("千")){
            size=size.replace("千","K");
        }
        if (size.contains("兆")){
            size=size.replace("兆","M");
        }
        if (size.contains("吉")){
            size=size.replace("吉","G");
        }
        return size;
    }

    private void clearCache() {

        try {
            String glidePath = GlidePathEntity.getPath(GlidePathEntity.class);
            String roboSpicePath = HttpCachePathEntity.getPath(HttpCachePathEntity.class);
            CacheUtils.clearCacheDirs(this, roboSpicePath, glidePath);
        } catch (CreateFileOrDirFailedException e) {
            e.printStackTrace();
        }

    }

    /**
     * An inner class so its callbacks can reach the activity's cacheProgress, cacheNumView and
     * clearCache.
     */
    class ClearCacheTask extends WeakContextTask<Void, Void, Void> {

        public ClearCacheTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner replaces the size text while the clear runs.
            cacheProgress.setVisibility(View.VISIBLE);
            cacheNumView.setVisibility(View.GONE);
        }

        @Override
        protected Void doWork(Void... params) {
            clearCache();
            return null;
        }

        @Override
        protected void onResult(Void aVoid) {
            cacheProgress.setVisibility(View.GONE);
            cacheNumView.setVisibility(View.VISIBLE);
            // Shows zero directly instead of measuring again, and this string is not passed
            // through formatCacheSize, so its unit word is not rewritten.
            cacheNumView.setText(Formatter.formatFileSize(SettingActivity.this, 0));
        }
    }
}
