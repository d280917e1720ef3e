/*
 * Team receipt built from a TeamMsgAckInfo, copying its message id and its acknowledged and
 * unacknowledged counts into fields read through getters.
 */
package com.netease.nimlib.sdk.msg.model;

public class TeamMessageReceipt extends MessageReceipt {
    private int ackCount;
    private String messageId;
    private int unAckCount;

    public TeamMessageReceipt(TeamMsgAckInfo info) {
        // The team id becomes the session id and time is fixed at 0, so getTime on this receipt
        // always returns 0; a null info throws here.
        super(info.getTeamId(), 0L);
        this.messageId = info.getMsgId();
        this.ackCount = info.getAckCount();
        this.unAckCount = info.getUnAckCount();
    }

    public int getAckCount() {
        return this.ackCount;
    }

    public String getMsgId() {
        return this.messageId;
    }

    public int getUnAckCount() {
        return this.unAckCount;
    }
}
