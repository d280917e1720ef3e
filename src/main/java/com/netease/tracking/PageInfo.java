/*
 * Lets an Activity, or a Fragment inside a screen-tracking Activity, supply the title, URL and
 * extra properties for its page-view report.
 */
package com.netease.tracking;

import java.util.Map;

/**
 * 通过实现这个接口，可以定制页面的上报数据
 * 注意，这个目前只适合Activity，或者是支持了screen tracking的Activity内的Fragment
 */
public interface PageInfo {
    String getTitle();

    /**
     * Url参数会被上报到后台
     */
    String getUrl();

    /**
     * 额外的属性
     */
    Map<String, String> getExtraParams();
}
