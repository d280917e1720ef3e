/*
 * Loads player lists and toggles a player's status for the attention screens, and reports toggle
 * outcomes to the injected View2. fetchPlayers only picks which Repository query to return, and
 * leaves threading and subscription to the caller. changeStatus subscribes by itself, delivers
 * results on the Android main thread and ends its subscription through the caller's lifecycle
 * transformer. Both methods use the view and repository set once by the injected constructor.
 */
package com.netease.newapp.ui.attension.player;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.attention.AttentionPlayerEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class AttentionPlayerPresenter {
    private AttentionPlayerContract.View2 view;
    private Repository repository;

    @Inject
    public AttentionPlayerPresenter(AttentionPlayerContract.View2 view, Repository repository){
        this.view = view;
        this.repository = repository;
    }

    /**
     * Picks one of four repository queries from the two flags. page and pageSize pass straight
     * through, and uid is used only when isSelf is false; for example, isSelf=false with
     * isfans=true gives getAttentionPlayers(page, pageSize, uid).
     */
    public Observable<ApiResponse<List<AttentionPlayerEntity>>> fetchPlayers(int page, int pageSize, boolean isSelf, boolean isfans, long uid){
        if (isSelf){
            if (isfans){
                return repository.getFans(page, pageSize);
            }else {
                return repository.getRecentPlayers(page, pageSize);
            }
        }else {
            if (isfans){
                return repository.getAttentionPlayers(page, pageSize, uid);
            }else {
                return repository.getFollowers(page, pageSize, uid);
            }
        }
    }

    /**
     * Sends the status change for entity and answers the view with that same entity and index, so
     * the caller can tell which item the outcome belongs to. operation ties the subscription to
     * the caller's lifecycle.
     */
    public void changeStatus(LifecycleTransformer<ApiResponse> operation, AttentionPlayerEntity entity, int index){
        repository.attentionUser(Long.valueOf(entity.id), entity.changeStatues()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(operation).subscribe(
                new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A response that arrives but is not successful passes its own code to the
                        // view.
                        if(apiResponse.isSuccess()){
                            view.onAttentionSuccess(entity, index);
                        }else {
                            view.onAttentionError(entity, index, apiResponse.code);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error has no response code, so -1 stands for a failure without
                        // a response.
                        view.onAttentionError(entity, index, -1);
                    }
                }
        );

    }
}
