/*
 * Login parameters handed whole to Netlib.login, all kept as public fields that the caller sets.
 * buildLogLines turns a subset of them into nine fixed-format lines. NetEngine.login writes those
 * lines to the trace after the native login call, whatever its result. Fields left out of the
 * lines, such as appKey, token, payload and the proxy credentials, never reach the log through
 * this class.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class NetConfig {
    public String appKey;
    public String appId;
    public int source;
    /**
     * payloadLength is a separate field from payload, and nothing here keeps the two in step.
     */
    public int payloadLength;
    public String token;
    public byte[] payload;
    public String channel;
    public int clientType;
    public int clientVersion;
    public int vParam;
    public int bandwidth;
    public int packetLoss;
    public int vRes;
    public int aParam;
    public int netType;
    public int rateMax;
    public int rateMin;
    public int rttMax;
    public int rttMin;
    public int rateUp;
    public int rateDown;
    public int isp;
    public boolean audience;
    public int cProxy;
    public int cP2p;
    public int cStun;
    public int cPull;
    public boolean directTunnel;
    public boolean multiUser;
    public int logLevel;
    public String logPath;
    public boolean audioRecord;
    public boolean videoRecord;
    public boolean serverRecord;
    public String recordPath;
    public boolean record;
    public boolean liveHost;
    public boolean supportLive;
    public int livePip;
    public String liveUrl;
    public int mode;
    public boolean useNetProxy;
    public String proxyHost;
    public String proxyPort;
    public String proxyUser;
    /**
     * Like proxyUser and proxyHost, this is left out of buildLogLines; only useNetProxy is logged
     * from the proxy settings.
     */
    public String proxyPassword;
    public boolean proxyAuth;
    public int connectTimeout;
    public int retryCount;

    public String sessionId;

    /**
     * Package-private and read only by NetEngine.login. Lines always come in the order s1 to s9,
     * and a null string field prints as the text null.
     */
    List<String> buildLogLines() {
        String s1 = "net[source=" + source + ", channel=" + channel + "]";
        String s2 = "net[cproxy=" + cProxy + ", cp2p=" + cP2p + ", cstun=" + cStun + ", cpull=" + cPull + ", dtunnel=" + directTunnel + "]";
        String s3 = "net[log_level=" + logLevel + ", log_path=" + logPath + "]";
        String s4 = "net[vparam=" + vParam + ", aparam=" + aParam + ", vres=" + vRes + ", mode=" + mode + ", audience=" + audience + "]";
        String s5 = "net[bandwidth=" + bandwidth + ", packetloss=" + packetLoss + ", rate_max=" + rateMax + ", rate_min=" + rateMin + ", rtt_max=" + rttMax + ", rtt_min=" + rttMin + ", rate_up=" + rateUp + ", rate_down=" + rateDown + "]";
        // sessionId is logged under the key id, with no space after the comma.
        String s6 = "net[client_type=" + clientType + ", net_type=" + netType + ", multi_user=" + multiUser + ", isp=" + isp + ",id=" + sessionId + "]";
        String s7 = "net[arecord=" + audioRecord + ", vrecord=" + videoRecord + "]";
        // The two literals differ, so the comparison is always false. The URL itself is never
        // logged; live_url shows only the result of TextUtil.isNotEmpty.
        String urlRecord = "rel".equals("dev") ? liveUrl : String.valueOf(TextUtil.isNotEmpty(liveUrl));
        String s8 = "net[live_host=" + liveHost + ", record=" + record + ", support_live=" + supportLive + ", live_pip=" + livePip + ", live_url=" + urlRecord + "]";
        String s9 = "net[use_net_proxy=" + useNetProxy + "]";
        // A fresh list on each call, so callers may change it without affecting this config.
        List<String> list = new ArrayList<>();
        list.add(s1);
        list.add(s2);
        list.add(s3);
        list.add(s4);
        list.add(s5);
        list.add(s6);
        list.add(s7);
        list.add(s8);
        list.add(s9);
        return list;
    }
}
