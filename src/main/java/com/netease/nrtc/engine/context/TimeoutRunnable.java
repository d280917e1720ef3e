/*
 * Handles a tracked message whose timer fired, on the signalling executor. The pending entry is
 * removed by serial, and nothing happens if it is already gone, for example after start or
 * shutdown cleared the map.
 */
package com.netease.nrtc.engine.context;

import com.netease.nrtc.base.Trace;

final class TimeoutRunnable implements Runnable {

    final SessionNotifier notifier;
    final SessionNotifier.Message2 message;

    TimeoutRunnable(SessionNotifier notifier, SessionNotifier.Message2 message) {
        super();
        this.notifier = notifier;
        this.message = message;
    }

    @Override
    public final void run() {
        SessionNotifier.TimeoutTask task = this.notifier.pendingTasks
            .remove(Long.valueOf(this.message.serial));
        if (task != null) {
            // Resend while retries remain, otherwise log the timeout
            if (task.message.retryCount > 0) {
                // transmit reschedules the message. With 300 ms and 5 retries, resends happen at
                // about 300, 600, 900, 1200 and 1500 ms, and the timeout is logged at about 1800
                // ms.
                task.message.retryCount--;
                this.notifier.transmit(this.message);
            } else {
                StringBuilder builder = new StringBuilder("timeout -> { c:");
                Trace.info("RtcSignalling", builder.append(this.message.type).append(", s:").append
                    (this.message.serial).append(", u:")
                    .append(this.message.broadcast ? 0L : this.message.uids.get(0).longValue())
                    .append
                        (" }").toString());
            }
        }

    }
}
