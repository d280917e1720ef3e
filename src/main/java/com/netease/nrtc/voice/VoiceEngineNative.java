/*
 * Holds the pointer to a native voice engine and declares its native methods, guarding the
 * engine's lifetime with a lock-protected reference count. acquire(true) creates the engine when
 * the count moves from zero to one; acquire(false) succeeds only while the count is already above
 * zero. Each successful acquire should be matched by release. The release that brings the count
 * back to zero disposes the engine, releases Trace and zeroes nativeHandle. Most native methods
 * take the handle as an argument, which callers read between acquire and release.
 */
package com.netease.nrtc.voice;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.context.EngineConfig;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class VoiceEngineNative {
    /**
     * ヴォイスエンジンのインスタンスへのポインタ
     */
    public long nativeHandle;
    /**
     * EngineHost declares no methods; the owner is only stored.
     */
    private EngineHost owner;
    /**
     * Guarded by lock and never left negative.
     */
    private int refCount = 0;
    private ReentrantLock lock = new ReentrantLock();

    interface EngineHost {

    }

    VoiceEngineNative(EngineHost owner) {
        this.owner = owner;
    }

    private native long create(long nativeEngine);

    private native void dispose(long engine);

    public native void setDtx(long engine, boolean dtx);

    public final void release() {
        try {
            lock.lock();
            // An unmatched release on a zero count drives it to -1, which the branch below clamps
            // back to 0.
            --refCount;

            // The last holder disposes the native engine and balances the Trace.retain() made at
            // creation.
            if (refCount == 0) {
                Trace.info("VoiceEngineNative", "dispose voe");
                long time = System.currentTimeMillis();
                dispose(nativeHandle);
                Trace.release();
                // Zeroed so later handle reads see no engine.
                nativeHandle = 0;
                Trace.info("VoiceEngineNative", "dispose voe done (" + (System.currentTimeMillis() - time) + ")");

            } else if (refCount < 0) {
                refCount = 0;
                return;
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * With create false this is a pure retain that cannot bring the engine into existence.
     */
    public final boolean acquire(boolean create) {
        try {
            lock.lock();

            ++refCount;
            // First reference: with create, a native engine is built from
            // EngineConfig.nativeConfig, and a zero handle means failure.
            if (refCount == 1) {

                if (create) {
                    Trace.info("VoiceEngineNative", "create voe start");
                    long config = EngineConfig.nativeConfig;
                    // Retained before create and paired with Trace.release() when the engine is
                    // disposed.
                    Trace.retain();
                    nativeHandle = create(config);

                    if (nativeHandle != 0) {
                        Trace.info("VoiceEngineNative", "create voe done");
                        return true;
                    }

                    Trace.info("VoiceEngineNative", "create voe error");
                }

                // Undoes the increment so a failed or non-creating first acquire leaves the count
                // at zero. For example, acquire(false) on an idle engine returns false with the
                // count still 0.
                --refCount;
                return false;

            } else if (refCount > 1) {
                return true;
            }

        } finally {
            lock.unlock();
        }

        return false;
    }

    /**
     * VoiceEngine treats 0 as success from this and the send and receive calls below.
     */
    native int initialize(long engine, boolean external_receive_mix);

    native int startSend(long engine);

    native int stopSend(long engine);

    native int startReceiving(long engine, long channelId);

    native int stopReceiving(long engine, long channelId);

    public native int adjustPlaybackSignalVolume(long engine, int volume);

    public native int getMixedChannels(long engine, long[] mixedChannels);

    public native boolean getAudioReceiverStats(long engine, long channelId, AudioReceiverStats audioReceiverStats);

    public native boolean getAudioHandlerStats(long engine, AudioHandlerStats audioHandlerStats);

    public native boolean getAudioConfigStats(long engine, AudioConfigStats audioConfigStats);

    /**
     * Channel count comes before sample rate, which is the order VoiceEngine.createChannel2 passes
     * them in.
     */
    native void createChannel(long engine, long channelId, int numChannel, int samplerate);

    native void deleteChannel(long engine, long channelId);

    public native void setOsCategory(long engine, int osCategory);

    public native void setMixingStreamVolume(long engine, float volume);

    public native void setSendCodec(long engine, short payloadType, long lbr, short samplerate, short channel, long fixpacketSize,
                                    boolean enableDtx, int remainInterval, boolean enableFec, boolean enableUpdatePacketInterval,
                                    int packetInterval, int originSamplerate);

    public native boolean playing(long engine, long channelId);

    native boolean registerAVRecording(long engine, long channelId, long aData);

    public native boolean registerAudioRecording(long engine, long channelId, boolean duplicate);

    public native int startAudioMixing(long engine, String str, boolean enableLoop, boolean replaceMic, int playCount,
                                       float playbackVolume);

    public native int stopAudioMixing(long engine);

    public native void pauseAudioMixing(long engine);

    public native void resumeAudioMixing(long engine);

    public native boolean isMute(long engine);

    public native int startPlayCapturedAudio(long engine);

    public native int stopPlayCapturedAudio(long engine);

    public native void setReportSpeaker(long engine, boolean reportSpeaker);

    public native boolean isReportSpeakerEnabled(long engine);

    public native int setPlayCapturedAudioVolume(long engine, float capturedVolume);


    public native boolean getJitterStatistics(long engine, long channelId, JitterStats jitterStatistics);

    public native void notifyAudioRouter(long engine, int route);

    public native int startPlayout(long engine);

    public native int stopPlayout(long engine);


    private native int startPlayoutOnChannel(long engine, long channelId);

    private native int stopPlayoutOnChannel(long engine, long channelId);



    /**
     * Reads the nativeHandle field at call time; after the last release that field is 0.
     */
    public final int startPlayoutForChannel(long channelId) {
        return startPlayoutOnChannel(nativeHandle, channelId);
    }

    public final int stopPlayoutForChannel(long channelId) {
        return stopPlayoutOnChannel(nativeHandle, channelId);
    }


    native void setMute(long engine, boolean mute);

    /**
     * AudioSender passes streamLen in bytes as samples*2, with a direct buffer whose data starts
     * at index 0.
     */
    native int recordDataIsAvailable(long engine, ByteBuffer byteBuffer, int streamLen, int index, int channelNum,
                                     int samplerate, int extra);

    /**
     * These three supply the capture format that AudioSender.start gets through VoiceEngine's
     * getters.
     */
    native int inputSampleRate(long engine);

    native int inputChannels(long engine);

    native int inputAudioSource(long engine, boolean isCameraRecorder);

}
