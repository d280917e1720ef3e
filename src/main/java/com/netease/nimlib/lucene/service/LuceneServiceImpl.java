/*
 * Implements LuceneService by checking preconditions and delegating to the LuceneIndexMsgManager
 * singleton. The future-returning methods run their Block counterpart on the calling thread, pass
 * the list to the current transaction's reply and return null, so callers receive results through
 * that reply. Every search first requires IndexStore.isSupported and a non-empty match; otherwise
 * lists come back null and counts 0. Raw NIMIndexRecord results become MsgIndexRecord through
 * SearchHelper.toMsgIndexRecords, which also gets the match text. Cache size and clearing use the
 * same account-specific index path.
 */
package com.netease.nimlib.lucene.service;

import android.text.TextUtils;

import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.lucene.core.FileSizeUtil;
import com.netease.nimlib.lucene.core.IndexStore;
import com.netease.nimlib.lucene.index.IndexPath;
import com.netease.nimlib.lucene.index.LuceneIndexMsgManager;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.helper.SearchHelper;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.File;
import java.util.List;

/**
 * lucene搜索服务实现
 */
public class LuceneServiceImpl extends BaseService implements LuceneService {

    /**
     * 跨会话搜索
     *
     * @param match 用户输入文本
     * @param limit 一页最多展示多少个会话
     */
    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String match, int limit) {
        // The search completes before reply is sent; the null return is not the result.
        getTransaction().setResult(searchAllSessionBlock(match, limit)).reply();
        return null;
    }


    /**
     * 会话内全文搜索所有命中结果
     *
     * @param sessionTypeEnum 会话类型
     * @param sessionId       会话id
     * @param match           用户搜索文本
     */
    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String match, SessionTypeEnum sessionTypeEnum, String sessionId) {
        getTransaction().setResult(searchSessionBlock(match, sessionTypeEnum, sessionId)).reply();
        return null;
    }

    /**
     * 会话内分页搜索
     *
     * @param sessionTypeEnum 会话类型
     * @param sessionId       会话id
     * @param match           用户搜索文本
     * @param limit           每一页最多展示多少个条目
     */
    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String match, SessionTypeEnum sessionTypeEnum, String sessionId, int page, int limit) {
        getTransaction().setResult(searchSessionPageBlock(match, sessionTypeEnum, sessionId, page, limit)).reply();
        return null;
    }

    /**
     * 获取分页完毕后的下一页
     *
     * @param sessionTypeEnum 会话类型
     * @param sessionId       会话id
     * @param match           用户搜索文本
     * @param after           前一个消息对象
     * @param limit           每一页最多展示多少个条目
     */
    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String match, SessionTypeEnum sessionTypeEnum, String sessionId, MsgIndexRecord after, int limit) {
        getTransaction().setResult(searchSessionNextPageBlock(match, sessionTypeEnum, sessionId, after, limit)).reply();
        return null;
    }

    /**
     * 同步-会话内命中次数
     *
     * @param sessionTypeEnum session type
     * @param sessionId       session id
     * @param match           user input text
     * @return 命中个数
     */
    @Override
    public int searchSessionMatchCount(String match, SessionTypeEnum sessionTypeEnum, String sessionId) {
        // TextUtils.isEmpty covers both null and "", so a blank query never reaches the store and
        // counts as 0 matches.
        return IndexStore.isSupported() && !TextUtils.isEmpty(match)
                ? LuceneIndexMsgManager.getInstance().countSessionMatches(match, sessionTypeEnum, sessionId)
                : 0;
    }

    /**
     * 同步方法-会话内分页总数
     *
     * @param sessionTypeEnum session type
     * @param sessionId       session id
     * @param match           user input text
     * @param limit           每页大小
     * @return 总页数
     */
    @Override
    public int searchSessionPageCount(String match, SessionTypeEnum sessionTypeEnum, String sessionId, int limit) {
        // limit is passed to countPages unchecked; the page count itself is worked out by the
        // store.
        return IndexStore.isSupported() && !TextUtils.isEmpty(match)
                ? LuceneIndexMsgManager.getInstance().countSessionPages(match, sessionTypeEnum, sessionId, limit)
                : 0;
    }

    /**
     * Search for all sessions
     */
    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String match, int limit) {
        // Stays null, not an empty list, when unsupported or match is empty, so callers must
        // handle null.
        List<MsgIndexRecord> analysisRecords = null;
        if (IndexStore.isSupported() && !TextUtils.isEmpty(match)) {
            List<NIMIndexRecord> records = LuceneIndexMsgManager.getInstance().searchAllSessions(match, limit);
            analysisRecords = SearchHelper.toMsgIndexRecords(records, match);
        }
        return analysisRecords;
    }

    /**
     * 会话内全文搜索所有命中结果
     */
    @Override
    public List<MsgIndexRecord> searchSessionBlock(String match, SessionTypeEnum sessionTypeEnum, String sessionId) {
        List<MsgIndexRecord> records = null;
        if (IndexStore.isSupported() && !TextUtils.isEmpty(match)) {
            List<NIMIndexRecord> nimIndexRecords = LuceneIndexMsgManager.getInstance().searchSession(match, sessionTypeEnum, sessionId);
            records = SearchHelper.toMsgIndexRecords(nimIndexRecords, match);
        }
        return records;
    }

    /**
     * 会话内分页搜索
     */
    @Override
    public List<MsgIndexRecord> searchSessionPageBlock(String match, SessionTypeEnum sessionTypeEnum, String sessionId, int page, int limit) {
        List<MsgIndexRecord> records = null;
        if (IndexStore.isSupported() && !TextUtils.isEmpty(match)) {
            List<NIMIndexRecord> nimIndexRecords = LuceneIndexMsgManager.getInstance().searchSessionPage(match, sessionTypeEnum, sessionId, page, limit);
            records = SearchHelper.toMsgIndexRecords(nimIndexRecords, match);
        }
        return records;
    }

    /**
     * 获取分页完毕后的下一页
     */
    @Override
    public List<MsgIndexRecord> searchSessionNextPageBlock(String match, SessionTypeEnum sessionTypeEnum, String sessionId, MsgIndexRecord after, int limit) {
        List<MsgIndexRecord> records = null;
        if (IndexStore.isSupported() && !TextUtils.isEmpty(match)) {
            NIMIndexRecord record = null;
            // A null after is passed on as a null record rather than rejected, leaving the store
            // to handle a missing anchor.
            if (after != null) {
                // Only the wrapped NIMIndexRecord serves as the anchor; the rest of after is not
                // used.
                record = after.getRecord();
            }
            List<NIMIndexRecord> nimIndexRecords = LuceneIndexMsgManager.getInstance().searchSessionNextPage(match, sessionTypeEnum, sessionId, record, limit);
            records = SearchHelper.toMsgIndexRecords(nimIndexRecords, match);
        }
        return records;
    }

    /**
     * Lucene索引大小
     */
    @Override
    public long getCacheSize() {

        if (!IndexStore.isSupported()) {
            return 0L;
        }

        // Measures the same account-specific path the manager opens, through FileSizeUtil, whether
        // or not the manager exists yet.
        File indexFile = new File(IndexPath.getIndexPath());
        return FileSizeUtil.getSize(indexFile);
    }

    /**
     * 清除Lucene缓存
     */
    @Override
    public void clearCache() {
        if (!IndexStore.isSupported()) {
            return;
        }
        // getInstance may first create the manager and open the store; deleteAll only posts a
        // message, so this returns before the index is emptied and getCacheSize can still report
        // the old size right afterwards.
        LuceneIndexMsgManager.getInstance().deleteAll();
    }

}
