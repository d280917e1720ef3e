/*
 * Holds one network probe result and writes it out as JSON in two sizes. toFullJson writes every
 * field under lowercase keys, while toBriefJson writes only ip, loss and rttavg. Both return an
 * empty string if building the JSON fails.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络检测结果信息
 */

public class DetectResult {

    public String hostName; // 域名
    public String ip; // 目的ip
    public String proxyIp; // 代理ip
    public int lossRate; // 丢包率
    public int rttAvg; // 平均响应
    public String osType;
    public String netType; // 网络类型
    public int rttMdev;
    public long timestamp;
    public String detailInfo;
    public String mccMnc; // 运营商
    public int rttMin;
    public int rttMax;
    public int taskType;

    public DetectResult() {
    }

    public String toFullJson() {
        String r = "";
        try {
            JSONObject json = new JSONObject();
            // Numbers are written as they are, so a field never set shows as 0.
            json.put("timestamp", this.timestamp);
            json.put("tasktype", this.taskType);
            // String fields pass through TextUtil.trimToEmpty first. osType alone is put as it is.
            json.put("ip", TextUtil.trimToEmpty(this.ip));
            json.put("proxyip", TextUtil.trimToEmpty(this.proxyIp));
            json.put("ostype", this.osType);
            json.put("nettype", TextUtil.trimToEmpty(this.netType));
            json.put("mccmnc", TextUtil.trimToEmpty(this.mccMnc));
            json.put("loss", this.lossRate);
            json.put("rttmax", this.rttMax);
            json.put("rttmin", this.rttMin);
            json.put("rttavg", this.rttAvg);
            json.put("rttmdev", this.rttMdev);
            json.put("detailinfo", TextUtil.trimToEmpty(this.detailInfo));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }


    /**
     * Uses the same keys and trimming as toFullJson. For example, lossRate 3 and rttAvg 40 give
     * "loss":3 and "rttavg":40 next to the trimmed ip.
     */
    public String toBriefJson() {
        String r = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ip", TextUtil.trimToEmpty(this.ip));
            json.put("loss", this.lossRate);
            json.put("rttavg", this.rttAvg);
            r = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }
}
