/* Stand-in for OSUtils (com.gyf.barlibrary), which no registry here serves: only the members this project calls. */
package com.gyf.barlibrary;

import java.lang.reflect.Method;

public class OSUtils {

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    /** True on Huawei devices running EMUI 3.1, whose status bar ignores the Lollipop colour API. */
    public static boolean isEMUI3_1() {
        String version = getSystemProperty(KEY_EMUI_VERSION);
        return version.contains("EmotionUI_3.1") || version.contains("EmotionUI 3.1");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
