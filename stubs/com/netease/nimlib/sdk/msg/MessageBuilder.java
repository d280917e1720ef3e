/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here: makes
 * messages of the logged-in account (com.netease.nimlib.standin.ImStandIn). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.ImStandIn;
import com.netease.nimlib.standin.StandInMessage;

public class MessageBuilder {

    /** An outgoing text message to the session, not yet sent (status sending). */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        StandInMessage message = new StandInMessage(sessionId, ImStandIn.get().getAccount(), sessionType, MsgDirectionEnum.Out, text, System.currentTimeMillis());
        message.setStatus(MsgStatusEnum.sending);
        return message;
    }

    /** A message that only marks a session and a time, the anchor of MsgService.queryMessageListEx. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new StandInMessage(sessionId, null, sessionType, MsgDirectionEnum.Out, null, time);
    }
}
