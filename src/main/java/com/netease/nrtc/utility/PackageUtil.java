/*
 * Package-level checks: whether the app is debuggable, whether its package name starts with one of
 * two fixed prefixes, and logging of each missing permission.
 */
package com.netease.nrtc.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.PermissionUtil;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.Trace;

import java.util.List;

public final class PackageUtil {

  /**
   * 是否打开调试模式
   *
   * @param context 上下文
   * @return boolean
   */
  public static boolean isDebuggable(Context context) {
    Check.checkNotNull(context);
    int flags = context.getApplicationInfo().flags;
    // Reads the ApplicationInfo flags, in which only the FLAG_DEBUGGABLE bit is tested.
    return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  /**
   * 是否是云信或者NRTC的应用
   *
   * @param context 上下文
   * @return boolean
   */
  public static boolean isNimOrNrtcApp(Context context) {
    // A plain string-prefix test, so a name that merely begins with either string, even partway
    // through a segment, matches.
    return context.getPackageName().startsWith("com.netease.nim") ||
        context.getPackageName().startsWith("com.netease.nrtc");
  }


  /**
   * 验证权限，缺少的权限写入日志
   *
   * @param context 上下文
   */
  public static void checkPermissions(Context context) {
    // Only logs: an empty list logs one OK line, otherwise each non-empty name is logged as an
    // error; nothing is thrown or requested.
    List<String> perms = PermissionUtil.getMissingPermissions(context);
    if (perms.isEmpty()) {
      Trace.info("NRTC", "Permission is OK");
    } else {
      for (String perm : perms) {
        if (!TextUtil.isEmpty(perm)) {
          Trace.error("NRTC", "Permission miss : " + perm);
        }
      }
    }
  }
}
