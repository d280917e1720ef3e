/*
 * Holds one page of replies with paging counts and whether commenting is allowed. Each ReplyEntity
 * carries the replying and replied-to user details, content, report and like state, and times. The
 * like helpers read agreeState but never write it.
 */
package com.netease.newapp.common.entity.reply;

import com.netease.newapp.common.entity.publictest.PublicTestEntity;

import java.io.Serializable;
import java.util.List;

public class ReplyResponseEntity {

    public int totalCount;
    public int currPage;
    public int totalPage;
    public List<ReplyEntity> list;
    public int pageSize;

    /**
     * Private and read only through canComment; any value but 1, not just 0, means commenting is
     * off.
     */
    private int isComment; //是否可以评论 0表示不能评论 1表示可以评论

    public boolean canComment() {
        return isComment == 1;
    }

    public static class ReplyEntity implements Serializable {
        private static final long serialVersionUID = 1063695216101434381L;
        public static final int AGREE_STATE = 1; //已点赞
        public static final int NOT_AGREE_STATE = 0; //未点赞

        public long id;
        public long commentId;
        public int replyType;
        public long replyUpUserId;
        public String replyUpUserHeadpic;
        public String replyUpUserNickname;
        public long repliedUpUserId; //被回复的用户id
        public String repliedUpUserHeadpic; //被回复的用户头像
        public String repliedUpUserNickname; //被回复的用户名称
        public String replyContent; //回复问题
        public int isReport; //是否已经被举报
        public int agreeState; //是否已点赞 1表示已经 0表示非
        public int agreeNum; //点赞数量
        public long createTime; //创建时间
        public long updateTime; //更新时间

        public PublicTestEntity.QualificationEntity replyUserHonourType; //标识用户资质

        public boolean isAgree() {
            return agreeState == AGREE_STATE;
        }

        /**
         * Returns the opposite like state without storing it, e.g. 1 gives 0; the caller must
         * write agreeState itself.
         */
        public int changeState() {
            return isAgree() ? NOT_AGREE_STATE : AGREE_STATE;
        }

        /**
         * Starts false; nothing in this class reads or writes it.
         */
        public boolean localNeedAnimation = false;
    }
}
