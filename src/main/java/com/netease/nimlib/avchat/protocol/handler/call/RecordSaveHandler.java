/*
 * On an HTTP-ok CallInvitePacket, rebuilds the record from the JSON under property key 10 and
 * marks it archiving, so hang-up handling will not compute a duration for it. It is then saved
 * through CallRecordManager.
 */
package com.netease.nimlib.avchat.protocol.handler.call;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.CallRecordManager;
import com.netease.nimlib.avchat.protocol.response.call.CallInvitePacket;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.handler.ResponseHandler;

public final class RecordSaveHandler extends ResponseHandler {
    @Override
    public void handleResponse(Command response) {
        if (response.isHttpOk()) {
            CallInvitePacket invitePacket = (CallInvitePacket) response;
            AVChatRecord record = AVChatRecord.fromJson(invitePacket.getProperty().getString(10));
            record.markArchiving();
            CallRecordManager.saveRecord(record);
        }
    }
}
