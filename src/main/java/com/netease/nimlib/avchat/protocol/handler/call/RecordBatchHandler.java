/*
 * Imports a batch of call records from a successful CallRecordsPacket, then acknowledges them.
 * Each property holds a record's JSON under key 10 and an id under key 12, and all collected ids
 * go back in one AckRequest.
 */
package com.netease.nimlib.avchat.protocol.handler.call;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.CallRecordManager;
import com.netease.nimlib.avchat.protocol.response.call.CallRecordsPacket;
import com.netease.nimlib.net.packet.property.Property;
import com.netease.nimlib.protocol.RequestSender;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.policy.SendPolicy;
import com.netease.nimlib.protocol.request.ack.AckRequest;

import java.util.ArrayList;
import java.util.List;

public final class RecordBatchHandler extends ResponseHandler {
    @Override
    public void handleResponse(Command response) {
        if (response.isHttpOk()) {
            CallRecordsPacket recordsPacket = (CallRecordsPacket) response;
            List<Long> ids = new ArrayList<>(recordsPacket.getProperties().size());
            for (Property pkt : recordsPacket.getProperties()) {
                // The id is collected whether or not the JSON parses into a record, so every
                // received entry is acknowledged.
                CallRecordManager.importRecord(AVChatRecord.fromJson(pkt.getString(10)));
                ids.add(pkt.getLong(12));
            }
            // acknowledge the received records
            if (!ids.isEmpty()) {
                AckRequest request = new AckRequest();
                request.setServiceId((byte) 9);
                request.setCommandId((byte) 11);
                request.setIds(ids);
                RequestSender.getInstance().sendWithPolicy(request, SendPolicy.NORMAL);
            }
        }
    }
}
