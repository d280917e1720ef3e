package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.List;

/**
 * 鉴权相关的观察者，登录状态、其他客户端登录、第一次同步的状态通知都在此
 *
 * @see OnlineClient
 */
@NIMService("用户认证服务观察者")
@ObserverService
public interface AuthServiceObserver {
    /**
     * 登录状态的通知，注册观察者进行监听
     *
     * @param observer 通知观察者
     * @param register true=注册观察者，false=注销观察者
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    /**
     * 其他客户端登录时的通知，注册观察者进行监听
     *
     * @param observer 其他客户端登录的通知观察者
     * @param register true=注册观察者，false=注销观察者
     */
    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);

    /**
     * 第一次同步数据的通知，注册观察者进行监听
     *
     * @param observer 第一次同步数据的通知观察者
     * @param register true=注册观察者，false=注销观察者
     */
    void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register);
}
