/*
 * Applies a new smooth mode to the running net engine. run stores the mode in mSmoothMode and
 * resends the engine's whole current configuration through updateConfig, reading the network type
 * fresh from the app context. When the status check fails, the mode is dropped and not kept for
 * later.
 */
package com.netease.nrtc.engine.context;

import com.netease.nrtc.utility.network.NetworkInfo2;

final class StateChangeTask implements Runnable {

    private final int newSmoothMode;
    private final RtcEngineImpl engine;

    @Override
    public final void run() {
        RtcEngineImpl engine = this.engine;
        int smoothMode = this.newSmoothMode;
        // Only reconfigure the net engine while in status 3 and the net engine exists
        if (engine.mStatus.get() == 3 && engine.mNetEngine != null) {
            engine.mSmoothMode = smoothMode;
            engine.mNetEngine.updateConfig(
                engine.mVideoQualityStrategy,
                smoothMode,
                RtcEngineImpl.toNetType(NetworkInfo2.getType(EngineConfig.appContext)),
                engine.mChannelProfile,
                engine.mAudioFullBand,
                engine.mVideoInitBitrateMode,
                engine.mTurnOffVideoLevel,
                engine.mMinKeepAudioMode,
                engine.mMusicQosRollback);
        }

    }

    StateChangeTask(RtcEngineImpl engine, int newSmoothMode) {
        super();
        this.engine = engine;
        this.newSmoothMode = newSmoothMode;
    }

    
}
