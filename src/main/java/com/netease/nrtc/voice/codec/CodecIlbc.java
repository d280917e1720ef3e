/*
 * iLBC settings: payload type 5 and mono 8000 Hz with 480-sample 60 ms frames. Instances come only
 * from create(), which logs each creation.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.base.Trace;

public final class CodecIlbc extends CodecInst {

    private CodecIlbc() {
        payloadType = 5;
        sampleRate = 8000;
        numChannels = 1;
        bitrate = 0;
        // 60ms frames
        frameSamples = (short) (sampleRate * 60 / 1000);
    }

    public static CodecIlbc create() {
        Trace.debug("CodecILBCInst_J", "create codec 60ms");
        return new CodecIlbc();
    }
}
