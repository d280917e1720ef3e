/*
 * Wraps the list of followed users returned by the server. Each PlayerEntity carries a 0/1 follow
 * status, and its helpers read that status or compute the toggled value that the caller writes
 * back once the request finishes.
 */
package com.netease.newapp.common.entity.attention;

import java.util.List;

public class AttentionPlayerResonseEntity {

    public List<PlayerEntity> list;

    public static class PlayerEntity {
        public static final int STATUS_NOT_ATTENTION = 0;
        public static final int STATUS_IS_ATTENTION = 1;
        //被关注的网友Id
        public long beInterestedUserId;
        //目前关注状态
        //用户登陆后，用户对被关注对象的关注状态，0:未关注 1:已关注
        public int status;
        //头像url
        public String userPic;
        //昵称
        public String username;
        //前端添加，辅助判断关注按钮是否在转，打请求时要设置为false
        public boolean isAttentionLoading;

        /**
         * Only the exact value 1 counts as followed.
         */
        public boolean isAttentionStatus(){
            return status == STATUS_IS_ATTENTION;
        }

        /**
         * 点关注按钮后根据服务器传递限制结果改变状态
         * @return 改变完的状态
         */
        public int changeStatues(){
            // This is a pure computation, so status stays unchanged until the caller assigns the
            // returned value.
            return status == STATUS_IS_ATTENTION ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
        }
    }

}
