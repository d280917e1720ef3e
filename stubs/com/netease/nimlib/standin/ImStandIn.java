/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * in-memory runtime behind NIMClient. It keeps the logged-in account and its status, and per
 * account the messages, recent contacts with unread counts, black list and muted contacts. A login
 * is checked by the IM server, played by the app's API stand-in (POST nim/login on the host of the
 * setting "newapp.server", form fields accid and token, reply {"code": 200|302}): it accepts the
 * accid/token pairs the app gets at app login. A message sent to a P2P session is also stored in
 * the receiver's account. Observers and request callbacks are posted on the main looper.
 * deliverP2PMessage and reset are for tests and dev set-ups; they are not SDK calls. */
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImStandIn {

    /** Result code of a successful request. */
    public static final int CODE_OK = 200;
    /** Login refused: empty accid/token, or a token that doesn't match the accid's pair. */
    public static final int CODE_AUTH_FAILED = 302;
    /** A request that needs an account was made with none logged in (this stand-in's code). */
    public static final int CODE_NOT_LOGGED_IN = 1000;
    /** A request named no account (this stand-in's code). */
    public static final int CODE_BAD_ARGUMENT = 414;
    /** The IM server could not be reached (this stand-in's code). */
    public static final int CODE_NETWORK = 415;
    /** A message was not delivered: the receiver has the sender on its black list. */
    public static final int CODE_IN_BLACK_LIST = 7101;

    private static final ImStandIn INSTANCE = new ImStandIn();

    public static ImStandIn get() {
        return INSTANCE;
    }

    final Object lock = new Object();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, AccountStore> stores = new HashMap<>();
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    /** Counts login attempts; a login whose attempt is no longer the last (logout, reset, a newer login) is dropped. */
    private int attempts;
    private Handler mainHandler;

    final List<Observer<StatusCode>> onlineStatusObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<RecentContact>>> recentContactObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<IMMessage>>> receiveMessageObservers = new CopyOnWriteArrayList<>();

    private ImStandIn() {
        services.put(AuthService.class, new AuthServiceImpl(this));
        services.put(AuthServiceObserver.class, new AuthServiceObserverImpl(this));
        services.put(MsgService.class, new MsgServiceImpl(this));
        services.put(MsgServiceObserve.class, new MsgServiceObserveImpl(this));
        services.put(FriendService.class, new FriendServiceImpl(this));
    }

    /** Lets other stand-ins plug in a service that this runtime doesn't provide. */
    public <T> void registerService(Class<T> clazz, T impl) {
        synchronized (lock) {
            services.put(clazz, impl);
        }
    }

    public <T> T getService(Class<T> clazz) {
        Object service;
        synchronized (lock) {
            service = services.get(clazz);
        }
        if (service == null) {
            throw new IllegalArgumentException("no stand-in for IM service " + clazz.getName());
        }
        return clazz.cast(service);
    }

    public StatusCode getStatus() {
        synchronized (lock) {
            return status;
        }
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        synchronized (lock) {
            return account;
        }
    }

    /**
     * Delivers a text message from fromAccount to toAccount as if it came from the server. It is
     * stored in toAccount's P2P session with fromAccount, counted unread, and reported to the
     * receive-message and recent-contact observers when toAccount is logged in. A sender on
     * toAccount's black list is dropped and null is returned.
     */
    public IMMessage deliverP2PMessage(String fromAccount, String toAccount, String text) {
        StandInMessage message = new StandInMessage(fromAccount, fromAccount, SessionTypeEnum.P2P, MsgDirectionEnum.In, text, System.currentTimeMillis());
        RecentContact changed;
        boolean current;
        synchronized (lock) {
            AccountStore store = storeOf(toAccount);
            if (store.blackList.contains(fromAccount)) {
                return null;
            }
            changed = store.addMessage(message, true);
            current = toAccount != null && key(toAccount).equals(account);
        }
        if (current) {
            notifyObservers(receiveMessageObservers, Collections.<IMMessage>singletonList(message));
            notifyObservers(recentContactObservers, Collections.singletonList(changed));
        }
        return message;
    }

    /**
     * Sends a message of the logged-in account: it is stored in its session (not counted unread)
     * and, for a P2P session, a copy is put in the receiver's account as an incoming, unread
     * message. When the receiver has the sender on its black list, the message is kept with status
     * fail and CODE_IN_BLACK_LIST is returned.
     */
    int send(IMMessage message) {
        RecentContact changed;
        int code = CODE_OK;
        synchronized (lock) {
            AccountStore store = currentStore();
            if (store == null) {
                return CODE_NOT_LOGGED_IN;
            }
            if (message == null || isEmpty(message.getSessionId())) {
                return CODE_BAD_ARGUMENT;
            }
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                AccountStore peer = storeOf(message.getSessionId());
                if (peer.blackList.contains(account)) {
                    code = CODE_IN_BLACK_LIST;
                } else {
                    peer.addMessage(new StandInMessage(account, account, SessionTypeEnum.P2P, MsgDirectionEnum.In, message.getContent(), message.getTime()), true);
                }
            }
            message.setStatus(code == CODE_OK ? MsgStatusEnum.success : MsgStatusEnum.fail);
            changed = store.addMessage(message, false);
        }
        notifyObservers(recentContactObservers, Collections.singletonList(changed));
        return code;
    }

    /** Logs out and forgets all accounts, data and observers. */
    public void reset() {
        synchronized (lock) {
            attempts++;
            stores.clear();
            account = null;
            status = StatusCode.UNLOGIN;
        }
        onlineStatusObservers.clear();
        recentContactObservers.clear();
        receiveMessageObservers.clear();
    }

    /**
     * Starts a login: the status goes to CONNECTING and the IM server checks the pair on a
     * background thread; then the account is logged in (LOGINED) or not (UNLOGIN, CODE_AUTH_FAILED
     * or CODE_NETWORK), the status observers are told and the future completes.
     */
    StandInFuture<LoginInfo> login(LoginInfo info) {
        StandInFuture<LoginInfo> future = new StandInFuture<>(this);
        if (info == null || !info.valid()) {
            future.complete(CODE_AUTH_FAILED, null);
            return future;
        }
        final int attempt;
        synchronized (lock) {
            attempt = ++attempts;
            account = null;
            status = StatusCode.CONNECTING;
        }
        notifyObservers(onlineStatusObservers, StatusCode.CONNECTING);
        Thread check = new Thread(() -> {
            int code = checkLogin(info.getAccount(), info.getToken());
            StatusCode now;
            synchronized (lock) {
                if (attempt != attempts) {
                    now = null;
                } else {
                    account = code == CODE_OK ? key(info.getAccount()) : null;
                    status = code == CODE_OK ? StatusCode.LOGINED : StatusCode.UNLOGIN;
                    now = status;
                }
            }
            if (now == null) {
                future.complete(CODE_AUTH_FAILED, null);
                return;
            }
            notifyObservers(onlineStatusObservers, now);
            future.complete(code, code == CODE_OK ? info : null);
        }, "im-login");
        check.setDaemon(true);
        check.start();
        return future;
    }

    /** Asks the IM server whether accid/token is a pair; CODE_OK, CODE_AUTH_FAILED or CODE_NETWORK. */
    private static int checkLogin(String accid, String token) {
        String server = System.getProperty("newapp.server");
        if (isEmpty(server)) {
            return CODE_NETWORK;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + (server.endsWith("/") ? "" : "/") + "nim/login").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] body = ("accid=" + URLEncoder.encode(accid, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return CODE_NETWORK;
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                int code = new JsonParser().parse(in).getAsJsonObject().get("code").getAsInt();
                return code == CODE_OK ? CODE_OK : CODE_AUTH_FAILED;
            }
        } catch (IOException | RuntimeException e) {
            return CODE_NETWORK;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    void logout() {
        boolean changed;
        synchronized (lock) {
            attempts++;
            account = null;
            changed = status != StatusCode.UNLOGIN;
            status = StatusCode.UNLOGIN;
        }
        if (changed) {
            notifyObservers(onlineStatusObservers, StatusCode.UNLOGIN);
        }
    }

    /** The store of the logged-in account, or null; call with lock held. */
    AccountStore currentStore() {
        return account == null ? null : storeOf(account);
    }

    private AccountStore storeOf(String accid) {
        String k = key(accid);
        AccountStore store = stores.get(k);
        if (store == null) {
            store = new AccountStore();
            stores.put(k, store);
        }
        return store;
    }

    private static String key(String accid) {
        return accid == null ? "" : accid.toLowerCase(Locale.ROOT);
    }

    static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    <T> void notifyObservers(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            post(() -> {
                if (observers.contains(observer)) {
                    observer.onEvent(event);
                }
            });
        }
    }

    static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    void post(Runnable runnable) {
        Handler handler;
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }
}
