/*
 * Splash screen that shows either a saved advertisement or a built-in image, then opens
 * MainActivity. onCreate sets up the status bar before super.onCreate, injects the presenter and
 * image loader, and starts a network fetch whose result only replaces the saved advertisement
 * list. The current launch picks from the list already saved. The navigated flag is shared by the
 * timed tasks and the two tap handlers, so a timed task that fires after a tap does nothing.
 */
package com.netease.newapp.ui.start;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.start.StartInfoEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AdvertisementStorage;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.storage.preference.UpdateInfo;
import com.netease.newapp.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

public class StartActivity extends BaseActivity implements StartContract.StartCallback<ApiResponse<List<StartInfoEntity>>> {

    @Inject
    StartPresenter presenter;

    @Inject
    ImageLoader3 imageLoader;

    private ImageView splashImage;
    /**
     * Set on every navigation path; the delayed tasks check it so they don't open MainActivity a
     * second time after a tap has already done so.
     */
    private boolean navigated;
    private TextView skipText;
    /**
     * Reusable list that pickStartInfo fills with the entries still inside their date window
     * before it writes them back to storage.
     */
    private List<StartInfoEntity> startInfoList = new ArrayList<>();

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Status bar setup runs before super.onCreate; the two chains differ only in the extra
        // a(true, 0.3f) call made when isDayNightMode returns false.
        immersionBar = ImmersionBar.with(this);
        if (AppSettings.isDayNightMode()) {
            immersionBar.transparentStatusBar().fitsSystemWindows(false).init();
        } else {
            immersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(true, 0.3f).init();
        }
        super.onCreate(savedInstanceState);
        //inject presenter
        StartComponentImpl.builder().
                setAppComponent(MyApplication.getInstance().getAppComponent())
                .setStartModule(new StartModule(this))
                .build()
                .inject(this);
        setContentView(R.layout.start_activity);
        StatisticsTracker.getInstance().init();
        UpdateInfo.clearNewsVersionInfo();
        splashImage = (ImageView) findViewById(R.id.ivStart);
        skipText = (TextView) findViewById(R.id.tvJump);
        // The result is observed on the main thread, so it can only arrive after onCreate returns
        // and cannot change the pick made just below.
        presenter.loadStartInfo(bindToLifecycle());
        StartInfoEntity temp = pickStartInfo(AdvertisementStorage.getAdvertisements());
        final StartInfoEntity entity = temp;
        if (entity == null) {
            showDefaultSplash();
        } else {
            showSplashAd(entity);
        }

        splashImage.setOnClickListener(v -> {
            // A tap navigates only when an ad is shown and its redirectUrl is not empty; taps on
            // the default image are ignored.
            if (entity != null && !TextUtils.isEmpty(entity.redirectUrl)) {
                navigated = true;
                MainActivity.startWithLinkUrl(this, entity.redirectUrl);
                finish();
            }
        });
        skipText.setOnClickListener(v -> {
            navigated = true;
            MainActivity.start(this);
            finish();
        });
    }


    private void showSplashAd(StartInfoEntity entity) {
        imageLoader.showImageNoCrop(entity.imageUrl, splashImage);
        // entity.duration is scaled by 1000 into the delay, so a duration of 5 posts the task 5000
        // later.
        postDelayedTask(() -> {
            if (!navigated) {
                navigated = true;
                MainActivity.start(this);
                finish();
            }
        }, entity.duration * 1000);
    }

    private void showDefaultSplash() {
        splashImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.img_up_start));
        //3秒后跳转
        postDelayedTask(() -> {
            if (!navigated) {
                navigated = true;
                MainActivity.start(this);
                finish();
            }
        }, 3000);
    }


    /**
     * Keeps only the entries whose startDate to endDate window contains the current time, both
     * ends inclusive. Active entries with sort 1 come first: one of them is chosen at random, and
     * an entry of any other sort is used only when none with sort 1 are active. Example: two
     * active sort-1 entries and three others give each sort-1 entry a one-in-two chance and the
     * others none. A null or empty list returns null.
     */
    private StartInfoEntity pickStartInfo(List<StartInfoEntity> advertisements) {
        StartInfoEntity result = null;
        if (advertisements != null && !advertisements.isEmpty()) {
            List<StartInfoEntity> targetList = new ArrayList<>();
            List<StartInfoEntity> upList = new ArrayList<>();
            long currentTime;
            for (StartInfoEntity temp : advertisements) {
                currentTime = System.currentTimeMillis();
                if (currentTime >= temp.startDate && currentTime <= temp.endDate) {
                    if (temp.sort == 1) {
                        targetList.add(temp);
                    } else {
                        upList.add(temp);
                    }
                }
            }
            if (!targetList.isEmpty()) {
                result = targetList.get(new Random().nextInt(targetList.size()));
            } else if (!upList.isEmpty()) {
                result = upList.get(new Random().nextInt(upList.size()));
            } else {
                showDefaultSplash();
            }
            // The saved list is rewritten with only the active entries, sort-1 ones first, so
            // expired entries are dropped for the next launch; when nothing is active the list
            // saved is empty.
            startInfoList.clear();
            startInfoList.addAll(targetList);
            startInfoList.addAll(upList);
            AdvertisementStorage.saveAdvertisements(startInfoList);
        }

        return result;
    }


    @Override
    public void onDataLoaded(ApiResponse<List<StartInfoEntity>> startInfoEntityApiResponse) {
        // Replaces the saved list with the server's entries as received, with no date filtering;
        // pickStartInfo filters them on a later launch.
        AdvertisementStorage.saveAdvertisements(startInfoEntityApiResponse.info);
    }

    @Override
    public void onFailure(Throwable e) {

    }

}
