/*
 * Thin wrappers over Context broadcast-receiver registration: registering fails fast on a null
 * context or filter, while unregistering swallows every exception so it can be called whether or
 * not the receiver is registered.
 */
package com.netease.nrtc.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.nrtc.base.Check;

/**
 * Android广播接受者工具类
 *
 */
public final class ReceiverUtil {

  /**
   * 注册广播接收者
   *
   * @param context  Android上下文
   * @param receiver 广播接收者对象
   * @param filter   注册的过滤器
   * @return 注册返回的intent
   */
  public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
      IntentFilter filter) {
    // Only the context and the filter are checked here; the receiver is passed through as given.
    Check.checkNotNull(context, "register receiver error: context is null");
    Check.checkNotNull(filter, "register receiver error: filter is null");
    return context.registerReceiver(receiver, filter);
  }

  /**
   * 取消注册广播接收者
   *
   * @param context  Android上下文
   * @param receiver 广播接收者对象
   */
  public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
    // The null checks sit inside the try, so their failures are swallowed along with the
    // IllegalArgumentException for an unregistered receiver.
    try {
      Check.checkNotNull(context);
      Check.checkNotNull(receiver);
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
      // 未注册的广播接收者，会抛IllegalArgumentException，忽略
    }
  }
}
