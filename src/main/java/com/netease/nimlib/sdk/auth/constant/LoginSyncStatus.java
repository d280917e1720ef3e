package com.netease.nimlib.sdk.auth.constant;

/**
 * 第一次同步数据的状态
 */
public enum LoginSyncStatus {
    /**
     * 未开始
     */
    NO_BEGIN,
    /**
     * 开始同步
     */
    BEGIN_SYNC,
    /**
     * 同步完成
     */
    SYNC_COMPLETED;
}
