/*
 * Keeps up to ten reply drafts as one JSON list under a single key, newest first. A draft is
 * identified by its id together with its replyType. saveReply drops any stored draft with the same
 * pair and puts the new one at the front. getReplyContent finds a draft's text, removeReply
 * deletes matching drafts and writes the list back, and clearReplies empties the whole file. Every
 * write reads the full list, changes it in memory and writes it back.
 */
package com.netease.newapp.common.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity.ReplyEntity;
import com.netease.newapp.tools.json.JsonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReplyDraftStorage {

    private static SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("REPLY_DRAFT", Context.MODE_PRIVATE);

    public static void saveReply(ReplyEntity entity) {
        List<ReplyEntity> replies = loadReplies();
        // With nothing stored, the draft is simply added, because there is no older copy to
        // remove.
        if (replies.isEmpty()) {
            replies.add(entity);
        } else {
            Iterator<ReplyEntity> iterator = replies.iterator();
            while (iterator.hasNext()) {
                ReplyEntity replyEntity = iterator.next();
                if (entity.id == replyEntity.id && entity.replyType == replyEntity.replyType) {
                    iterator.remove();
                }
            }
            // Inserting at the front and then cutting to ten drops the oldest drafts. For example,
            // with ten stored and a new pair saved, the eleven entries are cut to the first ten
            // and the last one is lost.
            replies.add(0, entity);
        }
        // Math.min keeps subList in range when the list has fewer than ten entries.
        String json = JsonUtils.toJson(replies.subList(0, Math.min(replies.size(), 10)));
        prefs.edit().putString("reply_draft", json).commit();
    }

    private static List<ReplyEntity> loadReplies() {
        String json = prefs.getString("reply_draft", "");
        List<ReplyEntity> details = null;
        if (!TextUtils.isEmpty(json)) {
            details = JsonUtils.fromJson(json, new TypeToken<List<ReplyEntity>>() {
            });
        }
        // An empty mutable list is returned when nothing is stored, so saveReply can add to it
        // directly.
        return details != null ? details : new CopyOnWriteArrayList<ReplyEntity>();
    }

    /**
     * 获取草稿内容
     *
     * @param id        the id of the replied item
     * @param replyType the reply type
     * @return the saved draft content, or "" if there is none
     */

    public static String getReplyContent(Long id, int replyType) {
        // Returns the first match, which is the most recent because saveReply puts new drafts at
        // the front. Returns "" when nothing matches or nothing is stored.
        List<ReplyEntity> replies = loadReplies();
        if (!replies.isEmpty()) {
            for (int i = 0; i < replies.size(); i++) {
                ReplyEntity entity = replies.get(i);
                if (id == entity.id && replyType == entity.replyType) {
                    return entity.replyContent;
                }
            }
        } else {
            return "";
        }
        return "";
    }

    public static void clearReplies() {
        // clear() removes every key in the REPLY_DRAFT file, not only "reply_draft".
        prefs.edit().clear().commit();
    }

    public static void removeReply(Long id, int replyType) {
        List<ReplyEntity> replies = loadReplies();
        if (!replies.isEmpty()) {
            Iterator<ReplyEntity> iterator = replies.iterator();
            while (iterator.hasNext()) {
                ReplyEntity replyEntity = iterator.next();
                if (id == replyEntity.id && replyType == replyEntity.replyType) {
                    iterator.remove();
                }
            }
            // The list is written back only when something was stored before; the same ten-entry
            // cut as in saveReply is applied.
            String json = JsonUtils.toJson(replies.subList(0, Math.min(replies.size(), 10)));
            prefs.edit().putString("reply_draft", json).commit();
        }

    }


}
