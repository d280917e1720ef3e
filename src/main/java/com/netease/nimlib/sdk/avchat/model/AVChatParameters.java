/*
 * Holds audio and video engine settings as name-value pairs in a ConfigRegistry, addressed through
 * typed Key constants. Each Key wraps an RtcKey built from a string name and a value class, and
 * asks ConfigRegistry once, at construction, whether that name is writable and exposed at runtime.
 * The get and set methods first reject a null key, then read or write the registry by the key's
 * name. setRawParameters swaps in a fresh registry filled from another one, and setRequestKey and
 * setRequestKeys pass names to the registry's clear calls and return this for chaining.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.ConfigRegistry;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 音视频参数设置
 */
public class AVChatParameters {

    /**
     * 指定视频采集方向
     */
    public static final Key<Integer> KEY_DEVICE_DEFAULT_ROTATION =
            new Key<>("key_device_default_rotation", Integer.class);

    /**
     * 指定锁定视频采集方向角度
     *
     */
    public static final Key<Integer> KEY_DEVICE_ROTATION_FIXED_OFFSET =
            new Key<>("key_device_rotation_fixed_offset", Integer.class);

    /**
     * 视频编码模式
     */
    public static final Key<String> KEY_VIDEO_ENCODER_MODE =
            new Key<>("key_video_encoder_mode", String.class);

    /**
     * 视频解码模式
     */
    public static final Key<String> KEY_VIDEO_DECODER_MODE =
            new Key<>("key_video_decoder_mode", String.class);

    /**
     * 硬编码器开关
     */
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER =
            new Key<>("key_video_supported_hw_encoder", Boolean.class);

    /**
     * 硬解码器开关
     */
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER =
            new Key<>("key_video_supported_hw_decoder", Boolean.class);

    /**
     * First of three audio-effect keys whose values are strings; read and write them with
     * getString and setString, because the typed accessors accept only a Key of the matching type.
     */
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR =
            new Key<>("key_audio_effect_noise_suppressor", String.class);

    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL =
            new Key<>("key_audio_effect_automatic_gain_control", String.class);

    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER =
            new Key<>("key_audio_effect_acoustic_echo_canceler", String.class);

    /**
     * 通话时距离传感器的开关
     */
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY =
            new Key<>("key_audio_call_proximity", Boolean.class);

    /**
     * 视频质量
     */
    public static final Key<Integer> KEY_VIDEO_QUALITY =
            new Key<>("key_video_quality", Integer.class);

    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING =
            new Key<>("key_video_rotate_in_rending", Boolean.class);

    public static final Key<Boolean> KEY_VIDEO_DEFAULT_FRONT_CAMERA =
            new Key<>("key_video_default_front_camera", Boolean.class);

    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE =
            new Key<>("key_session_multi_mode_user_role", Integer.class);

    /**
     * 是否上报视频帧率
     */
    public static final Key<Boolean> KEY_VIDEO_FPS_REPORTED =
            new Key<>("key_video_fps_reported", Boolean.class);

    /**
     * 视频发送-最大码率
     */
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE =
            new Key<>("key_video_max_bitrate", Integer.class);

    /**
     * 视频发送-帧率
     */
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE =
            new Key<>("key_video_frame_rate", Integer.class);


    /**
     * 设置是否打开视频裸数据开关
     *
     */
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER =
            new Key<>("key_video_frame_filter", Boolean.class);

    /**
     * 设置视频裸数据返回格式
     *
     */
    public static final Key<Integer> KEY_VIDEO_FRAME_FILTER_FORMAT =
            new Key<>("key_video_frame_filter_format", Integer.class);

    /**
     * 设置是否打开音频裸数据开关
     *
     */
    public static final Key<Boolean> KEY_AUDIO_FRAME_FILTER =
            new Key<>("key_audio_frame_filter", Boolean.class);

    public static final Key<String> KEY_SESSION_LIVE_URL =
            new Key<>("key_session_live_url", String.class);

    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER =
            new Key<>("key_audio_report_speaker", Boolean.class);

    /**
     * The only key here typed Float, and so the only one that getFloat and setFloat can take.
     */
    public static final Key<Float> KEY_AUDIO_MIXING_STREAM_VOLUME =
            new Key<>("key_audio_mixing_stream_volume", Float.class);

    /**
     * 切换高清/普通音质
     *
     */
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY =
            new Key<>("key_audio_high_quality", Boolean.class);

    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION =
            new Key<>("key_video_capture_orientation", Integer.class);

    /**
     * 指定发送视频的裁剪比例
     *
     */
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO =
            new Key<>("key_video_fixed_crop_ratio", Integer.class);

    /**
     * 是否对本地预览进行镜像
     *
     */
    public static final Key<Boolean> KEY_VIDEO_LOCAL_PREVIEW_MIRROR =
            new Key<>("key_video_local_preview_mirror", Boolean.class);

    /**
     * 发送的画面是否需要镜像左右翻转画面
     *
     */
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR =
            new Key<>("key_video_transport_mirror", Boolean.class);

    /**
     * 是否打开discontinuous transmission
     *
     */
    public static final Key<Boolean> KEY_AUDIO_DTX_ENABLE =
            new Key<>("key_audio_dtx_enable", Boolean.class);

    /**
     * 服务器端音频录制开关
     */
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD =
            new Key<>("key_server_audio_record", Boolean.class);

    /**
     * 服务器端视频录制开关
     */
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD =
            new Key<>("key_server_video_record", Boolean.class);

    /**
     * 单人录制 开关
     */
    public static final Key<Boolean> KEY_SERVER_SINGLE_RECORD = new Key<>("key_server_single_record", Boolean.class);

    /**
     * 服务器端混图录制开关
     *
     */
    public static final Key<Boolean> KEY_SERVER_LIVE_RECORD =
            new Key<>("key_server_live_record", Boolean.class);

    /**
     * Its value type is AVChatLiveCompositingLayout, so none of the typed getters fits and the
     * value is read with the generic get.
     */
    public static final Key<AVChatLiveCompositingLayout> KEY_SESSION_LIVE_COMPOSITING_LAYOUT =
            new Key<>("key_session_live_compositing_layout",AVChatLiveCompositingLayout.class);

    public static final Key<Boolean> KEY_SESSION_LIVE_MODE =
            new Key<>("key_session_live_mode", Boolean.class);


    /**
     * 啸叫抑制
     */
    public static final Key<Boolean> KEY_AUDIO_HOWLING_SUPPRESS =
            new Key<>("key_audio_howling_suppress", Boolean.class);
    /**
     * 服务器兼容性参数字符串
     */
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_SERVER=
            new Key<>("key_compatibility_config_server",String.class);
    /**
     * 本地兼容性参数字符串
     */
    public static final Key<String> KEY_COMPATIBILITY_CONFIG_LOCAL =
            new Key<String>("key_compatibility_config_local",String.class);

    /**
     * 外部audiorecord和audiotrack
     *
     */
    public static final Key<Boolean> KEY_AUDIO_EXTERNAL_CAPTURE =
            new Key<>("key_audio_external_capture", Boolean.class);

    /**
     * 参数项，用于设置和获取音视频参数。
     */
    public static class Key<T> implements Serializable {
        /**
         * Name and value-class pair that equals, hashCode, name and type all go through.
         */
        private final RtcKey<T> mKey;
        /**
         * Together with mRuntime, cached in the constructor; later calls read these copies and
         * never ask ConfigRegistry again.
         */
        private final boolean mWritable;
        private final boolean mRuntime;

         /**
          * Package-private, so code outside this package cannot build arbitrary keys and must use
          * the constants here or createSpecializedKey. Every static constant above runs this
          * constructor during class initialization, which makes two ConfigRegistry lookups per
          * key.
          */
         Key(String key, Class<T> type) {
            mKey = new RtcKey<>(key, type);
            mWritable = ConfigRegistry.isWritable(key);
            mRuntime = ConfigRegistry.isExposed(key);
        }

        /**
         * Private subclass used only by createSpecializedKey; it adds no fields, and equals treats
         * it like any other Key by comparing only the wrapped RtcKey.
         */
        private static class SpecializedKey<T> extends Key<T> {
            SpecializedKey(String key, Class<T> type) {
                super(key, type);
            }
        }

        /**
         * 创建特殊参数类型的参数项，该接口用于外部调用以设置相关音视频参数
         *
         * @param key 参数标识，{@link #name()}
         */
        public static Key<?> createSpecializedKey(String key) {
            // The value class comes from the registry, not the caller, so a name the registry maps
            // to Integer yields a Key whose type() is Integer; a name with no registered type is
            // rejected below.
            Class<?> valueType = ConfigRegistry.getKeyType(key);
            if (valueType != null) {
                return new SpecializedKey<>(key, valueType);
            } else {
                throw new IllegalArgumentException("Key " + key + " unsupported！");
            }
        }

        @Override
        public final boolean equals(Object object) {
            // Final and based only on the wrapped RtcKey, so the writable and runtime flags play
            // no part; a null argument fails instanceof and gives false.
            return object instanceof Key && ((Key<?>) object).mKey.equals(mKey);
        }

        @Override
        public final int hashCode() {
            // Hashes the same RtcKey that equals compares, so equal Keys behave as one member of a
            // HashSet or one key in a map.
            return mKey.hashCode();
        }

        /**
         * 获取参数项的key
         */
        public String name() {
            return mKey.getName();
        }

        /**
         * @return 标识该参数在引擎运行过程中是否允许进行修改
         */
        public boolean runtime() {
            return mRuntime;
        }

        @Override
        public String toString() {
            // Prints, for example, "Key(Name:key_video_quality, Type:class java.lang.Integer,
            // Writable:true, Runtime:false)", with each flag shown as true or false.
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)",
                name(), type(), writable(), runtime());
        }

        /**
         * 获取参数项类型描述
         */
        public final Class<T> type() {
            return mKey.getType();
        }

        /**
         * @return 标识该参数是否允许外部进行修改
         */
        public boolean writable() {
            return mWritable;
        }
    }

    /**
     * Throws a NullPointerException with no message; every public method below that takes a Key,
     * or a set of them, calls it first, so a null fails before the registry is touched.
     */
    private static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Not final, because setRawParameters replaces it; a reference obtained earlier from
     * getRawParameters stops reflecting this object after that call.
     */
    private ConfigRegistry mRawParams;

    /**
     * Each instance starts with its own empty registry, so two AVChatParameters objects never
     * share settings unless one is given the other's registry.
     */
    public AVChatParameters() {
        mRawParams = new ConfigRegistry();
    }

    public void clear() {
        mRawParams.clear();
    }

    /**
     * 判断参数项是否存在
     */
    public final boolean containsKey(Key key) {
        checkNotNull(key);
        // Looks up by name, so any Key with the same name, including one from
        // createSpecializedKey, finds the same entry.
        return mRawParams.containsKey(key.name());
    }

    /**
     * 取参数
     *
     * @param key 参数key
     */
    public final <T> T get(Key<T> key) {
        checkNotNull(key);
        // Unchecked cast: the stored object is returned as T with no type check here, so a
        // mismatch appears as a ClassCastException where the caller uses the result.
        return (T) mRawParams.getValue(key.name());
    }

    /**
     * 取布尔型设置
     *
     * @param key 参数key
     */
    public final boolean getBoolean(Key<Boolean> key) {
        // Auto-unboxing means a null from get throws NullPointerException here, and the same holds
        // for getFloat and getInteger.
        return get(key);
    }

    /**
     * 取浮点型设置
     *
     * @param key 参数key
     */
    public final float getFloat(Key<Float> key) {
        return get(key);
    }

    /**
     * 取整型设置
     *
     * @param key 参数key
     */
    public final int getInteger(Key<Integer> key) {
        return get(key);
    }

    /**
     * 获取用底层支持参数设置的集合
     */
    public ConfigRegistry getRawParameters() {
        // Returns the live registry rather than a copy, so writes through it are seen here until
        // setRawParameters swaps the registry.
        return mRawParams;
    }

    /**
     * 取字符串设置
     *
     * @param key 参数key
     */
    public final String getString(Key<String> key) {
        return get(key);
    }


    /**
     * 清除某个参数设置
     *
     * @param key 参数key
     */
    public final void removeParameters(Key key) {
        // Removes the entry by name, so it also removes values set through any other Key that
        // shares the name.
        checkNotNull(key);
        mRawParams.remove(key.name());
    }


    /**
     * 设置参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public final <T> void set(Key<T> key, T value) {
        checkNotNull(key);
        // The value is not checked against key.type() here; the generic T constrains callers only
        // at compile time.
        mRawParams.setValue(key.name(), value);
    }

    /**
     * 设置布尔型参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public final void setBoolean(Key<Boolean> key, boolean value) {
        set(key, value);
    }

    /**
     * 设置浮点型参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public final void setFloat(Key<Float> key, float value) {
        set(key, value);
    }

    /**
     * 设置整型参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public final void setInteger(Key<Integer> key, int value) {
        set(key, value);
    }

    /**
     * 设置底层音视频引擎相关参数设置集合
     */
    public void setRawParameters(ConfigRegistry params) {
        // The reset happens before params is read, so every earlier setting is dropped and a null
        // params leaves this object with an empty registry before the NullPointerException at
        // keys(). params itself is not kept, so later changes to it do not reach this object.
        this.mRawParams = new ConfigRegistry();
        Set<String> requestKeys = params.keys();
        // If the source reports no key set at all, the result stays an empty registry.
        if (requestKeys != null) {
            for (String key : requestKeys) {
                // Each value is copied across under its name as the source returns it, with no
                // per-key type check here.
                mRawParams.setValue(key, params.getValue(key));
            }
        }
    }

    /**
     * 申请获取某个参数的值
     *
     * @param key 参数key {@link Key}
     */
    public final AVChatParameters setRequestKey(Key key) {
        checkNotNull(key);
        // Passes the name to the registry's clearKey; returning this allows chaining, as in
        // params.setRequestKey(a).setRequestKey(b).
        mRawParams.clearKey(key.name());
        return this;
    }

    /**
     * 申请获取多个参数的值
     */
    public final AVChatParameters setRequestKeys(Set<Key> keys) {
        checkNotNull(keys);
        // Only the set itself is null-checked, so a null element fails at key.name(). Keys sharing
        // a name collapse into one entry, so three keys naming two settings give a set of two.
        Set<String> requestKeys = new HashSet<>(keys.size());
        for (Key key : keys) {
            requestKeys.add(key.name());
        }
        // All names go to the registry in a single clearKeys call.
        mRawParams.clearKeys(requestKeys);
        return this;
    }

    /**
     * 设置字符串参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public final void setString(Key<String> key, String value) {
        set(key, value);
    }
}
