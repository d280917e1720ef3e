/*
 * Wraps a reference-counted native voice engine and feeds captured audio into it. Each native call
 * is wrapped in engine.acquire(false) and engine.release(), so a call succeeds only while another
 * holder keeps the native engine alive. Otherwise the getters return defaults and the actions
 * report failure. Sending is done by an inner AudioSender. It owns a capturer, picked at creation
 * from the running flag, and passes each captured buffer through an optional VoiceCallback frame
 * hook to the native engine. The sender and the running flag are shared state guarded by
 * stateLock, and capturer device events reach the callback as status codes.
 */
package com.netease.nrtc.voice;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.context.EngineContext;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.voice.device.AudioDevice;
import com.netease.nrtc.voice.device.capture.AudioRecordCapturer;
import com.netease.nrtc.voice.device.capture.ExternalAudioCapturer;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音声エンジン
 */
public final class VoiceEngine implements VoiceEngineNative.EngineHost, AudioDevice.AudioDeviceListener {
    /**
     * Androidコンテキスト
     */
    Context context;
    /**
     * Androidオーディオ関連リスナー
     */
    VoiceCallback listener;

    /**
     * Shared native wrapper. Methods here take a reference around each native call rather than
     * holding one for this object's lifetime.
     */
    public VoiceEngineNative engine;

    /**
     * Guarded by stateLock. When true, senders built later use ExternalAudioCapturer and
     * pushAudioData is accepted; when false, they use AudioRecordCapturer. Changing it does not
     * touch a sender that already exists.
     */
    private boolean running = false;

    /**
     * Replaced or cleared only while stateLock is held; null when no sending session exists.
     */
    public AudioSender sender = null;

    private final Object stateLock = new Object();

    private EngineContext config;

    /**
     * Read on the capture path without the lock. When true and a listener is set, each captured
     * buffer is offered to onAudioFrame before it reaches the native engine.
     */
    public AtomicBoolean frameListenerEnabled = new AtomicBoolean(false);

    public VoiceEngine(Context context, EngineContext micParams, VoiceCallback listener) {
        // Keeps the application context rather than the context passed in.
        this.context = context.getApplicationContext();
        this.engine = new VoiceEngineNative(this);
        this.config = micParams;
        this.listener = listener;
        running = false;
        // Static call, so it resets AudioDevice state shared across instances every time a
        // VoiceEngine is built.
        AudioDevice.setExternalCapture(false);
    }



    /**
     * acquire(false) never creates the engine, so this returns true only if the engine is already
     * alive and initialize returns 0.
     */
    public final boolean initializeEngine(boolean external_receive_mix) {
        boolean initresult = false;

        if (engine.acquire(false)) {
            if (engine.initialize(engine.nativeHandle, external_receive_mix) == 0) {
                initresult = true;
            }
            engine.release();
        }

        return initresult;
    }

    final int getInputSampleRate() {
        // Fallback used when the engine cannot be acquired; AudioSender.start passes the result to
        // the capturer.
        int inputsamplerate = 16000;

        if (engine.acquire(false)) {
            inputsamplerate = engine.inputSampleRate(engine.nativeHandle);
            engine.release();
        }
        return inputsamplerate;
    }

    final int getInputChannels() {
        // Mono fallback when the engine is unavailable.
        int inputchannels = 1;

        if (engine.acquire(false)) {
            inputchannels = engine.inputChannels(engine.nativeHandle);
            engine.release();
        }
        return inputchannels;
    }

    final int getInputAudioSource(boolean isCameraRecorder) {
        // Fallback when the engine is unavailable; mode == 1 in AudioSender.start decides
        // isCameraRecorder.
        int inputaudiosource = 7;

        if (engine.acquire(false)) {
            inputaudiosource = this.engine.inputAudioSource(engine.nativeHandle, isCameraRecorder);
            engine.release();
        }
        return inputaudiosource;
    }

    /**
     * 送信を開始
     *
     * @param mode 音声のキャプチャ方法
     * @return 開始に成功したかどうか
     */
    public final boolean startSending(int mode) {
        // The mode argument takes effect only when no sender exists yet. A stopped sender that
        // already exists is reused with its original mode and capturer.
        boolean started = false;

        synchronized (this.stateLock) {
            if (this.sender == null) {
                this.sender = new AudioSender(this.running, mode);
            }

            if (!this.sender.started.get()) {

                // Native sending starts first. The capturer starts only if startSend returned 0,
                // so a native failure leaves the sender stopped.
                if (this.engine.acquire(false)) {
                    if (this.engine.startSend(this.engine.nativeHandle) == 0) {
                        started = true;
                    }
                    this.engine.release();
                }

                if (started) {
                    // If the capturer fails, started stays false, so a later call runs both steps
                    // again.
                    started = this.sender.start();
                }

                return started;
            }

            // Returns false when already started, unlike AudioSender.start, which returns true in
            // that case.
            Trace.info("VoiceEngine", "sender is already running");
            return false;
        }
    }

    /**
     * Only sets the flag. Its effect appears when the next sender is constructed and in
     * pushAudioData.
     */
    public final boolean setRunning(boolean running) {
        synchronized (this.stateLock) {
            this.running = running;
            return true;
        }
    }

    public final boolean isRunning() {
        synchronized (this.stateLock) {
            return this.running;
        }
    }

    /**
     * 送信モード変更
     *
     * @param mode 変更後のモード
     * @return 送信モードの変更に成功したかどうか
     */
    public final boolean setSendMode(int mode) {
        boolean result = true;

        synchronized (this.stateLock) {
            // Refuses while running is true, so the replacement built below always receives
            // running == false and uses AudioRecordCapturer.
            if (this.sender == null || this.running) {
                Trace.info("VoiceEngine", "sender is null");
                return false;
            }

            // The same mode is a no-op that still reports success.
            if (this.sender.mode == mode) {
                Trace.info("VoiceEngine", "sender is already mode: " + mode);
                return result;
            }

            // stop() would do nothing on an unstarted sender, so such a sender is simply replaced
            // below.
            if (this.sender.started.get()) {
                this.sender.stop();
                this.sender = null;
            }

            this.sender = new AudioSender(this.running, mode);
            // Starts the new capturer even if the old sender was not started, without calling
            // native startSend. The method returns true whatever start() returns.
            this.sender.start();
            return result;
        }
    }

    /**
     * 送信を停止
     *
     * @return 停止に成功したかどうか
     */
    public final boolean stopSending() {
        // The sender is stopped under the lock, while native stopSend runs after the lock is
        // released. A sender that exists but is not started is kept.
        synchronized (this.stateLock) {
            if (this.sender != null && this.sender.started.get()) {
                this.sender.stop();
                this.sender = null;
            }
        }

        boolean stopped = false;

        // The result reflects only native stopSend returning 0, not whether a sender was running.
        if (this.engine.acquire(false)) {
            if (engine.stopSend(this.engine.nativeHandle) == 0) {
                stopped = true;
            }
            this.engine.release();
        }
        return stopped;
    }

    /**
     * チャンネルの受信を開始
     *
     * @param channelId チャンネル識別子
     * @return 開始に成功したかどうか
     */
    public final boolean startChannelReceiving(long channelId) {
        boolean started = false;

        if (this.engine.acquire(false)) {
            // Native 0 means success.
            if (engine.startReceiving(this.engine.nativeHandle, channelId) == 0) {
                started = true;
            }
            this.engine.release();
        }
        return started;
    }

    /**
     * チャンネルの受信を停止
     *
     * @param channelId チャンネル識別子
     * @return 停止に成功したかどうか
     */
    public final boolean stopChannelReceiving(long channelId) {
        boolean stopped = false;

        if (this.engine.acquire(false)) {
            if (engine.stopReceiving(this.engine.nativeHandle, channelId) == 0) {
                stopped = true;
            }
            this.engine.release();
        }
        return stopped;
    }

    public final void createChannel2(long nativeP2pChannel, int samplerate, int numChannel) {

        if (this.engine.acquire(false)) {
            // Arguments are reordered on purpose: the native signature takes the channel count
            // before the sample rate.
            engine.createChannel(this.engine.nativeHandle, nativeP2pChannel, numChannel, samplerate);
            this.engine.release();
        }
    }

    public final void deleteChannel2(long nativeP2pChannel) {

        if (this.engine.acquire(false)) {
            engine.deleteChannel(this.engine.nativeHandle, nativeP2pChannel);
            this.engine.release();
        }
    }


    public final boolean stopChannelPlayout(long channelId) {
        boolean stopresult = false;

        if (this.engine.acquire(false)) {
            // Any non-negative native result counts as success here, unlike the == 0 checks
            // elsewhere. stopPlayoutForChannel reads engine.nativeHandle itself.
            if (engine.stopPlayoutForChannel(channelId) >= 0) {
                stopresult = true;
            }
            this.engine.release();
        }
        return stopresult;
    }

    public final void setMute2(boolean mute) {

        if (this.engine.acquire(false)) {
            engine.setMute(this.engine.nativeHandle, mute);
            this.engine.release();
        }
    }

    public final boolean registerAVRecording2(long channelId, long recording) {
        boolean registered = false;

        if (this.engine.acquire(false)) {
            // Also false when the engine cannot be acquired.
            registered = engine.registerAVRecording(this.engine.nativeHandle, channelId, recording);
            this.engine.release();
        }
        return registered;
    }


    /**
     * 外部のオーディオデータをキャプチャに渡す
     *
     * @param audioData オーディオデータ
     * @return キャプチャの結果、外部入力が無効な時-700、送信が停止している時-500
     */
    public final int pushAudioData(byte[] audioData, int offset, int length, int nSampleRate, int channel, boolean isCapture) {

        // The checks run in this order under stateLock, so the sender cannot be stopped or swapped
        // mid-push. The results are -700 when running is false, -501 with no sender, -500 when it
        // is not started, and -501 with no capturer; otherwise the capturer's own code is
        // returned.
        synchronized (this.stateLock) {
            if (!this.running) {
                return -700;
            }

            if (this.sender == null) {
                return -501;
            }

            if (!this.sender.started.get()) {
                return -500;
            }

            if (this.sender.capturer == null) {
                return -501;
            }

            return this.sender.capturer.pushAudioData(audioData, offset, length, nSampleRate, channel, isCapture);
        }
    }

    @Override
    public final void onDeviceError(String error) {
        // Device events map to status codes 1 opening, 2 error, 3 warning, 4 closed and 5 opened.
        // Each is dropped when no listener is set.
        if (this.listener != null) {
            this.listener.onStatus(2, error);
        }
    }

    @Override
    public final void onDeviceWarning(String warning) {
        if (this.listener != null) {
            this.listener.onStatus(3, warning);
        }
    }

    @Override
    public final void onDeviceOpening() {
        if (this.listener != null) {
            this.listener.onStatus(1, "opening");
        }
    }

    @Override
    public final void onDeviceClosed() {
        if (this.listener != null) {
            this.listener.onStatus(4, "closed");
        }
    }

    @Override
    public final void onDeviceOpened() {
        if (this.listener != null) {
            this.listener.onStatus(5, "opened");
        }
    }

    /**
     * AudioSender：オーディオの送信
     */
    public final class AudioSender implements AudioDevice.AudioDataListener {
        /**
         * Fixed at construction; start() treats mode == 1 as the camera-recorder audio source.
         */
        final int mode;
        AudioDevice capturer;
        /**
         * A single frame reused for every callback, so its fields are overwritten on the next
         * captured buffer.
         */
        private AudioFrame frame = new AudioFrame();
        /**
         * Direct buffer handed to the native engine. It starts at 1 byte, grows to the largest len
         * seen and never shrinks.
         */
        private ByteBuffer buffer = null;
        private boolean firstFrame = true;
        AtomicBoolean started;

        /**
         * running picks the capturer: true gives ExternalAudioCapturer, false gives
         * AudioRecordCapturer on the application context. Both receive this sender for data and
         * the outer engine for device events.
         */
        AudioSender(boolean running, int mode) {
            this.started = new AtomicBoolean(false);
            this.mode = mode;
            this.buffer = ByteBuffer.allocateDirect(1);

            // 音声収集プラグインの選択、実際にはAudioRecordCapturerとExternalAudioCapturerのいずれかを選択する
            capturer = running
                    ? new ExternalAudioCapturer(this, VoiceEngine.this)
                    : new AudioRecordCapturer(VoiceEngine.this.context, this, VoiceEngine.this);
        }

        /**
         * 音声収集の開始
         */
        public final boolean start() {
            // An already started sender reports true without touching the capturer. The flag is
            // set before the capturer starts, so concurrent calls cannot start it twice.
            if (!started.compareAndSet(false, true)) {
                return true;
            }
            // Rate and channels come from the native engine, or 16000 Hz mono when it is
            // unavailable. A null capturer counts as failure.
            boolean ok = capturer != null && capturer.start(
                    getInputAudioSource(mode == 1)
                    , getInputSampleRate(), getInputChannels());
            if (!ok) {
                // Reset so a later start() can try again.
                started.set(false);
            }
            return ok;
        }

        /**
         * 音声収集の停止
         */
        public final void stop() {
            // Only the call that flips started from true to false stops the capturer, so repeated
            // stops do nothing.
            if (started.compareAndSet(true, false) && capturer != null) {
                capturer.stop();
            }
        }

        @Override
        public final int onCapturedData(byte audioData[], int len, int sampleRate, int channels) {
            // Data arriving after stop() is rejected with -500.
            if (!this.started.get()) {
                return -500;
            }

            // 100msを超えるフレームは受け付けない
            long dataLen = len * 1000 / (sampleRate * channels << 1);
            if (dataLen > 100) {
                return -600;
            }

            // Logged once per sender, since a new sender starts with firstFrame true.
            if (firstFrame) {
                Trace.info("VoiceEngine", "onFirstAudioFrameCaptured: len:" + len + ", sampleRate:" + sampleRate + ", channels:" + channels);
                firstFrame = false;
            }

            if (this.buffer.capacity() < len) {
                this.buffer = ByteBuffer.allocateDirect(len);
            }

            // clear() resets the position so put writes from index 0; afterwards the position is
            // len.
            this.buffer.clear();
            this.buffer.put(audioData, 0, len);

            // Counts 16-bit samples across all channels, so 640 bytes gives 320.
            int samples = len / 2;
            if (frameListenerEnabled.get() && listener != null) {
                // The frame wraps the same buffer that goes to native, so in-place edits by the
                // listener are what gets sent.
                this.frame.data = this.buffer;
                this.frame.channels = channels;
                this.frame.bytesPerSample = 2;
                this.frame.samples = samples;
                this.frame.sampleRate = sampleRate;
                this.frame.timestamp = 0;
                // On true, the listener's rate, samples and channels replace the captured values.
                // The stream length passed on becomes samples*2, so a listener lowering samples
                // from 320 to 160 passes 320 bytes instead of 640.
                if (VoiceEngine.this.listener.onAudioFrame(this.frame)) {
                    sampleRate = this.frame.sampleRate;
                    samples = this.frame.samples;
                    channels = this.frame.channels;
                }
            }

            // Release is in finally, so an exception from the native call still drops the
            // reference. If the engine is unavailable, the buffer is discarded and 0 is still
            // returned.
            if (engine.acquire(false)) {
                try {
                    engine.recordDataIsAvailable(engine.nativeHandle, this.buffer, samples << 1, 0, channels, sampleRate, 0);

                } finally {
                    engine.release();
                }
            }

            return 0;
        }

    }
}
