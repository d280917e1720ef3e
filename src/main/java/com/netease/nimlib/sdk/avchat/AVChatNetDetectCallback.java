package com.netease.nimlib.sdk.avchat;

/**
 * 网络质量检测结果回调。
 */
public interface AVChatNetDetectCallback {

    /**
     * 网络质量检测返回结果
     * @param id            检测任务id
     * @param wanRtt        检测网关延迟 单位ms
     * @param maxRtt        检测入口服务器最大延迟 单位ms
     * @param minRtt        检测入口服务器最小延迟 单位ms
     * @param upPackLost    检测上行丢包率 范围0-100
     * @param downPackLost  检测下行丢包率 范围0-100
     * @param level         网络等级
     */
    void onDetectResult(String id, int wanRtt,int maxRtt,int minRtt,
                        int upPackLost,int downPackLost,int level,String address);
}
