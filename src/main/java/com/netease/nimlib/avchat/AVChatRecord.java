/*
 * Represents one audio/video call record as a JSON envelope. The top-level "id" (101 or 102)
 * encodes whether the call was missed, and the call details sit under "data". fromJsonObject and
 * toJson mirror each other, with one difference: toJson writes the local state as "state_local"
 * only when send is false, and on parsing that key overrides the state derived from "id". The
 * caller's account is kept at index 0 of userIds, and isIncoming, toPacket and the JSON round trip
 * all rely on that order. toPacket wraps the unsent JSON form, together with both sides' accounts
 * and the channel, into a Property.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimRuntime;
import com.netease.nimlib.net.packet.property.Property;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.util.IdGenerator;
import com.netease.nimlib.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AVChatRecord implements AVChatAttachment {
    /**
     * A null result from JsonHelper.parse falls through to fromJsonObject's null check, so the
     * caller gets a null record rather than an exception.
     */
    public static AVChatRecord fromJson(String jsonObject) {
        return fromJsonObject(JsonHelper.parse(jsonObject));
    }

    public static AVChatRecord fromJsonObject(JSONObject jsonRecord) {
        if (jsonRecord == null) {
            return null;
        }

        AVChatRecord avChatRecord = new AVChatRecord();
        // Only an "id" of exactly 101 means Missed; every other value yields Success.
        if (JsonHelper.getInt(jsonRecord, "id") == 101) {
            avChatRecord.state = AVChatRecordState.Missed;
        } else {
            avChatRecord.state = AVChatRecordState.Success;
        }

        JSONObject data = JsonHelper.getObject(jsonRecord, "data");
        // Without a "data" object the record keeps only its state, and type, userIds, times and
        // channel stay at their defaults.
        if (data == null) {
            return avChatRecord;
        }

        avChatRecord.multiUser = JsonHelper.getBoolean(data, "multi_user");
        avChatRecord.channelId = JsonHelper.getLong(data, "channel");
        avChatRecord.time = JsonHelper.getLong(data, "time");
        // start_time and archiving are read only when present, so an absent key leaves 0 or false.
        if (data.has("start_time")) {
            avChatRecord.startTime = JsonHelper.getLong(data, "start_time");
        }
        if (data.has("archiving")) {
            avChatRecord.archiving = JsonHelper.getBoolean(data, "archiving");
        }
        avChatRecord.type = AVChatType.typeOfValue(JsonHelper.getInt(data, "calltype"));
        avChatRecord.duration = JsonHelper.getInt(data, "duration");
        // "state_local" overrides the state inferred from "id"; toJson writes it only for local
        // (send == false) copies.
        if (data.has("state_local")) {
            avChatRecord.state = AVChatRecordState.stateOfValue(JsonHelper.getInt(data, "state_local"));
        }
        JSONArray members = JsonHelper.getArray(data, "ids");
        if (members != null) {
            List<String> userIdList = new ArrayList<>(members.length());
            // The account named in "from" is moved to the front, for example ids ["b","a","c"]
            // with from "a" builds [b], then [a,b], then [a,b,c].
            String from = JsonHelper.getString(data, "from");
            for (int i = 0; i < members.length(); i++) {
                String id = JsonHelper.getArrayString(members, i);
                if (id != null && id.equals(from)) {
                    userIdList.add(0, id);
                } else {
                    userIdList.add(id);
                }
            }
            avChatRecord.userIds = userIdList;
        }

        return avChatRecord;
    }

    private AVChatRecordState state;
    private AVChatType type;
    private int duration;
    /**
     * Participant accounts with the caller at index 0; isOneToOne, isIncoming and toPacket depend
     * on this order.
     */
    private List<String> userIds;
    /**
     * Not written by toJson and not read by fromJsonObject, so it survives only on the in-memory
     * object.
     */
    private long recordId;
    private long time;
    /**
     * Set when an acknowledgement agrees; AVChatResponseHandler subtracts it from the hang-up
     * timestamp to get the duration.
     */
    private long startTime;
    private long channelId;
    private boolean multiUser;
    private boolean archiving;

    @Override
    public AVChatRecordState getState() {
        return state;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    @Override
    public AVChatType getType() {
        return type;
    }

    @Override
    public boolean isMultiUser() {
        return multiUser;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isOneToOne() {
        // Two entries means the caller plus one other account; a null list counts as not
        // one-to-one.
        return userIds != null && userIds.size() == 2;
    }

    public boolean isIncoming() {
        // The call counts as incoming when the caller slot at index 0 is not the logged-in
        // account.
        return !NimRuntime.getAccount().equals(userIds.get(0));
    }

    public void setState(AVChatRecordState state) {
        this.state = state;
    }

    public void setType(AVChatType type) {
        this.type = type;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        JsonHelper.putLong(data, "channel", channelId);
        JsonHelper.putLong(data, "time", time);
        // start_time and archiving are always written, even when 0 or false, so parsing them back
        // gives the same values.
        JsonHelper.putLong(data, "start_time", startTime);
        JsonHelper.putInt(data, "calltype", type.getValue());
        JsonHelper.putInt(data, "duration", duration);
        JsonHelper.putBoolean(data, "multi_user", multiUser);
        JsonHelper.putBoolean(data, "archiving", archiving);
        JSONArray ids = new JSONArray();
        for (String id : userIds) {
            ids.put(id);
        }
        try {
            data.put("ids", ids);
        } catch (JSONException e) {
            //ignored
        }
        if (!send) {
            // A null state is stored as 0.
            JsonHelper.putInt(data, "state_local", state == null ? 0 : state.getValue());
        }
        JSONObject jsonObject = new JSONObject();
        JsonHelper.putInt(jsonObject, "id", state == AVChatRecordState.Missed ? 101 : 102);
        try {
            jsonObject.put("data", data);
        } catch (JSONException e) {
            //ignored
        }
        return jsonObject.toString();
    }

    /**
     * Archiving records are excluded from duration calculation when a hang-up arrives.
     */
    public void markArchiving() {
        this.archiving = true;
    }

    public Property toPacket() {
        Property req = new Property();
        // With userIds ["me","bob"] and account "me", key 2 gets "me" and key 1 gets "bob"; with
        // ["bob","me"], key 2 gets "bob" and key 1 gets "me".
        req.putString(2, userIds.get(0));
        req.putInt(0, 0);
        if (NimRuntime.getAccount().equals(userIds.get(0))) {
            req.putString(1, userIds.get(1));
        } else {
            req.putString(1, NimRuntime.getAccount());
        }
        // A zero channel, as on a record whose start never returned one, is replaced by a freshly
        // generated id string.
        req.putString(11, channelId == 0 ? IdGenerator.generate() : String.valueOf(channelId));
        req.putInt(8, 7);
        req.putLong(7, time);
        req.putInt(13, 1);
        // The local JSON form, including state_local, goes under key 10, the same key the record
        // handlers read back through fromJson.
        req.putString(10, toJson(false));

        return req;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isArchiving() {
        return archiving;
    }
}
