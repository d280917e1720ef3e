/*
 * Declares registration hooks for call notifications: hang-ups, control commands, callee ring
 * acknowledgements, callee online-elsewhere acknowledgements, and account-to-uid mappings. Each
 * method takes the observer plus a flag that registers it when true and unregisters it when false.
 * The interface holds no state; implementations decide how observers are kept and delivered.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

@ObserverService
public interface AVChatObserver {

    /**
     * 实现这个函数用来接收挂断消息
     *
     * @param hangUpObserver 见 {@link AVChatCommonEvent}
     * @param register 是否注册该监听
     */
    void observeHangUpNotification(Observer<AVChatCommonEvent> hangUpObserver, boolean register);

    /**
     * 实现这个函数用来接收音视频控制消息
     *
     * @param controlObserver 控制消息到来通知
     * @param register 是否注册该监听
     */
    void observeControlNotification(Observer<AVChatControlEvent> controlObserver, boolean register);

    /**
     * 实现这个函数用来接收被叫响铃成功后的确认消息
     *
     * @param calleeAckObserver 被叫响铃成功后的确认消息
     * @param register 是否注册该监听
     */
    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> calleeAckObserver, boolean register);

    /**
     * 实现这个函数用来接收被叫上线在其它端的消息
     *
     * @param onlineAckObserver 被叫上线在其它端的消息
     * @param register 是否注册该监听
     */

    void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> onlineAckObserver, boolean register);

    /**
     * 实现这个函数用来接收用户帐号与userId之间的映射通知
     *
     * @param notification 消息回调
     * @param register 是否注册该监听
     */
    void observeUserAccountUidMappingNotification(Observer<Map<String, Long>> notification, boolean register);
}
