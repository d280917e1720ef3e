/*
 * Loads the stored platform list from GameStorage and delivers it straight away to the injected
 * callback's onSuccess, with no network call or background step.
 */
package com.netease.newapp.ui.gameplatform;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter.SectionItem;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.List;

import javax.inject.Inject;

public class GamePlatFormPresenter {

    private GamePlatFormContract.DataCallback callback;
    private Repository repository;

    @Inject
    public GamePlatFormPresenter(GamePlatFormContract.DataCallback callback, Repository repository) {
        this.callback = callback;
        this.repository = repository;
    }

    public void loadPlatforms(LifecycleTransformer<List<SectionItem>> lifecycle) {
        List<PlatformEntity> platFormEntities = GameStorage.getPlatforms();
        // The platform list goes to onSuccess as is; the fragment's adapter then reads each
        // element as a SectionItem.
        callback.onSuccess(platFormEntities);
    }
}
