/*
 * Dispatches call-protocol responses by their status value. Replies to this client's own requests
 * are completed through notifyResult with a result object built from the packet, or null. Server
 * pushes become events on AVChatObserver channels through ObserverNotifier, or an incoming-call
 * dispatch on CallEventBus. Along the way call records are maintained: a record is saved as Missed
 * when a call is started or received, later found by channel in CallRecordCache to become Success
 * or Rejected on an acknowledgement, and given its duration and completed on hang-up.
 */
package com.netease.nimlib.avchat.protocol.handler.call;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimRuntime;
import com.netease.nimlib.avchat.AVChatCallInfo;
import com.netease.nimlib.avchat.AVChatErrorInfo;
import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.CallEventBus;
import com.netease.nimlib.avchat.CallRecordCache;
import com.netease.nimlib.avchat.CallRecordManager;
import com.netease.nimlib.avchat.IncomingCallInfo;
import com.netease.nimlib.avchat.feature.AVChatFeatureSupport;
import com.netease.nimlib.avchat.protocol.request.call.CallInviteData;
import com.netease.nimlib.avchat.protocol.request.call.CallSendFailureEvent;
import com.netease.nimlib.avchat.protocol.request.call.CallSessionState;
import com.netease.nimlib.avchat.protocol.response.call.CallCommonPacket;
import com.netease.nimlib.avchat.protocol.response.call.CallMembersPacket;
import com.netease.nimlib.avchat.protocol.response.call.CallNotifyPacket;
import com.netease.nimlib.avchat.protocol.response.call.CallReceivePacket;
import com.netease.nimlib.avchat.protocol.response.call.CallRejectPacket;
import com.netease.nimlib.avchat.protocol.response.call.CallStartPacket;
import com.netease.nimlib.avchat.protocol.response.call.CalleeAckPacket;
import com.netease.nimlib.avchat.protocol.response.call.ControlPacket;
import com.netease.nimlib.avchat.protocol.response.call.HangUpPacket;
import com.netease.nimlib.avchat.protocol.response.call.OnlineAckPacket;
import com.netease.nimlib.avchat.protocol.response.call.UidMappingPacket;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.observer.ObserverNotifier;
import com.netease.nimlib.protocol.RequestSender;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AVChatResponseHandler extends ResponseHandler {
	@Override
	public void handleResponse(Command response) {
		switch (response.getStatus()) {
		case 1:
			CallStartPacket startPacket = (CallStartPacket) response;
			// The originating request supplies the chat type and invited accounts, which the reply
			// packet does not carry.
			CallInviteData inviteData = (CallInviteData) getRequest(startPacket);
			AVChatRecord record = new AVChatRecord();
			record.setType(AVChatType.typeOfValue(inviteData.getChatType()));
			List<String> userIdList = new ArrayList<>();
			// Own account first, then the invitees, matching the caller-first order AVChatRecord
			// expects.
			userIdList.add(NimRuntime.getAccount());
			userIdList.addAll(inviteData.getAccounts());
			record.setUserIds(userIdList);
			record.setTime(System.currentTimeMillis());
			// Starts as Missed; an agreeing acknowledgement under status 5 or 12 later turns it
			// into Success.
			record.setState(AVChatRecordState.Missed);
			AVChatCallInfo callInfo = null;
			if (startPacket.isHttpOk()) {
				// If the request was cancelled meanwhile, the channel the server opened is
				// reported back with CallSendFailureEvent and callInfo stays null, so the
				// requester gets a null result.
				if (inviteData.isCanceled()) {
					RequestSender.getInstance().send(new CallSendFailureEvent(startPacket.getChannelId()));
				} else {
					callInfo = new AVChatCallInfo();
					callInfo.setTime(startPacket.getTime());
					callInfo.setUid(startPacket.getUid());
					callInfo.setChannelId(startPacket.getChannelId());
					callInfo.setExtraInfo(startPacket.getExtraInfo());
					callInfo.setAccountUidMap(startPacket.getAccountUidMap());
					callInfo.setTurnAddresses(startPacket.getTurnAddresses());
					callInfo.setProxyAddresses(startPacket.getProxyAddresses());
					callInfo.setIncoming(false);
					callInfo.setMultiUser(false);

					// Only a successful start gives the record a channel and server time;
					// acknowledgement and hang-up handling look records up by channel.
					record.setTime(startPacket.getTime());
					record.setChannelId(startPacket.getChannelId());
				}
			}
			notifyResult(startPacket, callInfo);
			// The record is saved even when the start failed, then with local time and channel 0.
			CallRecordManager.saveRecord(record);
			break;
		case 2:
			CallReceivePacket receivePacket = (CallReceivePacket) response;
			// When the feature check fails, the channel is reported back with CallSendFailureEvent
			// and neither an event nor a record is produced.
			if (!AVChatFeatureSupport.isSupported(14)) {
				RequestSender.getInstance().send(new CallSendFailureEvent(receivePacket.getChannelId()));
				break;
			}

			final AVChatCallInfo incomingInfo = new AVChatCallInfo();
			incomingInfo.setTime(receivePacket.getTime());
			incomingInfo.setChatType(AVChatType.typeOfValue(receivePacket.getChatType()));
			incomingInfo.setChannelId(receivePacket.getChannelId());
			incomingInfo.setAccount(receivePacket.getCaller());
			incomingInfo.setUid(receivePacket.getUid());
			incomingInfo.setExtraInfo(receivePacket.getExtraInfo());
			incomingInfo.setTurnAddresses(receivePacket.getTurnAddresses());
			incomingInfo.setProxyAddresses(receivePacket.getProxyAddresses());
			incomingInfo.setAccountUidMap(receivePacket.getAccountUidMap());
			incomingInfo.setIncoming(true);
			incomingInfo.setMultiUser(false);

			// Offline messages still get a Missed record below but are not dispatched as incoming
			// calls.
			if (!receivePacket.isOfflineMessage()) {
				Handler handler = new Handler(Looper.getMainLooper());
				// The dispatch is posted to the main looper, so listeners run on the main thread
				// after this method returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						CallEventBus.Holder.INSTANCE.dispatchIncomingCall(incomingInfo);
					}
				});
				NimLog.info(AVChatResponseHandler.class.getSimpleName(), "receive an online incoming call");
			}

			AVChatRecord incomingRecord = new AVChatRecord();
			incomingRecord.setState(AVChatRecordState.Missed);
			incomingRecord.setType(AVChatType.typeOfValue(receivePacket.getChatType()));
			incomingRecord.setChannelId(receivePacket.getChannelId());
			incomingRecord.setTime(receivePacket.getTime());
			List<String> incomingUserList = new ArrayList<>();
			// Caller first, own account second, so isIncoming reports true for this record.
			incomingUserList.add(receivePacket.getCaller());
			incomingUserList.add(NimRuntime.getAccount());
			incomingRecord.setUserIds(incomingUserList);
			CallRecordManager.saveRecord(incomingRecord);
			break;
		case 3:
			CallRejectPacket rejectPacket = (CallRejectPacket) response;
			// An HTTP-ok reply yields an AVChatErrorInfo with the packet's error code as the
			// result; otherwise the result is null.
			notifyResult(rejectPacket, rejectPacket.isHttpOk() ? new AVChatErrorInfo(rejectPacket.getErrorCode()) : null);
			break;
		case 5:
			CalleeAckPacket calleeAckPacket = (CalleeAckPacket) response;
			AVChatCalleeAckEvent calleeAckEvent = new AVChatCalleeAckEvent(calleeAckPacket.isAgreed() ? AVChatEventType.CALLEE_ACK_AGREE
					: AVChatEventType.CALLEE_ACK_REJECT, new AVChatCallInfo(calleeAckPacket.getChannelId(), calleeAckPacket.getAccount(), AVChatType
					.typeOfValue(calleeAckPacket.getChatType())));
			ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", calleeAckEvent);
			// Only a record already cached for the channel is updated; an agreeing acknowledgement
			// stores the local start time that hang-up handling later subtracts.
			AVChatRecord ackRecord = CallRecordCache.findByChannel(calleeAckPacket.getChannelId());
			if (ackRecord != null) {
				if (calleeAckPacket.isAgreed()) {
					ackRecord.setState(AVChatRecordState.Success);
					ackRecord.setStartTime(System.currentTimeMillis());
				} else {
					ackRecord.setState(AVChatRecordState.Rejected);
				}
				CallRecordManager.saveRecord(ackRecord);
			}
			break;
		case 9:
			ControlPacket controlPacket = (ControlPacket) response;
			// The control packet carries no chat type, so the call info uses UNKNOWN.
			AVChatControlEvent controlNotification = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION, new AVChatCallInfo(controlPacket.getChannelId(),
					controlPacket.getAccount(), AVChatType.UNKNOWN), controlPacket.getCommand());
			ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeControlNotification", controlNotification);
			break;
		case 7:
			HangUpPacket hangUpPacket = (HangUpPacket) response;
			AVChatCommonEvent hangupNotification = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, new AVChatCallInfo(hangUpPacket.getChannelId(), hangUpPacket
					.getAccount(), AVChatType.UNKNOWN, hangUpPacket.getTimestamp()));
			ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", hangupNotification);

			AVChatRecord callRecord = CallRecordCache.findByChannel(hangUpPacket.getChannelId());
			// A record that already has a non-zero duration is skipped on a later hang-up for the
			// same channel.
			if (callRecord != null && callRecord.getDuration() == 0) {
				if (!callRecord.isArchiving() && callRecord.getStartTime() > 0) {
					// For example, a start time of 1,000,000 ms and a hang-up at 1,065,500 ms give
					// 65,500 / 1000 = 65 seconds, truncated by integer division. Archiving records
					// and calls never agreed keep 0.
					callRecord.setDuration((int) ((hangUpPacket.getTimestamp() - callRecord.getStartTime()) / 1000));
				}
				CallRecordManager.saveRecord(callRecord);
				// The duration is saved first, then the record is completed.
				CallRecordManager.completeRecord(callRecord);
			}
			break;
		case 4:
		case 6:
		case 8:
		case 10:
			// These statuses complete their requests with no result object.
			notifyResult((CallCommonPacket)response, null);
			break;
		case 13:
			CallNotifyPacket notifyPacket = (CallNotifyPacket)response;
			IncomingCallInfo notifyInfo = new IncomingCallInfo();
			notifyInfo.setContent(notifyPacket.getContent());
			notifyResult(notifyPacket, notifyInfo);
			break;
		case 14:
            CallMembersPacket callMembersPacket = (CallMembersPacket) response;
            // A closed session on the originating request yields a null result even when the reply
            // is HTTP-ok.
            CallSessionState sessionState = (CallSessionState) getRequest(callMembersPacket);
            AVChatCallInfo callMembersInfo = null;
            if (callMembersPacket.isHttpOk() && !sessionState.isClosed()) {
                callMembersInfo = new AVChatCallInfo();
                callMembersInfo.setTime(callMembersPacket.getTime());
                // Own uid is looked up in the packet's account-to-uid map by the logged-in
                // account.
                callMembersInfo.setUid(callMembersPacket.getAccountUidMap().get(NimRuntime.getAccount()));
                callMembersInfo.setChannelId(callMembersPacket.getChannelId());
                callMembersInfo.setExtraInfo(callMembersPacket.getExtraInfo());
                callMembersInfo.setAccountUidMap(callMembersPacket.getAccountUidMap());
                callMembersInfo.setProxyAddresses(callMembersPacket.getProxyAddresses());
                callMembersInfo.setExtraInfo(callMembersPacket.getExtraInfo());
                callMembersInfo.setMeetingName(callMembersPacket.getMeetingName());
                callMembersInfo.setIncoming(false);
                callMembersInfo.setMultiUser(true);
            }
            notifyResult(callMembersPacket, callMembersInfo);
            break;
		case 12:
			OnlineAckPacket onlineAckPacket = (OnlineAckPacket) response;
			// This packet names no account, so the call info has a null account and the event
			// carries the answering client type instead.
			AVChatOnlineAckEvent onlineAckEvent = new AVChatOnlineAckEvent(onlineAckPacket.isAgreed() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
					: AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT, new AVChatCallInfo(onlineAckPacket.getChannelId(), null, AVChatType
					.typeOfValue(onlineAckPacket.getChatType()), onlineAckPacket.getTimestamp()), onlineAckPacket.getClientType());
			ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", onlineAckEvent);
			// Same state update as for callee acknowledgements, including the start time used on
			// hang-up.
			AVChatRecord onlineAckRecord = CallRecordCache.findByChannel(onlineAckPacket.getChannelId());
			if (onlineAckRecord != null) {
				if (onlineAckPacket.isAgreed()) {
					onlineAckRecord.setState(AVChatRecordState.Success);
					onlineAckRecord.setStartTime(System.currentTimeMillis());
				} else {
					onlineAckRecord.setState(AVChatRecordState.Rejected);
				}
				CallRecordManager.saveRecord(onlineAckRecord);
			}
			break;
		case 15:
			UidMappingPacket uidMappingPacket = (UidMappingPacket) response;
			// The mapping is forwarded unchanged to observers.
			Map<?, ?> mappings = uidMappingPacket.getMapping();
			ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", mappings);
			break;
		default:
			break;
		}
	}
}
