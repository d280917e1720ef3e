/*
 * Result codes for calls, channel joins, live push events and room server requests, grouped in
 * nested interfaces whose values overlap (417 appears in three groups), so a code only has meaning
 * together with its group.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatResCode {
    /**
     * Same value as JoinChannelCode.OK and RoomServerCode.ROOM_SERVER_REQUEST_OK.
     */
    int COMMON_OK = 200;
    int ERROR_CREATE_ROOM_ALREADY_EXIST = 417;
    int ERROR_DISCONNECT_SERVER_CHANNEL_CLOSED = 11004;
    int ERROR_DISCONNECT_SERVER_TIMEOUT = 11001;
	int ERROR_JOIN_ROOM_NON_EXISTENT = 404;
    int ERROR_PROTO_INCOMPATIBLE_LOCAL_LOW = 11002;
    int ERROR_PROTO_INCOMPATIBLE_REMOTE_LOW = 11003;
    int ERROR_USER_OFFLINE = 11001;

    /**
     * Channel join results: 200 is success, 101 to 106 cover timeout, mode and live limits, 208 is
     * a layout error, 301 a sample rate error, and 400, 401 and 417 are request errors.
     */
    public interface JoinChannelCode {
        int ERROR_AUTH_FAILED = 401;
        int ERROR_INVALID_CHANNEL = 417;
        int ERROR_INVALID_PARAMS = 400;
        int ERROR_LIVE_HOST_INVALID = 106;
        int ERROR_LIVE_HOST_LIMIT = 105;
        int ERROR_LIVE_LAYOUT_ERROR = 208;
        int ERROR_LIVE_MODE_INCORRECT = 103;
        int ERROR_LIVE_USER_LIMIT = 104;
        int ERROR_MODE_INCORRECT = 102;
        int ERROR_SAMPLE_RATE_ILLEGALITY = 301;
        int ERROR_TIMEOUT = 101;
        int OK = 200;
    }

    /**
     * Live push lifecycle events in the 500 to 508 range, from initial state through connecting
     * and pushing to failure codes.
     */
    public interface LiveEventCode {
        int LIVE_CONNECTED = 503;
        int LIVE_CONNECT_FAIL = 504;
        int LIVE_INITIAL = 500;
        int LIVE_INNER_ERROR = 507;
        int LIVE_PIP_LAYOUT_ERROR = 501;
        int LIVE_PUSHING = 505;
        int LIVE_PUSH_FAIL = 506;
        int LIVE_START_CONNECTING = 502;
        int LIVE_USER_COUNT_LIMIT = 508;
    }

    /**
     * Room server request results: 200 is success, 300 and 301 concern live mode and the anchor
     * role, and 4xx, 500 and 600 are failures.
     */
    public interface RoomServerCode {
        int ROOM_SERVER_NOT_ANCHOR = 301;
        int ROOM_SERVER_NOT_LIVE_MODE = 300;
        int ROOM_SERVER_REQUEST_CHANNEL_NOT_EXIST = 404;
        int ROOM_SERVER_REQUEST_DATA_ERROR = 417;
        int ROOM_SERVER_REQUEST_FAILED = 400;
        int ROOM_SERVER_REQUEST_INVALID = 401;
        int ROOM_SERVER_REQUEST_OK = 200;
        int ROOM_SERVER_REQUEST_SERVER_ERROR = 600;
        int ROOM_SERVER_REQUEST_TURN_SERVER_ERROR = 500;
        int ROOM_SERVER_REQUEST_USER_NOT_EXIST = 405;
    }
}
