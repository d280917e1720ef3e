/*
 * Feeds AuthenticateView with authentication data built locally. loadAuthentication waits on a
 * subscribed stream, then passes buildEntity's result to showAuthentication on the Android main
 * thread. view and repository are set once by the injected constructor.
 */
package com.netease.newapp.ui.authenticate;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.authenticate.AuthenticateEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AuthenticatePresenter {
    AuthenticateContract.AuthenticateView view;
    Repository repository;

    @Inject
    public AuthenticatePresenter(AuthenticateContract.AuthenticateView view, Repository repository){
        this.view = view;
        this.repository = repository;
    }

    /**
     * The emitted string is ignored: its arrival only signals that the wait is over, and the view
     * is then always shown type 0.
     */
    public void loadAuthentication(){
        // 延迟两秒后展示本地构造的认证数据
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The sleep blocks whatever thread subscribeOn chose, which is why observeOn
                // switches to the main thread before the view is touched.
                Thread.sleep(2000);
                e.onNext("true");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Type 0 sets only a title and leaves authenList null, so the activity hides the
                // privilege rows.
                view.showAuthentication(buildEntity(0));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });


    }

    /**
     * Builds a sample entity whose authenCode equals type. Types 1 to 3 add two or three privilege
     * strings and a title, type 0 sets only a title, and any other value leaves both title and
     * list unset. Every type gets the same authenTime.
     */
    private AuthenticateEntity buildEntity(int type){
        AuthenticateEntity entity = new AuthenticateEntity();
        entity.authenCode = type;
        entity.authenTime = "2015-10-10";
        List<String> authenList = new ArrayList<String>();
        switch (type){
            case 0:
                entity.authenTitle = "你未激活芯片";
                break;
            case 1:
                authenList.add("获得对游戏发表鉴赏的权限");
                authenList.add("获得价值30元游戏领取资格");
                entity.authenList = authenList;
                entity.authenTitle = "你已激活芯片";
                break;
            case 2:
                authenList.add("获得专属标识");
                authenList.add("获得对游戏发表鉴赏的权限");
                authenList.add("获得价值200元游戏");
                entity.authenList = authenList;
                entity.authenTitle = "你已认证为鉴赏家";
                break;
            case 3:
                authenList.add("获得专属标识");
                authenList.add("获得对游戏发表鉴赏的权限");
                authenList.add("获得价值1000元游戏");
                entity.authenList = authenList;
                entity.authenTitle = "你已认证为特约鉴赏家";
                break;
             default:
                break;
        }
        return entity;
    }

}
