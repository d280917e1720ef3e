/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: the
 * runtime's connection to the IM server. No IM server exists here, so the connection is never
 * open and has moved no bytes or packets. */
package com.netease.nimlib.protocol;

public class Connection {

    public boolean isOpen() {
        return false;
    }

    public boolean isReadable() {
        return false;
    }

    public long getReadBytes() {
        return 0;
    }

    public long getWrittenBytes() {
        return 0;
    }

    public int getPendingPacketCount() {
        return 0;
    }

    public int getReceivedPacketCount() {
        return 0;
    }
}
