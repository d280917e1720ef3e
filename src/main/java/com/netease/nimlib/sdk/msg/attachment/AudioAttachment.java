/*
 * Models an audio message attachment by adding a duration to the file attachment data. The
 * duration is written under the "dur" key in save and read back from the same key in load, and
 * storageType places its files in the audio storage scope.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.filepath.StorageScope;

import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private static final String KEY_DURATION = "dur";
    private long duration;

    public AudioAttachment() {
    }

    public AudioAttachment(String str) {
        super(str);
    }

    public long getDuration() {
        return this.duration;
    }

    @Override
    protected void load(JSONObject json) {
        // Reads only the duration from the given object; the getter then returns whatever was
        // stored here.
        this.duration = JsonUtils.getLong(json, KEY_DURATION);
    }

    @Override
    protected void save(JSONObject json) {
        JsonUtils.putLong(json, KEY_DURATION, this.duration);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected StorageScope storageType() {
        return StorageScope.TYPE_AUDIO;
    }
}
