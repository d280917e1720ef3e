/*
 * Holds a user's profile info with a hasInterest flag. It also nests a serializable record for one
 * entry of that user's tracks: appreciation, game, collect total, rank, creation time and action
 * type.
 */
package com.netease.newapp.common.entity.web;

import com.netease.newapp.common.entity.travelnote.UserInfoEntity;

import java.io.Serializable;

public class OtherInfoEntity implements Serializable {

    private static final long serialVersionUID = 4197293607206824752L;
    public UserInfoEntity userInfo;
    public boolean hasInterest;

    public static class UserTracksEntity implements Serializable {
        private static final long serialVersionUID = -1778411716991208403L;
        public int appreciationId;
        public String authorName;
        public String gamePic;
        public String gameName;
        public int totalCollect;
        public int id;
        public int registerRank;
        public long createTime;
        public int actionType;
    }
}
