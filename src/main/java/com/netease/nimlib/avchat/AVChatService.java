package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

/**
 * SDK外部接口，此类提供具体的信令操作，如呼叫，接听，控制等
 */

public interface AVChatService {

    /**
     * 呼叫接口
     *
     * @param account       拨打账号
     * @param type          音视频类型（视频或语音）
     * @param notifyOption         发送通知的自定义参数
     * @param accountUid 账号和uid的对应关系
     * @return 请求回调 AbortableFuture
     */
    AbortableFuture<AVChatCallInfo> call(String account, AVChatType type, AVChatNotifyOption notifyOption, String accountUid);

    /**
     * 接听接口
     *
     * @param callInfo 通话信息
     * @param accountUid 账号和uid的对应关系
     * @return 请求回调 InvocationFuture
     */
    InvocationFuture<Void> accept(AVChatCallInfo callInfo, String accountUid);

    /**
     * 拒绝接听或拒绝拨打通话
     *
     * @param callInfo 通话信息
     * @param accountUid 账号和uid的对应关系
     * @return 请求回调 InvocationFuture
     */
    InvocationFuture<Void> reject(AVChatCallInfo callInfo, String accountUid);

    /**
     * 挂断通话
     *
     * @param chatId 频道编号
     * @return 挂断通话的结果回调
     */
    InvocationFuture<Void> hangUp(long chatId);


    /**
     * 向iOS端发送连续响铃通知
     *
     * @param callInfo 通话信息
     */
    InvocationFuture<AVChatErrorInfo> sendKeepCallingNotifyToIOS(AVChatCallInfo callInfo);


    /**
     * 发送控制指令。
     *
     * @param chatId 频道编号
     * @param control 控制协议
     */
    InvocationFuture<Void> sendControlCommand(long chatId, byte control);

    /**
     * 查询用户帐号与uid之间的映射
     * @param account 帐号
     * @param uidList uid列表
     */
    void queryUserAccountUidMapping(String account, List<Long> uidList);

    /**
     * 加入目标频道
     * @param channelName 频道名称
     * @param createIfNotExist 频道不存在是否创建
     */
    AbortableFuture<AVChatCallInfo> joinChannelByName(String channelName, boolean createIfNotExist, String accountUid);

    /**
     * 创建频道
     * @param channelName 频道名称
     */
    InvocationFuture<IncomingCallInfo> createChannelByName(String channelName, boolean votable, String accountUid);


    /**
     * 上传网络状态
     * @param result 网络诊断结果
     */
    void uploadNetDetectResult(String result);
}
