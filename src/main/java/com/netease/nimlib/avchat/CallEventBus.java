/*
 * Implements the AVChatManager interface as a process-wide singleton. It ties call signalling,
 * done through AVChatService requests and server notifications, to a media RtcEngine, and relays
 * both to registered observers. The current call or room lives in currentChat; pendingChats holds
 * every unresolved incoming call plus the current chat; two maps translate between the engine's
 * numeric uids and account strings. enableRtc must run before call2, accept2 or joinRoom2, which
 * otherwise report an exception. Starting a session registers the remote notification observers.
 * removeSession unregisters them once pendingChats becomes empty, and cancels any 45-second
 * timeout tasks posted on the main-thread handler.
 */
package com.netease.nimlib.avchat;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.avchat.util.AVChatFeatureSupport;
import com.netease.nimlib.avchat.util.JoinParamsBuilder;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatRoomServerCallback;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.filepath.StorageManager;
import com.netease.nimlib.filepath.StorageScope;
import com.netease.nrtc.engine.rawapi.ChannelParams;
import com.netease.nrtc.engine.rawapi.ConfigRegistry;
import com.netease.nrtc.engine.rawapi.EngineEventListener;
import com.netease.nrtc.engine.rawapi.ResultCallback;
import com.netease.nrtc.engine.rawapi.RtcEngine;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.BaseFrame;
import com.netease.nrtc.sdk.common.stats.NetStats;
import com.netease.nrtc.sdk.common.stats.RtcStats;
import com.netease.nrtc.sdk.common.stats.StatsSnapshot;
import com.netease.nrtc.video.render.ReceiveConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音视频服务接口实现
 */
public final class CallEventBus extends AVChatManager {

    private final String tag = "AVChatManager";

    /**
     * The single active call or room, or null when idle. getCurrentChatId returns 0 for null, and
     * the busy checks in call2, accept2 and joinRoom2 compare against that 0. Only the success
     * paths of those three methods set it; clearCurrentChat is the only place that nulls it.
     */
    AVChatCallInfo currentChat;

    /**
     * Chat id to call info, for incoming calls not yet answered plus the chat that became current.
     * Entries leave only through removeSession. When the map becomes empty, all timeouts are
     * cancelled and the remote observers are unregistered.
     */
    private Map<Long, AVChatCallInfo> pendingChats = new ConcurrentHashMap<>();

    /**
     * Ids of incoming calls already announced to observers. Nothing in this class removes entries,
     * so a second notifyIncomingCall for the same id is dropped for the life of the singleton.
     */
    private List<Long> incomingChatIds = new ArrayList<>();

    /**
     * Normally one TimeoutTask per chat id, each posted on mainHandler. The copy-on-write list
     * lets clearTimeouts and removeTimeout iterate while other code adds tasks.
     */
    private List<TimeoutTask> timeoutTasks = new CopyOnWriteArrayList<>();

    /**
     * Kept in step with uidToAccount by cacheAccountUids and cleared by clearCurrentChat. Public
     * methods that take an account resolve it here, so they fail for accounts not yet mapped in
     * the current session.
     */
    private Map<String, Long> accountToUid = new ConcurrentHashMap<>();

    /**
     * Inverse of accountToUid. The engine callbacks use it to turn a uid into an account; events
     * for uids missing here are dropped or, in onUserJoined, queued in pendingUids.
     */
    private Map<Long, String> uidToAccount = new ConcurrentHashMap<>();

    private RtcEngine rtcEngine;

    private AVChatVideoFrame videoFrame;

    private AVChatAudioFrame audioFrame;

    /**
     * Non-null while an outgoing call request is in flight. It counts as busy for call2 and
     * joinRoom2. hangUp2 with chat id 0 aborts it, and its onSuccess treats a null field as the
     * user having hung up.
     */
    private AbortableFuture<AVChatCallInfo> callFuture;

    /**
     * Non-null while a joinChannelByName request is in flight. leaveRoom2 aborts it and nulls it,
     * which makes a late onSuccess return early.
     */
    private AbortableFuture<AVChatCallInfo> joinRoomFuture;

    /**
     * Uid to account for recordings started through startAVRecording. onAVRecordingCompletion
     * reads it instead of uidToAccount, so a completion is still reported after clearCurrentChat
     * has wiped the mappings. Only disableRtc clears it.
     */
    private LongSparseArray<String> recordingAccounts = new LongSparseArray<>();

    /**
     * Set by the engine's onCallEstablished and reset by clearCurrentChat.
     */
    private boolean callEstablished = false;

    /**
     * Gate taken with compareAndSet by accept2 and by the reject branch of hangUp2. Only
     * clearCurrentChat releases it, so a second accept2 before the session ends returns without
     * invoking its callback.
     */
    private final AtomicBoolean requestPending = new AtomicBoolean(false);

    /**
     * Elapsed-realtime milliseconds, passed as the second argument to rtcEngine.joinChannel.
     */
    private long lastActionTime;  // 标记最后一次发起通话/加入房间动作发生的时间

    /**
     * Copied from caller parameters by applyParameters and read by joinChannel when it builds the
     * server-record configuration.
     */
    private boolean serverAudioRecord = false;
    private boolean serverVideoRecord = false;
    private boolean serverSingleRecord = false;
    /**
     * Set by applyParameters and passed to joinChannelByName in joinRoom2.
     */
    private boolean sessionLiveMode = false;

    /**
     * Bound to the main looper, so every timeout, keep-calling and uid-query task runs on the main
     * thread.
     */
    Handler mainHandler;

    /**
     * Listener lists kept by the observe* methods. Copy-on-write lists let notification loops run
     * while observers register or unregister.
     */
    private List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    private List<Observer<Long>> timeoutObservers = new CopyOnWriteArrayList<>();
    /**
     * Set by registering a timeout observer. Only while it is true do notifyIncomingCall and call2
     * schedule TimeoutTasks. Unregistering a timeout observer cancels pending tasks but does not
     * reset the flag.
     */
    private boolean timeoutNotify = false;

    /**
     * Replaced by a freshly built instance on every successful joinChannel pass.
     */
    private ChannelParams joinParams = new ChannelParams();

    /**
     * Holder idiom: the JVM initialises this nested class on first access to instance, so the
     * singleton and its main-thread Handler are created lazily, and only once.
     */
    public static final class InstanceHolder {
        public static final CallEventBus instance = new CallEventBus(SdkEnvironment.getContext());
    }

    /**
     * Uses the context only to reach the main looper; the engine takes its context later, from
     * SdkEnvironment, in enableRtc.
     */
    private CallEventBus(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * **************************************** init ***************************************
     */

    Vector<Long> pendingUids = new Vector<>();

    /**
     * Receives uid mapping notifications, including replies to uidMappingQueryTask's queries, and
     * merges them into both lookup maps. It does not remove uids from pendingUids, so polling
     * continues until clearCurrentChat.
     */
    private Observer<Map<String, Long>> accountMappingObserver = new Observer<Map<String, Long>>() {
        @Override
        public void onEvent(Map<String, Long> accountUids) {
            cacheAccountUids(accountUids);
        }
    };

    /**
     * ************************* 对端响应 *************************
     */

    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        // Handles the callee's answer to an outgoing call. Either answer cancels the call's
        // timeout. A refusal also tears down the session before calleeAckObservers see the event,
        // so listeners find currentChat already cleared.
        @Override
        public void onEvent(AVChatCalleeAckEvent event) {
            boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
            if (agree) {
                LogUtil.info(tag, "callee agree");
            } else {
                LogUtil.info(tag, "callee not agree");
            }
            removeTimeout(event.getChatId());
            if (!agree) {
                removeSession(event.getChatId());
            }
            notifyObservers(calleeAckObservers, event);
            LogUtil.info(tag, "received callee ack " + (agree ? "agree" : "reject"));
        }
    };

    /**
     * Another client answered the call. The session is removed whether it agreed or refused, and
     * observers are told afterwards.
     */
    private Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent event) {
            removeSession(event.getChatId());
            notifyObservers(onlineAckObservers, event);
            boolean agree = event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE;
            LogUtil.info(tag, "received online client " + event.getClientType() + " ack " + (agree ? "agree" : "reject"));
        }
    };

    /**
     * Runs when the login status says it will not log in again automatically, such as a kick-out.
     * It drops timeouts, unregisters the remote observers and clears the chat before touching the
     * engine.
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                LogUtil.info(tag, "received kick out");

                LogUtil.error(tag, "force interrupted!!");

                clearTimeouts();
                registerRemoteObservers(false);
                clearCurrentChat();
                LogUtil.info(tag, "leaveAndDestroyRtc");
                // disableRtc inside this block nulls rtcEngine, so the app must call enableRtc
                // again before the next call. Any exception from these engine steps is logged here
                // instead of escaping the observer.
                try {
                    stopVideoPreview();
                    disableVideo();
                    leaveChannel();
                    disableRtc();
                } catch (Exception e) {
                    LogUtil.warn(tag, "leaveAndDestroyRtc ex: " + e.getMessage());
                }
            }
        }
    };

    /**
     * ************************* 挂断 *************************
     */

    private Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        // Peer hung up: the matching session is removed first, then hangUpObservers are notified.
        @Override
        public void onEvent(AVChatCommonEvent event) {
            removeSession(event.getChatId());
            notifyObservers(hangUpObservers, event);
            LogUtil.info(tag, "received hang up notification");
        }
    };

    /**
     * ************************* 控制 *************************
     */

    private Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        // Control command 9 is turned into a CALLEE_ACK_BUSY event for calleeAckObservers, built
        // from the control event's chat id, account and type. It never reaches controlObservers.
        // Every other command is forwarded unchanged.
        @Override
        public void onEvent(AVChatControlEvent event) {
            LogUtil.info(tag, "received control notification " + event.getControlCommand());
            // 9: callee busy
            if (event.getControlCommand() == 9) {
                for (Observer<AVChatCalleeAckEvent> calleeAckObserver : calleeAckObservers) {
                    calleeAckObserver.onEvent(
                            new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_BUSY,
                                    new AVChatCallInfo(event.getChatId(), event.getAccount(), event.getChatType()))
                    );
                }

                // Removed after the busy event is delivered, so those listeners still see the
                // current chat set.
                removeSession(event.getChatId());
                LogUtil.info(tag, " callee busy");
            } else {
                notifyObservers(controlObservers, event);
            }
        }
    };

    /**
     * ************************* 定时任务 *************************
     */

    private final class TimeoutTask implements Runnable {
        /**
         * Chat id this timeout belongs to; removeTimeout matches on it to cancel the right task.
         */
        private long chatId;

        TimeoutTask(long chatId) {
            this.chatId = chatId;
        }

        /**
         * Fires 45 seconds after scheduling unless cancelled. It ends the session before
         * timeoutObservers receive the chat id.
         */
        @Override
        public void run() {
            LogUtil.info(tag, "notify timeout [" + chatId + "]");
            removeSession(chatId);
            notifyObservers(timeoutObservers, chatId);
        }
    }

    /**
     * **************************************** internal logic ***************************************
     */

    private static <T> void notifyObservers(List<Observer<T>> observers, T result) {
        // A null or empty list is a no-op. Observers run on the caller's thread, in registration
        // order.
        if (observers != null && !observers.isEmpty()) {
            for (Observer<T> item : observers) {
                item.onEvent(result);
            }
        }
    }

    /**
     * Null arguments are ignored. There is no duplicate check, so registering the same observer
     * twice delivers each event twice, and one unregister removes only one copy.
     */
    private static <T> void updateObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observers == null || observer == null) {
            return;
        }
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * One-shot task posted 5 s after a successful call2 with a non-empty member list. It removes
     * any other queued copy of itself, then sends a keep-calling notify for the current chat. Its
     * outcome is ignored and it is not rescheduled.
     */
    Runnable keepCallingTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(this);
            if (currentChat == null || (currentChat.getMemberList() == null || currentChat.getMemberList().isEmpty())) {
                return;
            }
            NIMClient.getService(AVChatService.class)
                    .sendKeepCallingNotifyToIOS(currentChat)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
        }
    };

    /**
     * Polls the server for the accounts of uids that joined before their mapping was known.
     * onUserJoined first posts it after 500 ms. It reposts itself every 1000 ms while pendingUids
     * is non-empty, and stops when clearCurrentChat empties the list and removes its callbacks.
     */
    private Runnable uidMappingQueryTask = new Runnable() {
        @Override
        public void run() {
            if (pendingUids.size() == 0) {
                return;
            }
            NIMClient.getService(AVChatService.class).queryUserAccountUidMapping(currentChat.getChannelName(), pendingUids);
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * A null account short-circuits to null, so ConcurrentHashMap.get, which rejects null keys, is
     * never reached.
     */
    private Long getUidByAccount(String account) {
        return account == null ? null : accountToUid.get(account);
    }

    /**
     * Throws NullPointerException carrying the message text; setParameter, setParameters and
     * getParameters use it to refuse work when enableRtc has not created the engine.
     */
    private static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Reports whether a chat is current. The failure notification passes a null callback, so on
     * false it only logs the message.
     */
    private boolean checkCurrentChat(String errorMessage) {
        boolean exists = currentChat != null;
        if (!exists) {
            notifyFailed(null, -1);
            LogUtil.error(tag, errorMessage);
        }
        return exists;
    }

    /**
     * Cancels every scheduled timeout on the handler and empties the list, whichever chats they
     * belonged to.
     */
    private void clearTimeouts() {
        LogUtil.info(tag, "remove all timeout");
        for (TimeoutTask task : timeoutTasks) {
            mainHandler.removeCallbacks(task);
        }
        timeoutTasks.clear();
    }

    /**
     * Central teardown for one chat id. It cancels that chat's timeout, drops it from pendingChats
     * and, when it is the current chat or none is current, clears current state. For example, with
     * incoming call A pending and B current, removeSession(A) leaves B current and the observers
     * registered, because pendingChats still holds B.
     */
    private void removeSession(long chatId) {
        LogUtil.info(tag, "remove session " + chatId);

        removeTimeout(chatId);

        LogUtil.info(tag, "remove chat info " + chatId);
        pendingChats.remove(chatId);

        if (currentChat == null || currentChat.getChatId() == chatId) {
            clearCurrentChat();
            leaveChannel();
        }

        // Only once no chat remains pending are the remote notifications unregistered, so a
        // pending incoming call keeps receiving hang-up and ack events.
        if (pendingChats.isEmpty()) {
            LogUtil.info(tag, "pending chat info is empty!");
            clearTimeouts();
            registerRemoteObservers(false);
        }
    }

    /**
     * Adds or removes all six server notification observers at once. call2, accept2 paths and
     * joinRoom2 register on success; removeSession and the kick-out handler unregister.
     */
    private void registerRemoteObservers(boolean register) {
        LogUtil.info(tag, "register remote observer " + register);

        // 对端接受
        NIMClient.getService(AVChatObserver.class).observeCalleeAckNotification(calleeAckObserver, register);
        // 挂断
        NIMClient.getService(AVChatObserver.class).observeHangUpNotification(hangUpObserver, register);
        // 控制
        NIMClient.getService(AVChatObserver.class).observeControlNotification(controlObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        NIMClient.getService(AVChatObserver.class).observeUserAccountUidMappingNotification(accountMappingObserver, register);
        NIMClient.getService(AVChatObserver.class).observeOnlineAckNotification(onlineAckObserver, register);
    }


    // ***************************** 回调 *****************************

    private static <T> void notifySuccess(AVChatCallback<T> callback, T result) {
        // All three helpers treat the callback as optional: a null callback silently drops the
        // result.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private static <T> void notifyFailed(AVChatCallback<T> callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    private static <T> void notifyException(AVChatCallback<T> callback, Throwable tr) {
        if (callback != null) {
            callback.onException(tr);
        }
    }

    /**
     * Merges server-supplied mappings into both directions. If two accounts map to the same uid,
     * the later one in iteration order wins in uidToAccount.
     */
    private void cacheAccountUids(Map<String, Long> accountUids) {
        accountToUid.putAll(accountUids);
        for (String account : accountUids.keySet()) {
            uidToAccount.put(accountUids.get(account), account);
        }
    }

    /**
     * Cancels only the first task whose chat id matches; a chat with no task only logs.
     */
    private void removeTimeout(long chatId) {
        LogUtil.info(tag, "remove timeout: " + chatId);

        TimeoutTask toRemove = null;
        for (TimeoutTask task : timeoutTasks) {
            if (task.chatId == chatId) {
                toRemove = task;
                break;
            }
        }
        if (toRemove != null) {
            timeoutTasks.remove(toRemove);
            mainHandler.removeCallbacks(toRemove);
        }

    }

    /**
     * Wraps one key and value into a parameter set so the cached server-record and live-mode flags
     * update exactly as in setParameters. The set is pushed to the engine only if one exists, so
     * sendControlCommand can call this before enableRtc.
     */
    private <T> void applyParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        AVChatParameters parameters = new AVChatParameters();
        parameters.set(key, value);


        applyParameters(parameters);

        if (rtcEngine != null) {
            rtcEngine.updateParams(parameters.getRawParameters());
        }
    }

    /**
     * Copies only the keys present in the set; absent keys leave the previous flag values, so
     * setting audio recording alone does not reset video recording.
     */
    private void applyParameters(AVChatParameters parameters) {
        ConfigRegistry configSet = parameters.getRawParameters();

        if (configSet.containsKey("key_server_audio_record")) {
            serverAudioRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD);
        }

        if (configSet.containsKey("key_server_video_record")) {
            serverVideoRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD);
        }

        if (configSet.containsKey("key_server_single_record")) {
            serverSingleRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_SINGLE_RECORD);
        }

        if (configSet.containsKey("key_session_live_mode")) {
            sessionLiveMode = parameters.getBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE);
        }
    }

    /**
     * Returns true only when rtcEngine.joinChannel returns 0. It needs an engine and a current
     * chat, and logs and returns false without either. Callers set currentChat and seed the uid
     * maps before calling, because the join parameters are read from it.
     */
    private boolean joinChannel() {
        boolean success = false;

        LogUtil.info(tag, "join channel " + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "join channel error, rtc engine is null");
        } else if (currentChat == null) {
            LogUtil.error(tag, "join channel error, chat info is null");
        } else {
            JoinParamsBuilder builder = new JoinParamsBuilder();
            builder.setSessionName(currentChat.getSessionName());
            builder.setAttachment(currentChat.getAttachment());

            // Session name and attachment go through the builder; the builder also decides
            // isServerRecordEnabled, used below when recording is off.
            joinParams = builder.build();

            joinParams.channelId = currentChat.getChatId();
            joinParams.userId = currentChat.getPeerUid();

            joinParams.codecType = 2;

            joinParams.codecLevel = 2;

            // The chat id's decimal text in platform-default bytes; for example, chat id 123
            // becomes the three bytes of "123".
            joinParams.extraData = Long.toString(currentChat.getChatId()).getBytes();
            joinParams.profile = 0;

            ConfigRegistry configSet = new ConfigRegistry();
            // Multi mode follows isRecordOn. With recording on, the three server-record flags are
            // passed as configured; with it off, each is ANDed with the builder's setting. For
            // example, serverVideoRecord true and builder false give false.
            configSet.setBooleanValue("key_session_multi_mode", Boolean.valueOf(currentChat.isRecordOn()));
            if (currentChat.isRecordOn()) {
                configSet.setBooleanValue("key_server_audio_record", Boolean.valueOf(serverAudioRecord));
                configSet.setBooleanValue("key_server_video_record", Boolean.valueOf(serverVideoRecord));
                configSet.setBooleanValue("key_server_single_record", Boolean.valueOf(serverSingleRecord));
            } else {
                configSet.setBooleanValue("key_server_audio_record", Boolean.valueOf(serverAudioRecord && builder.isServerRecordEnabled()));
                configSet.setBooleanValue("key_server_video_record", Boolean.valueOf(serverVideoRecord && builder.isServerRecordEnabled()));
                configSet.setBooleanValue("key_server_single_record", Boolean.valueOf(serverSingleRecord && builder.isServerRecordEnabled()));
            }

            // A failure to push the configuration is only logged; the join below is still
            // attempted.
            try {
                rtcEngine.updateParams(configSet);
            } catch (Exception e) {
                LogUtil.error(tag, "join channel, set parameters exception: " + e.getMessage());
            }

            // Only IllegalArgumentException is caught here; any other exception from the engine
            // reaches the caller of joinChannel.
            try {
                success = rtcEngine.joinChannel(joinParams, lastActionTime) == 0;
            } catch (IllegalArgumentException e) {
                LogUtil.error(tag, "join channel exception: " + e.getMessage());
            }
            if (success) {
                LogUtil.info(tag, "join  channel success, " + currentChat.toString());
            } else {
                LogUtil.error(tag, "join channel failed!!");
            }
        }

        return success;
    }

    private void leaveChannel() {
        LogUtil.info(tag, "leave channel " + threadTag());
        if (rtcEngine != null) {
            LogUtil.info(tag, "leave channel " + (rtcEngine.getSessionTime() == 0));
        } else {
            LogUtil.warn(tag, "leave channel error, rtc engine is null!!");
        }
    }

    /**
     * Resets everything tied to the current chat. It cancels the keep-calling and uid-poll tasks,
     * clears both mappings and the pending uids, and releases requestPending so a later accept2 or
     * reject can proceed. It does not touch pendingChats or the remote observers; removeSession
     * handles those.
     */
    private void clearCurrentChat() {
        LogUtil.info(tag, "remove current chat info");

        if (keepCallingTask != null) {
            mainHandler.removeCallbacks(keepCallingTask);
        }
        if (uidMappingQueryTask != null) {
            mainHandler.removeCallbacks(uidMappingQueryTask);
        }

        pendingUids.clear();
        accountToUid.clear();
        uidToAccount.clear();

        currentChat = null;
        callEstablished = false;

        requestPending.set(false);
    }

    /**
     * Log suffix with the calling thread's name and id, used because the public methods may be
     * called from any thread.
     */
    private static String threadTag() {
        return " @[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }


    /**
     * **************************************** AVChatManager impl ***************************************
     */

    public void notifyIncomingCall(AVChatCallInfo chat) {
        // Entry point for a server-delivered incoming call. A null chat or an already-announced
        // chat id returns early. Otherwise the call becomes pending, remote notifications are
        // turned on, and a 45-second timeout is scheduled if a timeout observer was ever
        // registered, before incomingCallObservers are told.
        LogUtil.info(tag, "notify incoming call " + threadTag());

        if (chat == null) {
            LogUtil.error(tag, "chat is null!");
            return;
        }

        // 防止重复通知
        if (incomingChatIds.contains(chat.getChatId())) {
            LogUtil.info(tag, "chat " + chat.getChatId() + " is already notify");
            return;
        }

        pendingChats.put(chat.getChatId(), chat);
        incomingChatIds.add(chat.getChatId());

        registerRemoteObservers(true);

        long chatId = chat.getChatId();

        if (timeoutNotify) {
            TimeoutTask task = new TimeoutTask(chatId);

            timeoutTasks.add(task);
            mainHandler.postDelayed(task, 45 * 1000);
        }


        notifyObservers(incomingCallObservers, chat);

        LogUtil.info(tag, "received incoming call, chat info = " + chat.toString());
    }

    /**
     * Outgoing call. The checks run in this order: feature support, then busy (a current chat, an
     * in-flight call or an in-flight room join, reported as 9), then a missing engine, reported as
     * an exception. The action time is stamped before the checks, so even a refused attempt
     * updates it.
     */
    @Override
    public void call2(final String account, final AVChatType callType, AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback) {
        LogUtil.info(tag, "call2 " + threadTag());
        lastActionTime = SystemClock.elapsedRealtime();

        if (!AVChatFeatureSupport.isSupported(16)) {
            notifyFailed(callback, -10);
        } else if (getCurrentChatId() != 0L || callFuture != null || joinRoomFuture != null) {
            notifyFailed(callback, 9);
            LogUtil.info(tag, "call2 busy");
        } else {
            if (rtcEngine == null) {
                LogUtil.error(tag, "call2 error, rtc engine is null");
                notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
                return;
            }

            // The request carries the TURN detection results as its extension message. The future
            // is kept so hangUp2 can abort it before the server responds.
            callFuture = NIMClient.getService(AVChatService.class).call(account, callType, notifyOption, LbsTurnDetector.getInstance().turnResultsJson());
            callFuture.setCallback(new RequestCallback<AVChatCallInfo>() {
                @Override
                public void onSuccess(final AVChatCallInfo info) {
                    LogUtil.info(tag, "call2 onSuccess");
                    // A null field means hangUp2 aborted the request after the response was
                    // already on its way, so the late result is ignored.
                    if (callFuture == null) {
                        LogUtil.info(tag, "User has hangup");
                        return;
                    }
                    callFuture = null;
                    if (info == null) {
                        LogUtil.info(tag, "call2 onSuccess，but info is null");
                        return;
                    }

                    pendingChats.put(info.getChatId(), info);

                    boolean isIdle;
                    // Another path may have made a chat current while this request was in flight;
                    // in that case the call is reported busy instead of joining.
                    if (currentChat != null) {
                        isIdle = false;
                    } else {
                        // Claims the chat and seeds the uid maps before joinChannel reads
                        // currentChat; pendingUids is cleared so polling starts fresh for this
                        // session.
                        currentChat = info;
                        pendingUids.clear();
                        cacheAccountUids(info.getUidMapping());
                        isIdle = true;
                    }

                    if (!isIdle) {
                        notifyFailed(callback, 9);
                        LogUtil.info(tag, "call2 failed，busy");
                        return;
                    }

                    // info is the same object as currentChat here, so these setters update the
                    // current chat's type and peer account.
                    info.setChatType(callType);
                    info.setAccount(account);

                    boolean startOk = joinChannel();
                    LogUtil.info(tag, "joinChannel " + startOk);
                    if (startOk) {
                        registerRemoteObservers(true);

                        // The keep-calling notify is only scheduled when the call has other
                        // members; it runs once after 5 s.
                        if (currentChat.getMemberList() != null && currentChat.getMemberList().size() > 0) {
                            mainHandler.postDelayed(keepCallingTask, 5 * 1000);
                        }

                        if (timeoutNotify) {
                            TimeoutTask task = new TimeoutTask(info.getChatId());
                            timeoutTasks.add(task);
                            mainHandler.postDelayed(task, 45 * 1000);
                        }

                        notifySuccess(callback, info);
                        LogUtil.info(tag, "call success");
                    } else {
                        // If the engine join fails, removeSession clears currentChat, so the
                        // manager returns to idle before the failure is reported.
                        removeSession(info.getChatId());
                        notifyFailed(callback, -1);
                        LogUtil.info(tag, "call startEngine failed");
                    }
                }

                @Override
                public void onFailed(int code) {
                    callFuture = null;
                    notifyFailed(callback, code);
                    LogUtil.info(tag, "call failed " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    callFuture = null;
                    notifyException(callback, exception);
                    LogUtil.info(tag, "call ex " + exception.getMessage());
                }
            });
        }
    }

    @Override
    public boolean pauseAudioMixing() {
        LogUtil.info(tag, "pause audio mixing" + threadTag());
        return rtcEngine != null && rtcEngine.getJitter() == 0;
    }

    @Override
    public boolean resumeAudioMixing() {
        LogUtil.info(tag, "resume audio mixing" + threadTag());
        return rtcEngine != null && rtcEngine.getRtt() == 0;
    }

    @Override
    public boolean startAudioMixing(String path, boolean singleCycle, boolean abortWhenConflict, int track, float volume) {
        LogUtil.info(tag, "start audio mixing " + threadTag());
        return rtcEngine != null && rtcEngine.startRecording(path, singleCycle, abortWhenConflict, track, volume) == 0;
    }

    @Override
    public boolean stopAudioMixing() {
        LogUtil.info(tag, "stop audio mixing" + threadTag());
        return rtcEngine != null && rtcEngine.getPacketLoss() == 0;
    }

    @Override
    public boolean startAudioRecording() {
        LogUtil.info(tag, "start audio record" + threadTag());
        return rtcEngine != null && rtcEngine.getBandwidth() == 0;
    }

    @Override
    public boolean stopAudioRecording() {
        LogUtil.info(tag, "stop audio record" + threadTag());
        return rtcEngine != null && rtcEngine.getFrameRate() == 0;
    }

    @Override
    public void setSpeaker(boolean enabled) {
        LogUtil.info(tag, "set speaker " + enabled + threadTag());

        if (rtcEngine != null) {
            rtcEngine.setSpeakerOn(enabled);
        }
    }

    @Override
    public boolean speakerEnabled() {
        LogUtil.info(tag, "speaker enabled" + threadTag());
        return rtcEngine != null && rtcEngine.isAudioEnabled();
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        LogUtil.info(tag, "mute local video" + threadTag());

        if (rtcEngine != null && currentChat != null) {
            rtcEngine.enableAudio(mute);
            AVChatService service = NIMClient.getService(AVChatService.class);
            AbortableFuture<Void> future = service.sendControlCommand(currentChat.getChatId(), mute ? (byte) 4 : (byte) 3);
            // The callback slot is null, so the server's answer to the control command is only
            // logged.
            future.setCallback(
                    new LabeledRequestCallback(null, "mute local video " + (mute ? "on" : "off"))
            );
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        LogUtil.info(tag, "mute local audio" + threadTag());

        if (rtcEngine != null && currentChat != null) {
            rtcEngine.enableVideo(mute);
            AVChatService service = NIMClient.getService(AVChatService.class);
            AbortableFuture<Void> future = service.sendControlCommand(currentChat.getChatId(), mute ? (byte) 2 : (byte) 1);
            future.setCallback(
                    new LabeledRequestCallback(null, "mute local audio " + (mute ? "on" : "off"))
            );
        }
    }

    @Override
    public boolean isLocalVideoMuted() {
        LogUtil.info(tag, "is local video muted" + threadTag());
        return rtcEngine != null && rtcEngine.isInitialized();
    }

    @Override
    public boolean isLocalAudioMuted() {
        LogUtil.info(tag, "is local audio muted" + threadTag());
        return rtcEngine != null && rtcEngine.isVideoEnabled();
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        LogUtil.info(tag, "set microphone mute " + mute + threadTag());
        if (rtcEngine != null) {
            rtcEngine.setLocalMute(mute);
        }
    }

    @Override
    public boolean isMicrophoneMute() {
        LogUtil.info(tag, "is microphone mute" + threadTag());
        return rtcEngine != null && rtcEngine.isRecording();
    }

    /**
     * Creates the engine once, wiring engineCallback and the SDK log directory. A second call only
     * warns. A missing context or a creation exception leaves the field null, so the return value
     * tells the caller whether an engine now exists.
     */
    @Override
    public boolean enableRtc() {
        LogUtil.info(tag, "enableRtc " + threadTag());

        if (rtcEngine == null) {
            Context context = SdkEnvironment.getContext();
            if (context != null) {
                try {
                    String appKey = SdkEnvironment.getAppKey();
                    rtcEngine = RtcEngine.create(
                            context,
                            appKey,
                            engineCallback,
                            StorageManager.getInstance().getPath(StorageScope.TYPE_LOG)
                    );
                } catch (Exception e) {
                    LogUtil.error(tag, "rtc engine create throw exception, e=" + e.getMessage());
                }
            } else {
                LogUtil.warn(tag, "enable rtc error: applicationContext is null!!");
            }
        } else {
            LogUtil.warn(tag, "rtc engine is already enabled!!!");
        }

        return rtcEngine != null;
    }

    /**
     * The field is nulled in the non-null branch and already null in the other, so this always
     * returns true. recordingAccounts is cleared either way.
     */
    @Override
    public boolean disableRtc() {
        LogUtil.info(tag, "disable rtc " + threadTag());
        if (rtcEngine != null) {
            rtcEngine.startup();
            rtcEngine = null;
        } else {
            LogUtil.warn(tag, "rtc engine is already disabled!!!");
        }
        recordingAccounts.clear();
        return rtcEngine == null;
    }

    @Override
    public boolean isAudienceRole() {
        LogUtil.info(tag, "is audience role" + threadTag());
        return rtcEngine != null && rtcEngine.getNetworkType() == 1;
    }

    @Override
    public boolean enableAudienceRole(boolean enabled) {
        LogUtil.info(tag, "enable audience role " + enabled + threadTag());
        return rtcEngine != null && rtcEngine.setLogLevel(enabled ? 1 : 0) == 0;
    }

    @Override
    public boolean setVideoQualityStrategy(int strategy) {
        LogUtil.info(tag, "setVideoQualityStrategy " + strategy + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null!!");
            return false;
        } else {
            return rtcEngine.setAudioRoute(strategy) == 0;
        }
    }

    @Override
    public boolean setChannelProfile(int profile) {
        LogUtil.info(tag, "setChannelProfile " + profile + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null");
            return false;
        } else {
            return rtcEngine.setAudioProfile(profile) == 0;
        }
    }

    /**
     * 0 stands for no current chat; the busy checks in call2, accept2 and joinRoom2 rely on that.
     */
    @Override
    public long getCurrentChatId() {
        return currentChat == null ? 0 : currentChat.getChatId();
    }

    /**
     * Besides the engine call, it marks the current chat, if any, as a VIDEO chat. It returns true
     * whenever an engine exists, without checking an engine result.
     */
    @Override
    public boolean enableVideo() {
        LogUtil.info(tag, "enable video " + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null");
            return false;
        }

        rtcEngine.getJoinState();
        if (currentChat != null) {
            currentChat.setChatType(AVChatType.VIDEO);
        }
        return true;
    }

    /**
     * Mirror of enableVideo: marks the current chat, if any, as AUDIO, and returns true whenever
     * an engine exists.
     */
    @Override
    public boolean disableVideo() {
        LogUtil.info(tag, "disable video " + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null");
            return false;
        }

        rtcEngine.getCodec();
        if (currentChat != null) {
            currentChat.setChatType(AVChatType.AUDIO);
        }
        return true;
    }

    @Override
    public boolean startVideoPreview() {
        LogUtil.info(tag, "start video preview " + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null");
            return false;
        } else {
            return rtcEngine.release() == 0;
        }
    }

    @Override
    public boolean stopVideoPreview() {
        LogUtil.info(tag, "stop video preview " + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null");
            return false;
        } else {
            return rtcEngine.getQualityLevel() == 0;
        }
    }

    @Override
    public boolean startPlayCapturedAudio() {
        LogUtil.info(tag, "start play capture audio " + threadTag());
        return rtcEngine != null && rtcEngine.getVideoWidth() == 0;
    }

    @Override
    public boolean setPlayCapturedAudioVolume(float volume) {
        LogUtil.info(tag, "set play capture audio volume " + threadTag());
        return rtcEngine != null && rtcEngine.setVolume(volume) == 0;
    }

    @Override
    public boolean stopPlayCapturedAudio() {
        LogUtil.info(tag, "stop play capture audio " + threadTag());
        return rtcEngine != null && rtcEngine.getVideoHeight() == 0;
    }

    @Override
    public boolean setupLocalVideoRender(ReceiveConfig conf, boolean mirror, int zOrder) {
        LogUtil.info(tag, "setup local video render" + threadTag());
        return rtcEngine != null && rtcEngine.setRemoteRenderer(conf, zOrder, mirror) == 0;
    }

    /**
     * The account must already be in accountToUid, which happens once the server mapping for this
     * session has arrived; otherwise it returns false without touching the engine.
     */
    @Override
    public boolean setupRemoteVideoRender(String account, ReceiveConfig conf, boolean mirror, int zOrder) {
        LogUtil.info(tag, "setup remote video render" + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "setupRemoteVideoRender error: engine is null");
            return false;
        } else if (getUidByAccount(account) == null) {
            LogUtil.error(tag, "setupRemoteVideoRender error: find account is null");
            return false;
        }

        return rtcEngine != null && rtcEngine.setRenderer(conf, getUidByAccount(account), zOrder, mirror) == 0;
    }

    @Override
    public boolean takeSnapshot(String account) {
        LogUtil.info(tag, "take snapshot " + threadTag());

        // Accounts resolve to uids through accountToUid; an account not mapped in the current
        // session makes this return false without reaching the engine.
        Long uid = getUidByAccount(account);

        if (uid == null) {
            LogUtil.error(tag, "takeSnapshot # account is null");
            return false;
        } else {
            return rtcEngine != null && rtcEngine.muteUser(uid) == 0;
        }
    }

    @Override
    public boolean startAVRecording(String account) {
        LogUtil.info(tag, "start av record" + threadTag());

        Long uid = getUidByAccount(account);

        if (uid == null) {
            LogUtil.error(tag, "startAVRecording # account is null");
            return false;
        } else {
            // On success the uid is remembered with its account so onAVRecordingCompletion can
            // name it later. stopAVRecording does not remove the entry.
            boolean result = rtcEngine != null && rtcEngine.getUserVolume(uid) == 0;
            if (result) {
                recordingAccounts.put(uid, account);
            }
            return result;
        }
    }

    @Override
    public boolean stopAVRecording(String account) {
        LogUtil.info(tag, "stop av record " + threadTag());

        Long uid = getUidByAccount(account);

        if (uid == null) {
            LogUtil.error(tag, "stopAVRecording # account is null");
            return false;
        } else {
            return rtcEngine != null && rtcEngine.unmuteUser(uid) == 0;
        }
    }

    @Override
    public void muteRemoteAudio(String account, boolean mute) {
        LogUtil.info(tag, "mute remote audio " + mute + threadTag());

        // An unmapped account is only logged; no failure is returned to the caller.
        Long uid = getUidByAccount(account);

        if (uid == null) {
            LogUtil.error(tag, "muteRemoteAudio # account is null");
        } else if (rtcEngine != null) {
            rtcEngine.setRemoteMute(uid, mute);
        }
    }

    @Override
    public void muteRemoteVideo(String account, boolean mute) {
        LogUtil.info(tag, "mute remote video " + mute + threadTag());
        Long uid = getUidByAccount(account);
        if (uid == null) {
            LogUtil.error(tag, "muteRemoteVideo # account is null");
        } else if (rtcEngine != null) {
            rtcEngine.muteRemoteAudio(uid, mute);
        }
    }

    @Override
    public boolean isRemoteAudioMuted(String account) {
        LogUtil.info(tag, "is remote audio muted " + account + threadTag());

        Long uid = getUidByAccount(account);

        if (uid == null) {
            LogUtil.error(tag, "isRemoteAudioMuted # account is null");
            return false;
        } else {
            return rtcEngine != null && rtcEngine.isUserAudioMuted(uid);
        }

    }

    @Override
    public boolean isRemoteVideoMuted(String account) {
        LogUtil.info(tag, "is remote video muted " + account + threadTag());

        Long uid = getUidByAccount(account);

        if (uid == null) {
            LogUtil.error(tag, "isRemoteVideoMuted # account is null");
            return false;
        } else {
            return rtcEngine != null && rtcEngine.isSpeaking(uid);
        }

    }

    /**
     * Throws NullPointerException when no engine exists. Otherwise the value updates the cached
     * flags and is pushed to the engine through applyParameter.
     */
    @Override
    public <T> void setParameter(AVChatParameters.Key<T> key, T parameter) throws IllegalArgumentException {
        LogUtil.info(tag, "set parameters " + threadTag());

        checkNotNull(rtcEngine, "rtc engine is null");

        applyParameter(key, parameter);
    }

    /**
     * Same contract as setParameter for a whole set: the cached flags update first, then the raw
     * registry goes to the engine.
     */
    @Override
    public void setParameters(AVChatParameters parameters) throws IllegalArgumentException {
        LogUtil.info(tag, "set parameters " + threadTag());

        checkNotNull(rtcEngine, "rtc engine is null");

        applyParameters(parameters);

        if (rtcEngine != null) {
            rtcEngine.updateParams(parameters.getRawParameters());
        }
    }

    /**
     * Builds a request naming just this key and lets getParameters query the engine. The result is
     * null when the engine's answer lacks the key. Without an engine it throws
     * NullPointerException from getParameters.
     */
    @Override
    public <T> T getParameter(AVChatParameters.Key<T> key) {
        AVChatParameters parameters = new AVChatParameters();

        parameters.setRequestKey(key);

        parameters = getParameters(parameters);

        return parameters != null && parameters.containsKey(key) ? parameters.<T>get(key) : null;
    }

    /**
     * Sends the requested keys, or null when no request is given, to the engine and wraps the
     * registry it returns in a new AVChatParameters.
     */
    @Override
    public AVChatParameters getParameters(AVChatParameters parameters) {
        LogUtil.info(tag, "get parameters " + threadTag());

        checkNotNull(rtcEngine, "rtc engine is null");

        AVChatParameters result = null;
        if (rtcEngine != null) {
            result = new AVChatParameters();
            ConfigRegistry retSet = rtcEngine.applyParams(parameters == null ? null : parameters.getRawParameters());
            result.setRawParameters(retSet);
        }

        return result;
    }

    @Override
    public int pushExternalAudioData(byte[] data, int samplesPerChannel, int sampleRate, int channels, int bytesPerSample, boolean stereo) throws NullPointerException, IllegalArgumentException {
        // -1 when no engine exists; otherwise the engine's own return code.
        return rtcEngine == null ? -1 : rtcEngine.pushExternalFrame(data, samplesPerChannel, sampleRate, channels, bytesPerSample, stereo);
    }

    @Override
    public int pushExternalAudioData(byte[] data, int samplesPerChannel, int sampleRate, int channels, int bytesPerSample, long timestamp) {
        return rtcEngine == null ? -1 : rtcEngine.pushExternalFrame(data, samplesPerChannel, sampleRate, channels, bytesPerSample, true);
    }

    @Override
    public boolean setupVideoCapturer(AVChatVideoCapturer capturer) {
        LogUtil.info(tag, "setupVideoCapturer " + threadTag());

        if (rtcEngine == null) {
            LogUtil.error(tag, "rtc engine is null");
            return false;
        } else {
            // The capturer must be non-null, because it is dereferenced to obtain the engine-level
            // capturer.
            return rtcEngine.setVideoCapturer(capturer.asVideoCapturer()) == 0;
        }
    }

    /**
     * Lite and full observers share one list. The first one registered also receives every raw
     * audio and video frame for filtering, and only full AVChatStateObserver instances receive the
     * snapshot, recording, mixing and storage callbacks.
     */
    @Override
    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        LogUtil.info(tag, "observeAVChatState->" + observer + "#" + register + threadTag());

        if (observer == null) {
            return;
        }
        if (register) {
            stateObservers.add(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    /**
     * Answers an incoming call. The chat must be pending (else -1). Its timeout is cancelled even
     * if a later check fails. A chat with a channel name is a room and is refused with -2. A
     * current chat gives busy 9, and a missing engine gives an exception.
     */
    @Override
    public void accept2(final long chatId, final AVChatCallback<Void> callback) {
        LogUtil.info(tag, "accept2 " + chatId + threadTag());

        lastActionTime = SystemClock.elapsedRealtime();

        final AVChatCallInfo chatInfo = pendingChats.get(chatId);

        if (chatInfo == null) {
            notifyFailed(callback, -1);
            LogUtil.info(tag, "accept error, chat info is null ");
        } else {
            removeTimeout(chatId);
            if (!TextUtils.isEmpty(chatInfo.getChannelName())) {
                notifyFailed(callback, -2);
                LogUtil.info(tag, "accept error, chat is meeting ");
            } else {
                if (getCurrentChatId() != 0L) {
                    notifyFailed(callback, 9);
                    LogUtil.info(tag, "accept2 busy");
                    return;
                }

                if (rtcEngine == null) {
                    LogUtil.error(tag, "accept2 error, rtc engine is null");
                    notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
                    return;
                }

                // If an accept or reject is already in progress, this returns without calling the
                // callback; clearCurrentChat is what releases the gate.
                if (!requestPending.compareAndSet(false, true)) {
                    return;
                }

                AVChatService service = NIMClient.getService(AVChatService.class);
                String extendMessage = LbsTurnDetector.getInstance().turnResultsJson();
                AbortableFuture<Void> future = service.accept(chatInfo, extendMessage);
                future.setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Reinserted so the chat remains pending, which keeps the remote observers
                        // alive until removeSession.
                        pendingChats.put(chatInfo.getChatId(), chatInfo);

                        boolean isIdle;
                        // If another session became current while the accept was in flight, the
                        // accept is reported busy and this chat is not joined.
                        if (currentChat != null) {
                            isIdle = false;
                        } else {
                            currentChat = chatInfo;
                            pendingUids.clear();
                            cacheAccountUids(chatInfo.getUidMapping());
                            isIdle = true;
                        }

                        if (!isIdle) {
                            notifyFailed(callback, 9);
                            LogUtil.error(tag, "accept2 chat failed!");
                        } else {
                            // Joining uses the chat's data as currentChat. On failure,
                            // removeSession resets state, which also releases requestPending
                            // through clearCurrentChat.
                            boolean result = joinChannel();
                            LogUtil.info(tag, "joinChannel " + result);
                            if (result) {
                                notifySuccess(callback, null);
                                LogUtil.info(tag, "accept success");
                            } else {
                                removeSession(chatId);
                                notifyFailed(callback, -1);
                                LogUtil.info(tag, "accept failed");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A server refusal or exception tears down the session so the chat does
                        // not linger as pending.
                        removeSession(chatId);
                        notifyFailed(callback, code);
                        LogUtil.info(tag, "accept failed " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        removeSession(chatId);
                        notifyException(callback, exception);
                        LogUtil.info(tag, "accept exception " + exception.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Receives engine events and republishes them to stateObservers. Uids are translated to
     * accounts with uidToAccount, and most events for uids without a mapping are dropped.
     */
    EngineEventListener engineCallback = new EngineEventListener() {
        public void onCallEstablished() {
            LogUtil.info(tag, "onCallEstablished");
            // The flag is set before observers run, so they see the established state.
            callEstablished = true;
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onCallEstablished();
            }
        }


        // A uid without a known account is queued, and the mapping poll is restarted with a 500 ms
        // delay. Removing the queued task first keeps only one poll scheduled however many users
        // join at once.
        @Override
        public void onUserJoined(long uid) {
            String account = uidToAccount.get(uid);

            if (TextUtils.isEmpty(account)) {
                LogUtil.warn(tag, "onUserJoin, id=" + uid + ", pending for account!");
                pendingUids.add(uid);
                mainHandler.removeCallbacks(uidMappingQueryTask);
                mainHandler.postDelayed(uidMappingQueryTask, 500);
            } else {
                LogUtil.info(tag, "onUserJoin, id=" + uid + ", account=" + account);
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserJoined(account);
                }
            }
        }

        // Observers are told only about mapped users, but the channel-leave step runs for every
        // leaving user whenever the current chat is not in record mode.
        public void onUserLeave(long uid, RtcStats stats, int reason) {
            String account = uidToAccount.get(uid);

            if (TextUtils.isEmpty(account)) {
                LogUtil.warn(tag, "onUserLeave, id=" + uid + ", event=" + reason + ", account=unknown!");
            } else {
                LogUtil.info(tag, "onUserLeave, id=" + uid + ", event=" + reason + ", account=" + account);
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserLeave(account, reason);
                }
            }

            if (currentChat != null && !currentChat.isRecordOn()) {
                leaveChannel();
            }
        }

        public void onUserMuteVideo(long uid, boolean mute) {
        }

        public void onUserMuteAudio(long uid, boolean mute) {
        }

        // Engine reasons 1 and 2 are rewritten to 11001 and 11004 before observers see them; any
        // other reason passes through unchanged.
        public void onDisconnectServer(int reason) {
            LogUtil.error(tag, "onDisconnectServer " + reason);
            switch (reason) {
                case 1:
                    reason = 11001;
                    break;
                case 2:
                    reason = 11004;
                    break;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onDisconnectServer(reason);
            }
        }

        // Status 0 becomes 11002 and 1 becomes 11003; other values pass through unchanged.
        public void onProtocolIncompatible(int status) {
            LogUtil.error(tag, "onProtocolIncompatible " + status);
            switch (status) {
                case 0:
                    status = 11002;
                    break;
                case 1:
                    status = 11003;
                    break;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onProtocolIncompatible(status);
            }
        }

        public void onJoinedChannel(int res, String channel, String sideInfo, int elapsed) {
            LogUtil.info(tag, "onJoinedChannel, res=" + res + ", elapsed=" + elapsed);

            // Any result other than 200 ends the current session before observers receive the raw
            // result.
            if (res != 200 && currentChat != null) {
                removeSession(currentChat.getChatId());
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onJoinedChannel(res, channel, sideInfo, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(StatsSnapshot stats) {
            LogUtil.error(tag, "onLeaveChannel");

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onLeaveChannel();
            }
        }

        @Override
        public void onFirstVideoFrameRendered(long uid) {
            String account = uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onFirstVideoFrameRendered(account);
                }
            }
        }

        @Override
        public void onVideoFpsReported(long uid, int fps) {
            String account = uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onVideoFpsReported(account, fps);
                }
            }
        }

        @Override
        public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate) {
            String account = uidToAccount.get(uid);
            if (!TextUtils.isEmpty(account)) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onVideoFrameResolutionChanged(account, width, height, rotate);
                }
            }
        }

        @Override
        public void onFirstVideoFrameAvailable(long uid) {
            LogUtil.info(tag, "onFirstVideoFrameAvailable->" + uid);
            String account = uidToAccount.get(uid);
            if (TextUtils.isEmpty(account)) {
                LogUtil.error(tag, "onFirstVideoFrameAvailable # account is null");
                return;
            }

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onFirstVideoFrameAvailable(account);
            }

        }

        // Only observers that implement the full AVChatStateObserver receive this; Lite observers
        // are skipped. The same pattern is used for recording, mixing and storage events below.
        public void onTakeSnapshotResult(long uid, boolean success, String fileName) {
            LogUtil.info(tag, "onTakeSnapshotResult->" + uid + "#" + success);
            String account = uidToAccount.get(uid);
            if (TextUtils.isEmpty(account)) {
                LogUtil.error(tag, "onTakeSnapshotResult # account is null");
                return;
            }

            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver o = observer != null && (observer instanceof AVChatStateObserver) ? (AVChatStateObserver) observer : null;
                if (o != null) o.onTakeSnapshotResult(account, success, fileName);
            }
        }

        @Override
        public void onConnectionTypeChanged(int status) {
            LogUtil.info(tag, "onConnectionTypeChanged->" + status);

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onConnectionTypeChanged(status);
            }
        }

        public void onUserEnableVideo(long uid, boolean isEnable) {
        }

        // Looks the account up in recordingAccounts, filled by startAVRecording, so only uids
        // recorded through that method are reported.
        public void onAVRecordingCompletion(long uid, String filePath) {
            LogUtil.info(tag, "onAVRecordingCompletion->uid:" + uid + "#filePath:" + filePath);
            String account = recordingAccounts.get(uid);
            if (TextUtils.isEmpty(account)) {
                LogUtil.error(tag, "onAVRecordingCompletion # account is null");
                return;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver o = observer != null && (observer instanceof AVChatStateObserver) ? (AVChatStateObserver) observer : null;
                if (o != null) o.onAVRecordingCompletion(account, filePath);
            }
        }

        public void onAudioRecordingCompletion(String filePath) {
            LogUtil.info(tag, "onAudioRecordingCompletion->filePath:" + filePath);

            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver o = observer != null && (observer instanceof AVChatStateObserver) ? (AVChatStateObserver) observer : null;
                if (o != null) o.onAudioRecordingCompletion(filePath);
            }
        }

        @Override
        public void onDeviceEvent(int code, String desc) {
            LogUtil.info(tag, "onDeviceEvent->" + code + "#" + desc);

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onDeviceEvent(code, desc);
            }
        }

        // Only the audio loss rate, video loss rate and rtt are copied into the public stats
        // object for mapped uids.
        public void onNetworkQuality(long uid, int level, NetStats stats) {
            LogUtil.info(tag, "onNetworkQuality->" + uid + "#" + level);

            String account = uidToAccount.get(uid);
            if (TextUtils.isEmpty(account)) {
                return;
            }

            AVChatNetworkStats netStats = new AVChatNetworkStats();
            netStats.audioLostRate = stats.audioLostRate;
            netStats.videoLostRate = stats.videoLostRate;
            netStats.rtt = stats.rtt;

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onNetworkQuality(account, level, netStats);
            }
        }

        // Reads the first size entries of the parallel arrays and keeps only mapped uids. For
        // example, size 3 with uids 1, 2 and 3 where only 1 and 3 are mapped yields a two-entry
        // map. If none are mapped, observers are not called.
        public void onReportSpeaker(int size, long[] uids, int[] volumes, int mixedVolume) {
            Map<String, Integer> speakers = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String account = uidToAccount.get(uids[i]);
                if (TextUtils.isEmpty(account)) {
                    continue;
                }

                speakers.put(account, volumes[i]);
            }

            if (speakers.isEmpty()) {
                return;
            }

            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onReportSpeaker(speakers, mixedVolume);
            }
        }

        // Only the chosen output device is forwarded; the set of available devices is not passed
        // on.
        @Override
        public void onAudioDeviceChanged(int outputDevice, Set availabeAudioDevices) {
            LogUtil.info(tag, "onAudioOutputDeviceChanged->" + outputDevice);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onAudioDeviceChanged(outputDevice);
            }
        }

        public void onAudioMixingEvent(int event) {
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver o = observer != null && (observer instanceof AVChatStateObserver) ? (AVChatStateObserver) observer : null;
                if (o != null) o.onAudioMixingEvent(event);
            }
        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {
            LogUtil.info(tag, "onLowStorageSpaceWarning->availableSize:" + availableSize);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver o = observer != null && (observer instanceof AVChatStateObserver) ? (AVChatStateObserver) observer : null;
                if (o != null) o.onLowStorageSpaceWarning(availableSize);
            }
        }

        @Override
        public void onSessionStats(StatsSnapshot statsValue) {
            // The snapshot is converted once and the same stats object is shared by every
            // observer.
            AVChatSessionStats sessionStats = AVChatSessionStats.fork(statsValue);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onSessionStats(sessionStats);
            }
        }

        // Only the first registered observer may filter audio. One AVChatAudioFrame is reused for
        // every frame, so an observer must not keep it across calls. Engine fields map as width to
        // samplesPerChannel, height to samplesPerSec, stride to channels and rotation to
        // bytesPerSample. With no observer the frame passes untouched and true is returned.
        @Override
        public boolean onAudioFrameFilter(AudioFrame audioFrame) {
            boolean processed = true;

            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            if (observer != null) {
                if (CallEventBus.this.audioFrame == null) {
                    CallEventBus.this.audioFrame = new AVChatAudioFrame();
                }

                CallEventBus.this.audioFrame.data = audioFrame.data;
                CallEventBus.this.audioFrame.samplesPerChannel = audioFrame.width;
                CallEventBus.this.audioFrame.samplesPerSec = audioFrame.height;
                CallEventBus.this.audioFrame.channels = audioFrame.stride;
                CallEventBus.this.audioFrame.bytesPerSample = audioFrame.rotation;

                processed = observer.onAudioFrameFilter(CallEventBus.this.audioFrame);
                // Changes made by the observer are copied back to the engine frame only when it
                // returns true; on false the engine frame keeps its original fields.
                if (processed) {
                    audioFrame.data = CallEventBus.this.audioFrame.data;
                    audioFrame.width = CallEventBus.this.audioFrame.samplesPerChannel;
                    audioFrame.height = CallEventBus.this.audioFrame.samplesPerSec;
                    audioFrame.stride = CallEventBus.this.audioFrame.channels;
                    audioFrame.rotation = CallEventBus.this.audioFrame.bytesPerSample;
                }
            }

            return processed;
        }

        // Same scheme as the audio filter, on one reused AVChatVideoFrame. The engine's metadata
        // travels as dataMirror and keyFrame as dualInput. Fields are copied back only when the
        // first observer returns true.
        @Override
        public boolean onVideoFrameFilter(BaseFrame videoFrame, boolean previewFrame) {
            boolean processed = true;

            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            if (observer != null) {
                if (CallEventBus.this.videoFrame == null) {
                    CallEventBus.this.videoFrame = new AVChatVideoFrame();
                }

                CallEventBus.this.videoFrame.data = videoFrame.data;
                CallEventBus.this.videoFrame.dataMirror = videoFrame.metadata;
                CallEventBus.this.videoFrame.dataLen = videoFrame.dataLen;
                CallEventBus.this.videoFrame.format = videoFrame.format;
                CallEventBus.this.videoFrame.height = videoFrame.height;
                CallEventBus.this.videoFrame.rotation = videoFrame.rotation;
                CallEventBus.this.videoFrame.width = videoFrame.width;
                CallEventBus.this.videoFrame.dualInput = videoFrame.keyFrame;

                processed = observer.onVideoFrameFilter(CallEventBus.this.videoFrame, previewFrame);
                if (processed) {
                    videoFrame.data = CallEventBus.this.videoFrame.data;
                    videoFrame.metadata = CallEventBus.this.videoFrame.dataMirror;
                    videoFrame.dataLen = CallEventBus.this.videoFrame.dataLen;
                    videoFrame.format = CallEventBus.this.videoFrame.format;
                    videoFrame.height = CallEventBus.this.videoFrame.height;
                    videoFrame.rotation = CallEventBus.this.videoFrame.rotation;
                    videoFrame.width = CallEventBus.this.videoFrame.width;
                    videoFrame.keyFrame = CallEventBus.this.videoFrame.dualInput;
                }
            }

            return processed;
        }

        @Override
        public void onVideoCapturerStarted(boolean success) {
        }

        @Override
        public void onVideoCapturerStopped() {
        }

        public void onLiveEvent(int status) {
            LogUtil.error(tag, "onLiveEvent = " + status);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onLiveEvent(status);
            }
        }
    };

    /**
     * Only forwards the server's result to the caller. It changes no session state and does not
     * need an engine.
     */
    @Override
    public void createRoom(String roomName, String extra, final AVChatCallback<AVChatChannelInfo> callback) {
        LogUtil.info(tag, "createRoom " + roomName + threadTag());

        if (!AVChatFeatureSupport.isSupported(16)) {
            notifyFailed(callback, -10);
        } else {
            AVChatService service = NIMClient.getService(AVChatService.class);
            AbortableFuture<IncomingCallInfo> future = service.createChannelByName(roomName, true, extra);
            future.setCallback(new RequestCallback<IncomingCallInfo>() {
                @Override
                public void onSuccess(IncomingCallInfo param) {
                    notifySuccess(callback, param);
                }

                @Override
                public void onFailed(int code) {
                    notifyFailed(callback, code);
                }

                @Override
                public void onException(Throwable exception) {
                    notifyException(callback, exception);
                }
            });
        }
    }

    /**
     * Room counterpart of call2, with the same feature, busy and engine checks. The live-mode flag
     * from setParameters and the TURN results go with the join request. Unlike call2, no timeout
     * or keep-calling task is scheduled.
     */
    @Override
    public void joinRoom2(final String roomName, final AVChatType callType, final AVChatCallback<AVChatData> callback) {
        LogUtil.info(tag, "joinRoom2 " + roomName + threadTag());

        lastActionTime = SystemClock.elapsedRealtime();

        if (!AVChatFeatureSupport.isSupported(16)) {
            notifyFailed(callback, -10);
        } else if (getCurrentChatId() != 0L || callFuture != null || joinRoomFuture != null) {
            notifyFailed(callback, 9);
            LogUtil.info(tag, "joinRoom2 busy");
        } else {
            if (rtcEngine == null) {
                LogUtil.error(tag, "joinRoom2 error, rtc engine is null");
                notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
                return;
            }

            AVChatService service = NIMClient.getService(AVChatService.class);

            String extendMessage = LbsTurnDetector.getInstance().turnResultsJson();
            joinRoomFuture = service.joinChannelByName(roomName, sessionLiveMode, extendMessage);
            joinRoomFuture.setCallback(new RequestCallback<AVChatCallInfo>() {
                @Override
                public void onSuccess(AVChatCallInfo info) {
                    LogUtil.info(tag, "joinRoom2 onSuccess");
                    // A null field means leaveRoom2 cancelled this join, so the late success is
                    // ignored.
                    if (joinRoomFuture == null) {
                        LogUtil.info(tag, "User has leave room");
                        return;
                    }
                    joinRoomFuture = null;
                    pendingChats.put(info.getChatId(), info);

                    boolean isIdle;
                    if (currentChat != null) {
                        isIdle = false;
                    } else {
                        currentChat = info;
                        pendingUids.clear();
                        cacheAccountUids(info.getUidMapping());
                        isIdle = true;
                    }

                    if (!isIdle) {
                        notifyFailed(callback, 9);
                        LogUtil.info(tag, "joinRoom2 failed");
                        return;
                    }

                    info.setChatType(callType);
                    // Recording the room name is what makes accept2 and hangUp2 later treat this
                    // chat as a room.
                    info.setChannelName(roomName);

                    boolean startOk = joinChannel();
                    if (startOk) {
                        registerRemoteObservers(true);
                        notifySuccess(callback, info);
                        LogUtil.info(tag, "joinRoom2 success");
                    } else {
                        removeSession(info.getChatId());
                        notifyFailed(callback, -1);
                        LogUtil.info(tag, "joinRoom2 failed");
                    }
                }

                @Override
                public void onFailed(int code) {
                    joinRoomFuture = null;
                    notifyFailed(callback, code);
                    LogUtil.info(tag, "joinRoom2 failed " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    joinRoomFuture = null;
                    notifyException(callback, exception);
                    LogUtil.error(tag, "joinRoom2 failed " + exception.getMessage());
                }
            });
        }
    }

    /**
     * An empty room name is reported as an exception. Any in-flight join is aborted first. Success
     * is reported only when the current chat's channel name matches, so leaving a room whose join
     * was still in flight ends with a not-exist exception.
     */
    @Override
    public void leaveRoom2(final String roomName, final AVChatCallback<Void> callback) {
        LogUtil.info(tag, "leaveRoom2 " + roomName + threadTag());

        if (TextUtils.isEmpty(roomName)) {
            notifyException(callback, new RuntimeException("leave room exception, room name is null"));
            return;
        }

        if (joinRoomFuture != null) {
            // The callback is detached after abort so a response that still arrives cannot claim
            // the session.
            joinRoomFuture.abort();
            joinRoomFuture.setCallback(null);
            joinRoomFuture = null;
        }
        if (currentChat != null && roomName.equals(currentChat.getChannelName())) {
            removeSession(currentChat.getChatId());
            notifySuccess(callback, null);
        } else {
            LogUtil.info(tag, "leaveRoom " + roomName + "exception:room " + roomName + " not exist.");
            notifyException(callback, new RuntimeException("room " + roomName + " not exist."));
        }
    }

    /**
     * Sends a control command for a chat; chat id 0 fails with -1 before anything is sent.
     */
    @Override
    public void sendControlCommand(long chatId, byte control, final AVChatCallback<Void> callback) {
        LogUtil.info(tag, "sendControlCommand " + chatId + "#" + control + threadTag());

        if (chatId == 0) {
            notifyFailed(callback, -1);
            LogUtil.info(tag, "sendControlCommand request failed, chatId error");
            return;
        }

        // 统计开发者对此特性的调用
        if (!TextUtils.isEmpty("feature_statistics_call_control")) {
            // Records a feature-use entry through applyParameter. This works without an engine,
            // because only the cached flags are touched when rtcEngine is null.
            applyParameter(
                    AVChatParameters.Key.createSpecializedKey("key_sdk_feature_statistics"),
                    Pair.create("feature_statistics_call_control", null)
            );
        }

        NIMClient.getService(AVChatService.class).sendControlCommand(chatId, control)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        notifySuccess(callback, null);
                        LogUtil.info(tag, "sendControlCommand request success");
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyFailed(callback, code);
                        LogUtil.info(tag, "sendControlCommand request failed, code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyException(callback, exception);
                        LogUtil.info(tag, "sendControlCommand request throws exception, e=" + exception.getMessage());
                    }
                });

        // 9: busy
        if (control == 9) {
            removeSession(chatId);
        }
    }

    /**
     * An unmapped account or a missing engine returns silently without invoking the callback;
     * otherwise the engine's result and content are passed through.
     */
    @Override
    public void setAsMainArea(String account, final AVChatRoomServerCallback callback) {
        LogUtil.info(tag, "setAsMainArea " + account + threadTag());

        Long uid = getUidByAccount(account);
        if (uid == null) {
            LogUtil.error(tag, "setAsMainArea # account is null");
            return;
        } else if (rtcEngine == null) {
            return;
        } else {
            rtcEngine.requestResult(uid, new ResultCallback() {
                @Override
                public void onResult(int result, String content) {
                    if (callback != null) {
                        callback.onResult(result, content);
                    }
                }
            });
        }
    }

    @Override
    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        LogUtil.info(tag, "observeHangUpNotification->" + observer + "#" + register + threadTag());
        updateObservers(hangUpObservers, observer, register);
    }

    @Override
    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        LogUtil.info(tag, "observeControlNotification->" + observer + "#" + register + threadTag());
        updateObservers(controlObservers, observer, register);
    }

    /**
     * Chat id 0 means no call id is known yet: an in-flight call2 request is detached and aborted,
     * and success is reported. With no such request an exception is reported.
     */
    @Override
    public void hangUp2(final long chatId, final AVChatCallback<Void> callback) {
        LogUtil.info(tag, "hangUp2 " + chatId + " " + threadTag());

        if (chatId == 0) {
            if (callFuture != null) {
                LogUtil.info(tag, "hang up before call has response, now abort call and hang up automatically");
                // The callback is cleared before abort so call2's handlers never run for the
                // aborted request.
                callFuture.setCallback(null);
                callFuture.abort();
                callFuture = null;
                notifySuccess(callback, null);
            } else {
                LogUtil.info(tag, "hang up error, Can not find call with ID " + chatId);
                notifyException(callback, new RuntimeException("Can not find call with ID " + chatId));
            }

            return;
        }

        AVChatCallInfo chatInfo = pendingChats.get(chatId);

        // An unknown chat id is reported as success, so hanging up an already-ended call is
        // harmless for the caller.
        if (chatInfo == null) {
            notifySuccess(callback, null);
            LogUtil.info(tag, "hangUp2 error, chat info is null ");
        } else if (!TextUtils.isEmpty(chatInfo.getChannelName())) {
            notifyException(callback, new RuntimeException("hangUp2 error, chat is meeting "));
            LogUtil.info(tag, "hangUp2 error, chat is meeting ");
        } else {
            // A reject is sent only when the chat has its send-notify flag set and no accept or
            // reject is in progress; otherwise a plain hang-up request is sent.
            if (chatInfo.isSendNotify() && requestPending.compareAndSet(false, true)) {
                AVChatService service = NIMClient.getService(AVChatService.class);
                String extendMessage = LbsTurnDetector.getInstance().turnResultsJson();
                service.reject(chatInfo, extendMessage).setCallback(new LabeledRequestCallback(callback, "reject"));
            } else {
                AVChatService service = NIMClient.getService(AVChatService.class);
                service.hangUp(chatId).setCallback(new LabeledRequestCallback(callback, "hang up"));
            }

            // Local state is torn down right away; the server's answer only reaches the caller's
            // callback through LabeledRequestCallback.
            removeSession(chatId);
        }
    }

    @Override
    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        LogUtil.info(tag, "observeCalleeAckNotification->" + observer + "#" + register + threadTag());
        updateObservers(calleeAckObservers, observer, register);
    }

    @Override
    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        LogUtil.info(tag, "observeIncomingCall->" + observer + "#" + register + threadTag());
        updateObservers(incomingCallObservers, observer, register);
    }

    /**
     * Registering switches on timeout scheduling for later calls. Unregistering cancels all
     * pending timeouts, even if other timeout observers remain registered.
     */
    @Override
    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        LogUtil.info(tag, "observeTimeoutNotification->" + observer + "#" + register + threadTag());
        updateObservers(timeoutObservers, observer, register);
        if (register) {
            timeoutNotify = true;
        } else {
            clearTimeouts();
        }
    }

    @Override
    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> callback, boolean register) {
        LogUtil.info(tag, "observeOnlineAckNotification->" + callback + "#" + register + threadTag());
        updateObservers(onlineAckObservers, callback, register);
    }

    /**
     * Adapts a service RequestCallback to an optional AVChatCallback<Void>. Success always passes
     * null to the caller whatever the service returned. A non-empty label makes each outcome
     * logged; muteLocalVideo and muteLocalAudio pass a null callback so their results are only
     * logged.
     */
    private final class LabeledRequestCallback implements RequestCallback {
        private AVChatCallback<Void> callback;
        private String label;

        LabeledRequestCallback(AVChatCallback<Void> callback, String label) {
            this.callback = callback;
            this.label = label;
        }

        @Override
        public void onSuccess(Object param) {
            notifySuccess(callback, null);
            if (!TextUtils.isEmpty(label)) {
                LogUtil.info(tag, label + " success");
            }
        }

        @Override
        public void onFailed(int code) {
            notifyFailed(callback, code);
            if (!TextUtils.isEmpty(label)) {
                LogUtil.error(tag, label + " failed, code=" + code);
            }
        }

        @Override
        public void onException(Throwable throwable) {
            notifyException(callback, throwable);
            if (!TextUtils.isEmpty(label)) {
                LogUtil.info(tag, label + " throws exception, e=" + throwable.getMessage());
            }
        }
    }

}
