/*
 * Handles an HTTP-ok response with status 12 by starting a route detection with the IP, domain and
 * port lists and the mode the packet carries. Failed responses and other statuses are ignored.
 */
package com.netease.nimlib.avchat.protocol.handler.call;

import com.netease.nimlib.avchat.NetDetector;
import com.netease.nimlib.avchat.protocol.response.call.NetDetectResultPacket;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.handler.ResponseHandler;

public final class NetDetectHandler extends ResponseHandler {
    @Override
    public void handleResponse(Command response) {
        if (!response.isHttpOk()) {
            return;
        }

        switch (response.getStatus()) {
            case 12:
                NetDetectResultPacket resultPacket = (NetDetectResultPacket) response;
                NetDetector.detectWithRoutes(resultPacket.getIpList(), resultPacket.getDomainList(), resultPacket.getPortList(), resultPacket.getMode());
                break;
            default:
                break;
        }
    }
}
