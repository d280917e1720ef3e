/*
 * Plugs full-text indexing into the SDK. When IndexStore is supported, init registers a listener
 * with SearchManager that turns message-store events into LuceneIndexMsgManager calls. getServices
 * exposes LuceneServiceImpl as the LuceneService implementation. Readiness and inserts schedule a
 * debounced sync, deletions post the matching delete, and the end event, fired from release,
 * destroys the manager.
 */
package com.netease.nimlib.lucene.plugin;

import android.content.Context;
import android.os.Build;

import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.lucene.core.IndexStore;
import com.netease.nimlib.lucene.index.LuceneIndexMsgManager;
import com.netease.nimlib.lucene.service.LuceneServiceImpl;
import com.netease.nimlib.attachment.IndexSyncListener;
import com.netease.nimlib.plugin.SdkPlugin;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.provider.ServiceProvider;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.engine.manager.SearchManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 声明为SDK插件入口
 */
public class Plugin implements SdkPlugin {

    /**
     * Apart from onEnd, every callback posts work to the manager's thread and returns; getInstance
     * creates the manager on first use.
     */
    private IndexSyncListener syncListener = new IndexSyncListener() {

        @Override
        public final void onReady() {
            LogUtil.debug("LuceneMsgIndexProxy", "onReady");
            LuceneIndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public final void onEnd() {
            LogUtil.debug("LuceneMsgIndexProxy", "onEnd");
            // Tears down the singleton; any later event that calls getInstance builds a new one.
            LuceneIndexMsgManager.destroy();
        }

        @Override
        public final void onInsertMessages() {
            LogUtil.debug("LuceneMsgIndexProxy", "onInsertMessages");
            LuceneIndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public final void onDeleteAllMessages() {
            LogUtil.debug("LuceneMsgIndexProxy", "onDeleteAllMessages");
            // Clearing all messages removes only message-type entries through deleteMessageTypes,
            // not the whole index through deleteAll.
            LuceneIndexMsgManager.getInstance().deleteMessageTypes();
        }

        @Override
        public final void onDeleteSession(SessionTypeEnum sessionTypeEnum, String sessionId) {
            LogUtil.debug("LuceneMsgIndexProxy", "onDeleteSession");
            LuceneIndexMsgManager.getInstance().deleteSession(sessionTypeEnum, sessionId);
        }

        @Override
        public final void onDeleteMessage(long seqId) {
            LogUtil.debug("LuceneMsgIndexProxy", "onDeleteMessage");
            LuceneIndexMsgManager.getInstance().deleteMessage(seqId);
        }
    };

    @Override
    public final void init(Context context) {
        // Unsupported devices get no listener and no index work; getServices still maps the
        // service, whose methods then return null or 0 themselves.
        if (!IndexStore.isSupported()) {
            LogUtil.info("LuceneMsgIndexProxy", "Lucene plugin is unsupported, current Android SDK version=" + Build.VERSION.SDK_INT);
            return;
        }
        SearchManager.register(syncListener);
    }

    @Override
    public final void release(Context context) {
        if (SearchManager.isRegistered()) {
            // Shutdown goes through the registered listener, so release reaches onEnd and destroys
            // the manager only when a listener is registered.
            SearchManager.getListener().onEnd();
        }
    }

    @Override
    public final void cleanup() {

    }

    @Override
    public final Map<Class<? extends Command>, ServiceProvider> getProviders() {
        // This plugin adds no command providers and no attachment parsers.
        return null;
    }

    @Override
    public final MsgAttachment parseAttachment(int type, JSONObject json) {
        return null;
    }

    @Override
    public final Map<Class<?>, Class<? extends BaseService>> getServices() {
        // Sized for its single entry: the LuceneService interface mapped to its implementation
        // class.
        Map<Class<?>, Class<? extends BaseService>> service = new HashMap<>(1);
        service.put(LuceneService.class, LuceneServiceImpl.class);
        return service;
    }
}
