/*
 * Carries one page of review comments plus a flag for whether the current user may comment. Each
 * CommentEntity holds the author, content, counters and a 0/1 agree state. isAgree reads that
 * state and changeState computes the flipped value for the caller to store. Comments compare equal
 * by commentId alone.
 */
package com.netease.newapp.common.entity.comment;

import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 评测评论的返回实体，是评测评论列表的返回数据
 */
public class CommentResponseEntity {
    /**当前用户是否能评论，
     * 1：可以评论
     * 0：不可以评论
     * */


    public int isComment;


    public List<CommentEntity> list;


    /**
     * Only 1 allows commenting, and any other value, not just 0, returns false.
     */
    public boolean canComment(){
        if (isComment == 1){
            return true;
        }
        return false;
    }


    public static class CommentEntity implements Serializable {

        private static final long serialVersionUID = 8985880930368596310L;

        /**
         * 本地记录评论的点赞数据时需要使用如下属性变量
         */
        public static final int NOT_AGREE_STATE = 0;
        public static final int AGREE_STATE = 1;


        /**评论id*/
        public long commentId;

        /**点赞数*/
        public int agreeNum;

        /**授权信息*/
        public PublicTestEntity.QualificationEntity userHonourType;

        /**点赞状态：0 未点赞，1 点赞*/
        public int agreeState;

        /**评论内容*/
        public String commentContent;

        /**评论创建时间*/
        public long createTime;

        /**回复数*/
        public int replyNum;

        /**用户头像 */
        public String headpic;

        /**昵称*/
        public String nickname;

        /**用户ID*/
        public String accid;

        /**上游用户ID*/
        public long upUserId;

        /**评论条目 ID*/
        public long sourceId;

        /**
         * 用户评论类型
         */
        public int commentType;

        public long updateTime;
        /**是否以举报 0 未举报 1已举报*/
        public int isReport;

        public boolean isAgree(){
            if (this.agreeState ==AGREE_STATE){
                return true;
            }
            return false;
        }

        /**
         * Returns the flipped state without assigning agreeState: 1 gives 0, and any other value
         * gives 1.
         */
        public int changeState(){
            return isAgree()? 0:1;
        }


        /**前端非接口数据，本地记录是否需要执行动画*/
        public boolean localNeedAnimation = false;

        /**
         * Two entries with the same commentId are equal even if their counts or content differ. A
         * refreshed copy therefore matches the stored one in List indexOf, contains and remove.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null){
                return false;
            }
            return o instanceof CommentEntity && ((CommentEntity) o).commentId == this.commentId;
        }

        public List<ReplyResponseEntity.ReplyEntity> replyList;
    }

}
