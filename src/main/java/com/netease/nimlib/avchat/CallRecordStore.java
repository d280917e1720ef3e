/*
 * Reads and writes call records in the avchat table, looked up by channel id. Each row holds the
 * record as a JSON string plus channel, status and direction columns. saveRecord reuses an
 * existing row's record_id, so a later save for the same channel overwrites that row instead of
 * adding one.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;

/**
 * 数据库存取工具
 */
public final class CallRecordStore {

    public static AVChatRecord loadRecord(long channelId) {
        AVChatRecord record = null;
        String sql = "SELECT record_id, record FROM avchat where channel_id='" + channelId + "'";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
        if (cursor != null) {
            // Only the first row is used; the loop breaks at once, and the result is null when no
            // row exists.
            while (cursor.moveToNext()) {
                record = AVChatRecord.fromJson(cursor.getString(1));
                record.setRecordId(cursor.getLong(0));
                break;
            }
            cursor.close();
        }
        return record;
    }

    public static void saveRecord(AVChatRecord record) {
        long channelId = record.getChannelId();
        long recordId = 0;
        // A channel id of 0 or less skips the lookup, so such records are always inserted as new
        // rows.
        if (channelId > 0) {
            String sql = "SELECT record_id FROM avchat where channel_id='" + channelId + "'";
            Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    recordId = cursor.getLong(0);
                    break;
                }
                cursor.close();
            }
        }
        if (recordId == 0) {
            // The id returned by the insert is written back into the record so later saves carry
            // it.
            long id = DatabaseManager.getInstance().getDatabase().insert("avchat", null, toContentValues(record));
            record.setRecordId(id);
        } else {
            record.setRecordId(recordId);
            DatabaseManager.getInstance().getDatabase().replace("avchat", null, toContentValues(record));
        }
    }

    private static ContentValues toContentValues(AVChatRecord record) {
        ContentValues cv = new ContentValues();
        // record_id is written only when known, letting insert assign one and letting replace
        // target the existing row.
        if (record.getRecordId() > 0) {
            cv.put("record_id", record.getRecordId());
        }
        cv.put("channel_id", record.getChannelId());
        cv.put("status", record.getState().getValue());
        // 0 marks an incoming call and 1 any other.
        cv.put("direction", record.isIncoming() ? 0 : 1);
        cv.put("record", record.toJson(false));
        return cv;
    }

}
