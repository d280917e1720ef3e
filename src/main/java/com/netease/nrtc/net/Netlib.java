/*
 * Java side of a native network library. Every call except version takes the handle returned by
 * create, and NetEngine stores that handle in the public handle field, then sets it back to zero
 * after dispose. Most calls return an int status that NetEngine treats as success only when it is
 * zero. The stats and session calls fill objects that the caller owns, in place.
 */
package com.netease.nrtc.net;

public class Netlib {
    public native static int version();

    /**
     * NetEngine passes itself as the listener and takes a zero return as a failed init.
     */
    native long create(NetListener listener);

    native int dispose(long handle);

    native int sessionInfo(long handle, SessionInfo info);

    native int statsRx(long handle, long uid, RemoteStats stats);

    native int statsTx(long handle, TxStats stats);

    native long trafficRx(long handle);

    native long trafficTx(long handle);

    native int setNetType(long handle, int type);

    native int setAudioRateAndRttThreshold(long handle, int max, int min, int rttMax, int rttMin);

    native int setVideoRateThreshold(long handle, int max, int min);

    /**
     * NetEngine counts any non-negative result as success here, unlike the zero-only checks it
     * uses for the other setters.
     */
    native int setVideoQuality(long handle, int quality);

    native int setQosParams(long handle, int videoEncMode, int videoEncCodec, int net, int audioProfile, boolean audioFullBand, int bitrateMode, int turnOffVideo, int minKeepAudioMode);

    native int login(long handle, NetConfig config);

    native int relogin(long handle);

    native void logout(long handle, int freezeTime, int gapTime, int timeoutTime);

    native int setLiveUrl(long handle, String url);

    native int setVideoRealBitrate(long handle, int bitrate);

    /**
     * NetEngine treats a result of zero or below as an error and keeps its own default of 800.
     */
    native int getVideoDefaultBitrate(long handle, int width, int height, int frameRate, int vparam);

    public native int sendNotify(long handle, byte[] payload, int size, long uid);

    native int setMode(long handle, int mode);

    native int setAudience(long handle, boolean audience);

    public long handle;
}
