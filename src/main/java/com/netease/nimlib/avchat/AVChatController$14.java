/*
 * Observer for account-to-uid mapping maps. A non-empty map is handed to cacheAccountUids, and
 * every uid waiting in unmappedUids that appears among its values is reported as joined on the
 * main handler.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

import java.util.Iterator;
import java.util.Map;

final class AVChatController$14 implements Observer {

    final AVChatController controller;

    AVChatController$14(AVChatController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent(Object o) {
        Map map = (Map) o;
        if (map != null && !map.isEmpty()) {
            controller.cacheAccountUids(map);
            // uids whose account mapping has now arrived are reported as joined
            for (Iterator iterator = controller.unmappedUids.iterator(); iterator.hasNext();) {
                Long uid = (Long) iterator.next();
                long longValue = uid;
                if (map.containsValue(longValue)) {
                    controller.mainHandler.post(new AVChatController$14$1(this, longValue));
                }
            }
            // Removal happens after the loop rather than inside it. With pending {5, 7} and map
            // {a=5}, the loop posts 5 and this call leaves {7}.
            controller.unmappedUids.removeAll(map.values());
        }
    }
}
