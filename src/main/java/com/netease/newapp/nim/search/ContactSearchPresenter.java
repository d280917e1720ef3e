/*
 * Serves a private-message contact search. searchContacts picks between the full contact list and
 * a keyword search, and mapToContacts unwraps either response into its contact list. openSession
 * asks the repository to open a chat with one contact and passes the result to the navigator. The
 * first two return Observables that the caller must subscribe to and schedule itself. openSession
 * subscribes internally on a background scheduler and delivers its result on the main thread. The
 * navigator and repository are fixed at construction and shared by all calls.
 */
package com.netease.newapp.nim.search;

import android.text.TextUtils;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactEntity;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactsSearchResponseEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class ContactSearchPresenter {

    private ContactSearchApi.ChatNavigator navigator;
    private Repository repository;

    @Inject
    public ContactSearchPresenter(ContactSearchApi.ChatNavigator navigator, Repository repository) {
        this.navigator = navigator;
        this.repository = repository;
    }

    public Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> searchContacts(String keyword, int offset, int limit) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the unfiltered list
        // with the same paging. For example, ("", 0, 20) and ("ab", 0, 20) both request the first
        // 20 entries, and only the second is filtered.
        return TextUtils.isEmpty(keyword) ? repository.getPrivateContacts(offset, limit) : repository.searchPrivateContacts(keyword, offset, limit);
    }

    public Observable<List<PrivateMsgContactEntity>> mapToContacts(
            Observable<ApiResponse<PrivateMsgContactsSearchResponseEntity>> rawResp) {
        return rawResp
                .map(new Function<ApiResponse<PrivateMsgContactsSearchResponseEntity>, List<PrivateMsgContactEntity>>() {
                    @Override
                    public List<PrivateMsgContactEntity> apply(
                            ApiResponse<PrivateMsgContactsSearchResponseEntity> response) throws Exception {
                        // A failed response becomes a DataErrorException error signal, not an
                        // empty list, so server failures reach the subscriber's error path rather
                        // than its success path.
                        if (response.isSuccess()) {
                            return response.info.list;
                        }
                        throw new DataErrorException();
                    }
                });
    }

    public void openSession(Long contactId) {
        // The subscription is neither returned nor stored, so nothing here can cancel it if the
        // screen goes away before the response arrives.
        repository.openPrivateSession(null, contactId)
                .map(new Function<ApiResponse<OpenSessionResponseEntity>, OpenSessionResponseEntity>() {
                    @Override
                    public OpenSessionResponseEntity apply(ApiResponse<OpenSessionResponseEntity> response)
                            throws Exception {
                        if (response.isSuccess()) {
                            return response.info;
                        }
                        throw new DataErrorException();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OpenSessionResponseEntity>() {
                    @Override
                    public void accept(OpenSessionResponseEntity entity) throws Exception {
                        // A session that disallows chat or has no receiver account is turned into
                        // an error. RxJava routes an exception thrown from the success consumer to
                        // the error consumer, so the navigator shows an error instead of opening a
                        // chat.
                        if (!entity.isAllowChat() || TextUtils.isEmpty(entity.receiverAccid)) {
                            throw new DataErrorException();
                        }
                        Timber.d("dialogId is " + entity.dialogueId);
                        navigator.openChat(entity.dialogueId, entity.receiverAccid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives network failures as well as the DataErrorException thrown by
                        // the map step and by the success consumer above.
                        navigator.showError(throwable.getMessage());
                    }
                });
    }
}
