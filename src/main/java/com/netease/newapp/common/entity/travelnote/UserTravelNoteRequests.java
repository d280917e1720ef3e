/*
 * Pairs a user info response with a collected entries response so both travel as one value; it
 * only stores them and returns them.
 */
package com.netease.newapp.common.entity.travelnote;

import com.netease.newapp.common.network.retrofit.ApiResponse;

public class UserTravelNoteRequests {
    /**
     * Package-private and set only by the constructor; the getters give access from other
     * packages.
     */
    ApiResponse<UserInfoEntity> userInfoCall;
    ApiResponse<TravelNoteResponseEntity> travelNoteCall;

    public UserTravelNoteRequests(ApiResponse<UserInfoEntity> userInfoCall, ApiResponse<TravelNoteResponseEntity> travelNoteCall) {
        this.userInfoCall = userInfoCall;
        this.travelNoteCall = travelNoteCall;
    }

    public ApiResponse<UserInfoEntity> getUserInfoCall() {
        return userInfoCall;
    }

    public ApiResponse<TravelNoteResponseEntity> getTravelNoteCall() {
        return travelNoteCall;
    }
}
