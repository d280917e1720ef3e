/*
 * Fetches platform generations from the repository, flattens them into section items and reports
 * either the list or the error to the view. Each platform is tagged with its generation's label
 * name as its section, so the adapter can group rows under headings.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.platform.PlatformGenerationEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter.SectionItem;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PlatformPresenter2 {
    private Repository repository;
    private PlatformContract2.PlatformView view;

    @Inject
    public PlatformPresenter2(PlatformContract2.PlatformView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Generations with a null platformList are skipped, and an empty input gives an empty list.
     * Platforms keep their order and are changed in place by setSection.
     */
    private List<SectionItem> convertToItems(List<PlatformGenerationEntity> entities) {
        List<SectionItem> items = new ArrayList<>();
        for (PlatformGenerationEntity entity : entities) {
            if (entity.platformList == null) {
                continue;
            }
            for (PlatformEntity platform : entity.platformList) {
                platform.setSection(entity.labelName);
                items.add(platform);
            }
        }
        return items;
    }

    /**
     * Because map comes after subscribeOn, both the fetch and the conversion run on the io
     * scheduler. The caller's lifecycle transformer is applied before observeOn, and results reach
     * the view on the main thread. The Disposable returned by subscribe is not kept, so ending the
     * stream is left to the transformer.
     */
    public void loadPlatforms(com.trello.rxlifecycle2.LifecycleTransformer<List<SectionItem>> transformer) {
        repository.getPlatformGenerations()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<ApiResponse<List<PlatformGenerationEntity>>, List<SectionItem>>() {
                          @Override
                          public List<SectionItem> apply(ApiResponse<List<PlatformGenerationEntity>> listApiResponse) throws Exception {
                              // If info is null, convertToItems throws, and RxJava routes that
                              // exception to the error consumer and so to view.onFailure.
                              return convertToItems(listApiResponse.info);
                          }
                      }
                )
                .compose(transformer)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SectionItem>>() {
                    @Override
                    public void accept(List<SectionItem> items) throws Exception {
                        view.onSuccess(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFailure(throwable);
                    }
                });
    }
}
