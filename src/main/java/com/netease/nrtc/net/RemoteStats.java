/*
 * Per-remote-user receive statistics that Netlib.statsRx fills. NetEngine keeps a single instance
 * and calls reset before each query, so a field the native side leaves alone, or a skipped query,
 * reads as zero. The same object comes back for every user and every call. A result read after a
 * later query therefore shows the later user's numbers, not the earlier ones.
 */
package com.netease.nrtc.net;

import java.util.Arrays;

public class RemoteStats {

    public long audioRcvBytes;
    public long videoRcvBytes;

    public int audioSourcePktDecodeRate;
    public int audioFecPktDecodeRate;

    public int videoISourcePktDecodeRate;
    public int videoIFecPktDecodeRate;

    public int videoPSourcePktDecodeRate;
    public int videoPFecPktDecodeRate;

    public int videoFrameNetDelayMax;
    public int videoFrameNetDelayMin;
    public int videoFrameRecoverRatio;
    public long videoRedundancyRate;
    public int videoFrameKMin;
    public int videoNotRecoverGapMax;
    public int videoIFrameBeforRecoverSuccessMax;

    public int videoLossRate;
    public int audioLossRate;

    /**
     * Fixed at three slots. reset zeroes them in place rather than replacing the array, so a
     * reference to the array stays tied to this object.
     */
    public int[] networkReorderDistribution = new int[3];

    /**
     * Must zero every field; a field missed here would carry the previous user's value into the
     * next query whenever the native call leaves it unset or is not made.
     */
    public void reset() {
        audioRcvBytes = 0;
        videoRcvBytes = 0;

        audioSourcePktDecodeRate = 0;
        audioFecPktDecodeRate = 0;

        videoISourcePktDecodeRate = 0;
        videoIFecPktDecodeRate = 0;

        videoPSourcePktDecodeRate = 0;
        videoPFecPktDecodeRate = 0;

        videoFrameNetDelayMax = 0;
        videoFrameNetDelayMin = 0;
        videoFrameRecoverRatio = 0;
        videoRedundancyRate = 0;
        videoFrameKMin = 0;
        videoNotRecoverGapMax = 0;
        videoIFrameBeforRecoverSuccessMax = 0;

        videoLossRate = 0;
        audioLossRate = 0;

        // Fills the existing array, so its length of three is kept.
        Arrays.fill(networkReorderDistribution,0);
    }

    @Override
    public String toString() {
        // The label NetRemoteStatInfo differs from the class name. Arrays.toString prints the
        // three reorder values, for example [0, 0, 0] after reset, rather than the array's
        // identity.
        return "NetRemoteStatInfo{" +
                "audioRcvBytes=" + audioRcvBytes +
                ", videoRcvBytes=" + videoRcvBytes +
                ", audioSourcePktDecodeRate=" + audioSourcePktDecodeRate +
                ", audioFecPktDecodeRate=" + audioFecPktDecodeRate +
                ", videoISourcePktDecodeRate=" + videoISourcePktDecodeRate +
                ", videoIFecPktDecodeRate=" + videoIFecPktDecodeRate +
                ", videoPSourcePktDecodeRate=" + videoPSourcePktDecodeRate +
                ", videoPFecPktDecodeRate=" + videoPFecPktDecodeRate +
                ", videoFrameNetDelayMax=" + videoFrameNetDelayMax +
                ", videoFrameNetDelayMin=" + videoFrameNetDelayMin +
                ", videoFrameRecoverRatio=" + videoFrameRecoverRatio +
                ", videoRedundancyRate=" + videoRedundancyRate +
                ", videoFrameKMin=" + videoFrameKMin +
                ", videoNotRecoverGapMax=" + videoNotRecoverGapMax +
                ", videoIFrameBeforRecoverSuccessMax=" + videoIFrameBeforRecoverSuccessMax +
                ", videoLossRate=" + videoLossRate +
                ", audioLossRate=" + audioLossRate +
                ", networkReorderDistribution=" + Arrays.toString(networkReorderDistribution) +
                '}';
    }

}
