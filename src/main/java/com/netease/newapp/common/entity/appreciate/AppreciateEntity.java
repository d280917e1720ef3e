/*
 * Client model of an appreciation post and its editing state. needSave() reports whether anything
 * editable differs from its default. clear() resets those editable fields. getDate() and getTime()
 * format updateTime, a millisecond timestamp string, using two shared static formatters.
 */
package com.netease.newapp.common.entity.appreciate;

import android.text.TextUtils;

import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppreciateEntity implements Serializable {
    private static final long serialVersionUID = -2421648099314074603L;
    public int commentNum;
    public List<ContentEntity> content;
    public AuthorEntity author;
    public int agreeNum;
    public int disagreeNum;
    public String gamePlatformPic;
    public String gamePlatformName;
    /**
     * The date pattern puts two spaces between date and time. For example, 9:05 on 3 March 2020
     * formats as "2020.03.03  09.05" in the device time zone.
     */
    private static SimpleDateFormat smpDate = new SimpleDateFormat("yyyy.MM.dd  HH.mm");
    private static SimpleDateFormat smpTime = new SimpleDateFormat("HH.mm");
    /**
     * 上次编辑的时间，毫秒时间戳
     */
    public String updateTime;
    public String createTime;

    /**
     * 是否允许评论，默认允许
     */
    public boolean isAllowComment = true;
    /**
     * 是否允许转载，默认允许
     */
    public boolean isAllowTransfer = true;

    public int upUserId;

    /**
     * 是否同意
     */
    public Boolean isPraise;

    public PlatformEntity checkedPlatform;

    public String gameCover;
    public String gameName;

    /**
     * 清除掉所有可能被编辑过的数据，恢复默认值
     */
    public void clear() {
        // Only the editable fields are reset; author, counts and timestamps are kept.
        isPraise = null;
        content = null;
        isAllowComment = true;
        isAllowTransfer = true;
        checkedPlatform = null;
    }

    /**
     * 是否需要草稿箱存一份
     * 0.内容有任意输入
     * 1.是否赞同被动过
     * 2.点赞平台被动过
     * 3.是否可转载被动过
     * 4.是否可评论被动过
     */
    public boolean needSave() {
        // Any single condition is enough. For example, isAllowComment set to false with everything
        // else at its default still returns true.
        return isPraise != null || !isContentEmpty() || checkedPlatform != null
                || !isAllowTransfer || !isAllowComment;
    }

    /**
     * Sums ContentEntity.length, which counts only non-whitespace characters. Content made only of
     * spaces or newlines, or of image pieces with empty text, counts as empty.
     */
    public boolean isContentEmpty() {
        if (content == null || content.isEmpty()) {
            return true;
        } else {
            int length = 0;
            for (ContentEntity ce : content) {
                length += ce.length;
            }
            if (length == 0) {
                return true;
            }
        }
        return false;
    }

    public String getDate() {
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        }
        try {
            // A non-numeric updateTime throws NumberFormatException, which is caught, so the
            // method returns "" instead of failing.
            long vt = Long.parseLong(updateTime);
            Date date = new Date(vt);
            return smpDate.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getTime() {
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        }
        try {
            long vt = Long.parseLong(updateTime);
            Date date = new Date(vt);
            return smpTime.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }
}
