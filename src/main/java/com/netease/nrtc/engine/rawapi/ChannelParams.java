/*
 * Plain holder for the settings used to join a channel, with public fields and no checks.
 */
package com.netease.nrtc.engine.rawapi;

import java.util.List;

/**
 * 加入通话的房间参数
 */

public class ChannelParams {
    public List<String> serverList; // 服务器列表
    public byte[] extraData; // 额外数据
    public List<List<String>> routeList;
    public String appKey = ""; // 应用的AppKey
    public long channelId; // 通话房间的id
    public long userId; // 用户uid
    /**
     * role and profile default to 0, and autoSubscribe and autoPublish default to true.
     */
    public int role = 0;
    public int profile = 0;
    public boolean autoSubscribe = true;
    public boolean autoPublish = true;
    /**
     * Stays null unless the caller supplies a ServerEndpoint.
     */
    public ServerEndpoint endpoint = null;
    public byte codecType; // 编码类型
    public byte codecLevel; // 编码级别
    public boolean recordEnabled = false; // 录制开关
    public boolean forceRelay = false;

    public static class ServerEndpoint {
        public String host;
        public int port;
        public String path;
        public String token;
        public String extra;
    }
}
