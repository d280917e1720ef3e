/*
 * Keeps a full-text message index in step with the local message table and answers searches
 * against it. A lazily created singleton owns one IndexStore, opened at the current account's
 * index path, and one HandlerThread. That thread's IndexHandler runs every write one at a time, in
 * the order posted: incremental sync, single-message, session, message-type and full deletes.
 * Searches and counts skip the handler and call the store on the caller's thread, after
 * SearchHelper.getSessionKey folds session type and id into one key. destroy drops queued work,
 * stops the thread, waits for it and closes the store, so the next getInstance builds a fresh pair.
 */
package com.netease.nimlib.lucene.index;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.lucene.core.IndexStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.helper.SearchHelper;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.List;

/**
 * 检索信息管理
 */

public final class LuceneIndexMsgManager {

    private static LuceneIndexMsgManager instance;

    /**
     * Null until initThread runs and again after releaseThread; the posting methods dereference it
     * with no check, so they rely on the constructor having started the thread.
     */
    private IndexHandler handler;
    private IndexStore store;


    private LuceneIndexMsgManager() {
        // The path embeds the current account and is fixed for this instance's life, so another
        // account's index is opened only by a new instance after destroy.
        store = new IndexStore(SdkEnvironment.getContext(), IndexPath.getIndexPath());
        initThread();
    }

    public static synchronized LuceneIndexMsgManager getInstance() {
        if (instance == null) {
            instance = new LuceneIndexMsgManager();
            LogUtil.info("LuceneIndexMsgManager", "create LuceneIndexMsgManager instance");
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            // The thread goes first: pending messages are dropped, the looper quits and a running
            // write ends before the store is closed, so no write meets a closed store.
            instance.releaseThread();
            instance.store.close();
            instance = null;
            LogUtil.info("LuceneIndexMsgManager", "destroy LuceneIndexMsgManager instance");
        }
    }

    private synchronized void initThread() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("LuceneIndexMsgManager");
            thread.start();
            handler = new IndexHandler(thread.getLooper());
        }
    }

    private synchronized void releaseThread() {
        if (handler != null) {
            // A null token removes every pending message, including a delayed sync.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            try {
                handler.getLooper().getThread().join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            handler = null;
        }
    }

    /**
     * These queries run synchronously on the calling thread, not the handler thread, so they can
     * overlap a sync or delete that is running.
     */
    public final int countSessionPages(String text, SessionTypeEnum sessionTypeEnum, String sessionId, int limit) {
        return store.countPages(text, SearchHelper.getSessionKey(sessionTypeEnum, sessionId), limit);
    }

    public final List<NIMIndexRecord> searchAllSessions(String text, int limit) {
        return store.searchAll(text, limit);
    }

    public final List<NIMIndexRecord> searchSession(String text, SessionTypeEnum sessionTypeEnum, String sessionId) {
        return store.searchSession(text, SearchHelper.getSessionKey(sessionTypeEnum, sessionId));
    }

    public final List<NIMIndexRecord> searchSessionPage(String text, SessionTypeEnum sessionTypeEnum, String sessionId, int page, int limit) {
        return store.searchPage(text, SearchHelper.getSessionKey(sessionTypeEnum, sessionId), page, limit);
    }

    public final List<NIMIndexRecord> searchSessionNextPage(String text, SessionTypeEnum sessionTypeEnum, String sessionId, NIMIndexRecord after, int limit) {
        return store.searchNextPage(text, SearchHelper.getSessionKey(sessionTypeEnum, sessionId), after, limit);
    }

    public final int countSessionMatches(String text, SessionTypeEnum sessionTypeEnum, String sessionId) {
        return store.countMatches(text, SearchHelper.getSessionKey(sessionTypeEnum, sessionId));
    }

    public final void scheduleSync() {
        // what 1: sync, delayed by 1000 ms
        handler.removeMessages(1);
        // Removing the pending sync first debounces it: five calls 200 ms apart give one sync
        // about a second after the last call, not five.
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000L);
    }

    public final void deleteMessage(long seqId) {
        // seqId is boxed into a Long as msg.obj and unboxed again in case 2.
        handler.obtainMessage(2, seqId).sendToTarget();
    }

    public final void deleteSession(SessionTypeEnum sessionTypeEnum, String sessionId) {
        // The session key is built here on the caller's thread; case 3 receives only the key
        // string.
        handler.obtainMessage(3, SearchHelper.getSessionKey(sessionTypeEnum, sessionId)).sendToTarget();
    }

    public final void deleteMessageTypes() {
        handler.obtainMessage(4).sendToTarget();
    }

    public final void deleteAll() {
        handler.obtainMessage(5).sendToTarget();
    }


    private final class IndexHandler extends Handler {

        public IndexHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Codes match the posting methods: 1 sync, 2 one message by seqId, 3 one session key,
            // 4 message types, 5 everything.
            switch (msg.what) {
                case 1: {
                    // sync the index up to the newest local message
                    try {
                        // -1 stays as the no-local-message marker when the table is empty or the
                        // cursor is null.
                        long localLastId = -1;
                        Cursor cursor = DatabaseManager.getInstance()
                                .getDatabase()
                                .rawQuery("SELECT messageid FROM msghistory order by messageid desc LIMIT 1 OFFSET 0");
                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                localLastId = cursor.getLong(0);
                            }
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                        }

                        if (localLastId == -1) {
                            // 本地没有消息，不用同步
                            return;
                        }

                        long indexedLastId = store.getLastIndexedId();
                        if (indexedLastId == -1) {
                            // 未有索引记录，不进行同步
                            return;
                        }

                        LogUtil.info("LuceneIndexMsgManager", "try sync from " + indexedLastId + " to " + localLastId);
                        // Walks forward in units of at most 1000 ids: indexed 2500 and local 4800
                        // give units 2500 to 3500, 3500 to 4500 and 4500 to 4800, each handing its
                        // end id and SearchHelper.queryMessages for that range to indexMessages.
                        while (indexedLastId < localLastId) {
                            // at most 1000 ids per sync unit
                            long endId = indexedLastId + 1000L;
                            if (endId > localLastId) {
                                endId = localLastId;
                            }

                            // A failed unit stops the loop without advancing indexedLastId; a
                            // later sync re-reads its starting point from getLastIndexedId.
                            if (!store.indexMessages(endId, SearchHelper.queryMessages(indexedLastId, endId))) {
                                break;
                            }

                            LogUtil.info("LuceneIndexMsgManager", "done sync unit from " + indexedLastId + " to " + endId);
                            indexedLastId = endId;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error("LuceneIndexMsgManager", "do sync error", e);
                    }
                    break;
                }
                case 2: {
                    long seqId = (long) msg.obj;
                    LogUtil.info("LuceneIndexMsgManager", "delete seqId " + seqId + ", result=" + store.deleteMessage(seqId));
                    break;
                }
                case 3: {
                    String sessionId = (String) msg.obj;
                    LogUtil.info("LuceneIndexMsgManager", "delete session " + sessionId + ", result=" + store.deleteSession(sessionId));
                    break;
                }
                case 4: {
                    LogUtil.info("LuceneIndexMsgManager", "delete msg type, result=" + store.deleteMessageType());
                    break;
                }
                case 5: {
                    LogUtil.info("LuceneIndexMsgManager", "delete all, result=" + store.deleteAll());
                    break;
                }
                default:
                    break;
            }
        }
    }
}
