/*
 * Fetches app-wide data through the repository on the IO scheduler and handles each reply on the
 * Android main thread, writing results into GameStorage and ShareConfig. Platform generations are
 * flattened into stored titles, a hot list taken from the first generation, and one list of all
 * platforms tagged with their generation title. The common config is stored, posted on the default
 * EventBus and passed to the view as version info. Only the platform load reports errors to the
 * view; the other loads swallow them.
 */
package com.netease.newapp.ui.main;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.filterresult.FilterImpressionsEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.platform.PlatformGenerationEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.common.storage.preference.ShareConfig;
import com.netease.newapp.ui.topic.TopicTitleEvent;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter {

    MainContract.MainView view;
    Repository repository;


    @Inject
    public MainPresenter(MainContract.MainView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * 平台数据
     */
    public void loadPlatformGenerations(LifecycleTransformer<ApiResponse<List<PlatformGenerationEntity>>> lifeCycle) {
        // A non-success reply is silently ignored, while any thrown error, including one raised
        // while saving, goes to view.onError.
        repository.getPlatformGenerations().compose(lifeCycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        savePlatformGenerations(result.info);
                    }
                }, error -> {
                    view.onError(error);
                });
    }

    /**
     * For generation H (title equal to the hot string) with platforms A, B, then X with C, this
     * stores titles [star string, X], hot platforms [A, B] and all platforms [A, B, C], with A and
     * B sectioned under H and C under X.
     */
    private void savePlatformGenerations(List<PlatformGenerationEntity> generations) {
        List<PlatformEntity> recorded = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Null or empty input returns before any storage call, so nothing is written.
        if (generations == null || generations.size() == 0) {
            return;
        }
        for (int i = 0; i < generations.size(); i++) {
            PlatformGenerationEntity generationEntity = generations.get(i);
            // The section label keeps the raw title even when the shown title is swapped for the
            // star string below; a null title makes the equals call throw.
            String label = generationEntity.title;
            if (generationEntity.title.equals(MyApplication.getInstance().getString(R.string.hot))) {
                titles.add(MyApplication.getInstance().getString(R.string.star));
            } else {
                titles.add(generationEntity.title);
            }
            // Saved on every pass with the titles gathered so far, so the last pass leaves the
            // full list in order.
            GameStorage.savePlatformTitles(titles);

            // Only the first generation feeds the hot list, and it is saved even when that
            // generation has no platforms, as an empty list.
            if (i == 0) {
                generationEntity = generations.get(i);//标签为热门机型
                List<PlatformEntity> hotPlatformList = new ArrayList<>();
                List<PlatformEntity> list = generationEntity.platformList;
                if (list != null && list.size() != 0) {
                    for (int j = 0; j < generationEntity.platformList.size(); j++) {
                        hotPlatformList.add(generationEntity.platformList.get(j));
                    }
                }
                GameStorage.saveHotPlatforms(hotPlatformList);
            }
            // Every generation, the first included, adds its platforms to the combined list after
            // tagging each with its section label.
            List<PlatformEntity> list = generationEntity.platformList;
            if (list != null && list.size() != 0) {
                for (int j = 0; j < list.size(); j++) {
                    generationEntity.platformList.get(j).setSection(label);//标签
                    recorded.add(generationEntity.platformList.get(j));
                }
            }
        }
        // Written once after the loop, so the combined list holds platforms from every generation
        // in server order.
        GameStorage.savePlatforms(recorded);
    }

    /**
     * 获取通用配置
     */
    public void loadCommonConfig(LifecycleTransformer<ApiResponse<CommonEntity>> lifeCycle) {
        // A non-success reply is thrown as DataErrorException so it reaches the error consumer,
        // which ignores it; nothing is saved and the view is not told.
        repository.getCommonConfig().subscribeOn(Schedulers.io())
                .compose(lifeCycle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<CommonEntity>>() {
                    @Override
                    public void accept(ApiResponse<CommonEntity> response) throws Exception {
                        if (!response.isSuccess()) {
                            throw new DataErrorException();
                        }
                        saveCommonConfig(response.info);

                        view.onNewVersion(response.info.versionStatus, response.info.newestVesion);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    /**
     * 保存NG推送Token信息到后台
     */
    public void subscribePush(String devId) {
        // Both results are ignored and no lifecycle transformer is applied, so this subscription
        // is not tied to the caller's lifecycle.
        repository.initDev(devId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * 筛选印象
     */
    public void loadFilterImpressions(LifecycleTransformer lifeCycle) {
        // Only a successful reply is saved; errors and completion are ignored, so a failed load
        // writes nothing.
        repository.getFilterImpressions().compose(lifeCycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<FilterImpressionsEntity>>() {
                    @Override
                    public void accept(ApiResponse<FilterImpressionsEntity> response) throws Exception {
                        if (response.isSuccess()) {
                            GameStorage.saveFilterImpressions(response.info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * 保存通用配置
     */
    private void saveCommonConfig(CommonEntity commonEntity) {
        // A null config writes nothing and posts no event.
        if(commonEntity != null) {
            ShareConfig.saveShareAppreciation(commonEntity.shareAppreciation);
            ShareConfig.saveShareGame(commonEntity.shareGame);
            ShareConfig.saveShareUserPage(commonEntity.shareUserPage);
            ShareConfig.saveShareArticle(commonEntity.shareArticle);
            ShareConfig.saveShareApp(commonEntity.shareApp);
            GameStorage.saveRecommendLabel(commonEntity.recommendLabel);
            GameStorage.saveRecommendGame(commonEntity.recommendGame);
            EventBus.getDefault().post(new TopicTitleEvent(commonEntity.recommendGame, 2));
            GameStorage.savePublishTimeRange(commonEntity.maxAndMinPublishTime);//清单发布的最新最旧时间
            GameStorage.saveUserHonourType(commonEntity.userHonourType); // 用户荣誉身份
        }
    }

}
