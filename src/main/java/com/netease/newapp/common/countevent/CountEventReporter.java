/*
 * Builds string maps from positional varargs and hands each map to StatisticsTracker under a fixed
 * event name. Each track* method accepts exactly one argument count and silently drops the call
 * otherwise. That count is what routes the calls from the alias methods at the bottom. Source
 * fields come from a CountSourceEntity, whose getters already turn empty values into "Other", or
 * are passed directly as strings.
 */
package com.netease.newapp.common.countevent;

import android.text.TextUtils;

import com.netease.analytics.StatisticsTracker;

import java.util.HashMap;
import java.util.Map;

public class CountEventReporter {


    /**
     * 点击详情时来源统计
     */
    public static void trackDetail(CountSourceEntity sourceEntity, String... extraInfo) {
        // Only an 8-value call is tracked; index i maps to the key on the matching line below. A
        // null array throws NullPointerException here.
        if (extraInfo.length != 8) {
            return;
        }

        Map<String, String> detail = new HashMap<>();
        detail.put("way", extraInfo[0]);
        detail.put("watched", extraInfo[1]);
        detail.put("detailtype", extraInfo[2]);
        detail.put("detaillevel", extraInfo[3]);
        detail.put("detailtitle", extraInfo[4]);
        detail.put("detailuser", extraInfo[5]);
        detail.put("detailgamename", extraInfo[6]);
        detail.put("detailurl", extraInfo[7]);

        // Entity getters never yield null or empty; they substitute "Other".
        detail.put("outsource",sourceEntity.getOutsource());
        detail.put("sourcelistname",sourceEntity.getSourcelistname());
        detail.put("sourcedetailtype",sourceEntity.getSourcedetailtype());
        detail.put("sourcedetailtitle",sourceEntity.getSourcedetailtltle());
        detail.put("sourcedetailurl",sourceEntity.getSourcedetailurl());
        detail.put("sourcedetailgamename",sourceEntity.getSourcedetailgamename());
        detail.put("sourceindex",sourceEntity.getSourceindex());
        detail.put("sourcegame",sourceEntity.getSourcegame());
        detail.put("sourceme",sourceEntity.getSourceme());

        StatisticsTracker.getInstance().trackEvent("detail", detail);
    }

    /**
     * The way value is fixed, so this event is always recorded as a pull-down refresh.
     */
    public static void trackRefresh(String listName, String level,String watched) {
        Map<String, String> refresh = new HashMap<>();
        refresh.put("way", "下滑动");
        refresh.put("navlevel", level);
        refresh.put("listname", listName);
        refresh.put("watched", watched);
        StatisticsTracker.getInstance().trackEvent("refresh", refresh);
    }


    /**
     * 列表点击时来源
     * @param extraInfo listName/watched
     */
    public static void trackList(CountSourceEntity entity, String... extraInfo) {
        // Exactly two values: listname then watched. Unlike trackDetail, outsource is not
        // recorded.
        if (extraInfo.length != 2) {
            return;
        }
        Map<String, String> list = new HashMap<>();
        list.put("listname", extraInfo[0]);
        list.put("watched", extraInfo[1]);

        list.put("sourcelistname",entity.getSourcelistname());
        list.put("sourcedetailtype",entity.getSourcedetailtype());
        list.put("sourcedetailtitle",entity.getSourcedetailtltle());
        list.put("sourcedetailurl",entity.getSourcedetailurl());
        list.put("sourcedetailgamename",entity.getSourcedetailgamename());
        list.put("sourceindex",entity.getSourceindex());
        list.put("sourcegame",entity.getSourcegame());
        list.put("sourceme",entity.getSourceme());

        StatisticsTracker.getInstance().trackEvent("list", list);
    }


    /**
     * 具体同上.区别在于来源数据直接以参数传入
     * @param extraInfo listName/watched 及各来源字段
     */
    public static void trackListWithSource(String... extraInfo) {
        // Ten values in order: listname, watched, then the eight source fields in the same order
        // trackList reads them from the entity.
        if (extraInfo.length != 10) {
            return;
        }
        Map<String, String> list = new HashMap<>();
        list.put("listname", extraInfo[0]);
        list.put("watched", extraInfo[1]);

        list.put("sourcelistname",extraInfo[2]);
        list.put("sourcedetailtype",extraInfo[3]);
        list.put("sourcedetailtitle",extraInfo[4]);
        list.put("sourcedetailurl",extraInfo[5]);
        list.put("sourcedetailgamename",extraInfo[6]);
        list.put("sourceindex",extraInfo[7]);
        list.put("sourcegame",extraInfo[8]);
        list.put("sourceme",extraInfo[9]);

        StatisticsTracker.getInstance().trackEvent("list", list);
    }

    /**
     * 更多
     */
    public static void trackMore(String... extraInfo) {
        // Eight values with no way key. Index 7 is buildpic.
        if (extraInfo.length != 8) {
            return;
        }
        Map<String, String> detail = new HashMap<>();
        detail.put("watched", extraInfo[0]);
        detail.put("detailtype", extraInfo[1]);
        detail.put("detaillevel", extraInfo[2]);
        detail.put("detailtitle", extraInfo[3]);
        detail.put("detailuser", extraInfo[4]);
        detail.put("detailgamename", extraInfo[5]);
        detail.put("detailurl", extraInfo[6]);
        detail.put("buildpic", extraInfo[7]);

        StatisticsTracker.getInstance().trackEvent("more", detail);
    }

    /**
     * 分享
     */
    public static void trackShare(String... extraInfo) {
        // The same nine-value layout as trackMore, plus channel at index 8.
        if (extraInfo.length != 9) {
            return;
        }
        Map<String, String> detail = new HashMap<>();
        detail.put("watched", extraInfo[0]);
        detail.put("detailtype", extraInfo[1]);
        detail.put("detaillevel", extraInfo[2]);
        detail.put("detailtitle", extraInfo[3]);
        detail.put("detailuser", extraInfo[4]);
        detail.put("detailgamename", extraInfo[5]);
        detail.put("detailurl", extraInfo[6]);
        detail.put("buildpic", extraInfo[7]);
        detail.put("channel", extraInfo[8]);

        StatisticsTracker.getInstance().trackEvent("share", detail);
    }

    /**
     * 删除或举报
     *
     * @param type 为1时为删除,否则为举报
     */
    public static void trackDeleteOrReport(int type, String... extraInfo) {
        // Seven values starting with listname instead of watched.
        if (extraInfo.length != 7) {
            return;
        }
        Map<String, String> detail = new HashMap<>();
        detail.put("listname", extraInfo[0]);
        detail.put("detailtype", extraInfo[1]);
        detail.put("detaillevel", extraInfo[2]);
        detail.put("detailtitle", extraInfo[3]);
        detail.put("detailuser", extraInfo[4]);
        detail.put("detailgamename", extraInfo[5]);
        detail.put("detailurl", extraInfo[6]);

        // For example, type 1 gives "delete", while type 0 or 2 gives "report".
        StatisticsTracker.getInstance().trackEvent(type == 1 ? "delete" : "report", detail);
    }


    /**
     * 设置事件统计
     */
    public static void trackSet(String... extraInfo) {
        // Each of the four values falls back to "Other" when null or empty, so the event never
        // carries blank fields.
        if (extraInfo.length != 4) {
            return;
        }
        Map<String, String> detail = new HashMap<>();
        detail.put("result", TextUtils.isEmpty(extraInfo[0]) ? "Other" : extraInfo[0]);
        detail.put("settag", TextUtils.isEmpty(extraInfo[1]) ? "Other" : extraInfo[1]);
        detail.put("setway", TextUtils.isEmpty(extraInfo[2]) ? "Other" : extraInfo[2]);
        detail.put("listname", TextUtils.isEmpty(extraInfo[3]) ? "Other" : extraInfo[3]);
        StatisticsTracker.getInstance().trackEvent("set", detail);
    }

    /**
     * 用户分享完成
     * @param result 分享结果
     * @param channel 分享渠道,可能为空
     */
    public static void trackShareDone(String result, String channel) {
        // Both fields fall back to "Other" when empty. No count check is needed because the arity
        // is fixed.
        Map<String, String> detail = new HashMap<>();
        detail.put("result", TextUtils.isEmpty(result) ? "Other" : result);
        detail.put("channel", TextUtils.isEmpty(channel) ? "Other" : channel);
        StatisticsTracker.getInstance().trackEvent("sharedone", detail);
    }

    // 调用方使用的其他名称: 按参数个数交给上面的 track* (个数不符的 track* 直接返回)

    public static void report(CountSourceEntity sourceEntity, String... extraInfo) {
        // Only one of the two calls records anything. With 8 values trackDetail fires; with 2
        // values trackList fires; any other count records nothing.
        trackDetail(sourceEntity, extraInfo);
        trackList(sourceEntity, extraInfo);
    }

    public static void reportEvent(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    public static void reportSourceEvent(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    public static void reportPageEvent(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    public static void reportPageSource(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    public static void countPage(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    public static void trackClick(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    public static void trackPageView(CountSourceEntity sourceEntity, String... extraInfo) {
        report(sourceEntity, extraInfo);
    }

    /**
     * Must get exactly 10 values to be recorded.
     */
    public static void report(String... extraInfo) {
        trackListWithSource(extraInfo);
    }

    public static void reportEvent(String... extraInfo) {
        trackListWithSource(extraInfo);
    }

    public static void reportArray(String... extraInfo) {
        trackListWithSource(extraInfo);
    }

    public static void countEvent(String... extraInfo) {
        trackListWithSource(extraInfo);
    }

    /**
     * A call with exactly two Strings resolves to this fixed-arity overload rather than
     * report(String...), so it records "sharedone", not "list".
     */
    public static void report(String result, String channel) {
        trackShareDone(result, channel);
    }

    public static void reportShare(String... extraInfo) {
        // Forwards to trackMore, so 8 values are required and the event name is "more".
        trackMore(extraInfo);
    }

    public static void reportSwitchResult(String... extraInfo) {
        // Needs four values, in the order result, settag, setway, listname.
        trackSet(extraInfo);
    }

    public static void reportEvent(int type, String... extraInfo) {
        // The leading int makes Java pick this overload over reportEvent(String...), routing to
        // delete/report with seven values.
        trackDeleteOrReport(type, extraInfo);
    }

    public static void reportTypedEvent(int type, String... extraInfo) {
        trackDeleteOrReport(type, extraInfo);
    }

    public static void trackReport(int type, String... extraInfo) {
        trackDeleteOrReport(type, extraInfo);
    }

}
