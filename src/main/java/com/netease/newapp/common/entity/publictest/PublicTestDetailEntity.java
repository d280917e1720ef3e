/*
 * Gathers the details of one public test: its base entity, a detail image, participants, rules and
 * special people. hasQualification grants eligibility only if every rule is satisfied, and a test
 * with no rules counts as open to all. Special people are told apart by upUserId alone, and
 * isUrged compares their hasUrged value with the private urged constant.
 */
package com.netease.newapp.common.entity.publictest;

import com.netease.newapp.common.entity.travelnote.UserInfoEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class PublicTestDetailEntity implements Serializable {
    private static final long serialVersionUID = 6064242198100471030L;

    /**
     * Private values for hasUrged; only 1 means urged, so any other number, not just 0, reads as
     * not urged.
     */
    private static final int TYPE_NOURGED = 0;
    private static final int TYPE_URGED   = 1;

    /**
     * 公测的信息
     */
    public PublicTestEntity testEntity;

    /**
     * 公测的详细图片
     */
    public String                  detailImageUrl;

    /**
     * 參与人列表
     */
    public List<UserInfoEntity> paticipantList;

    /**
     *  公测的规则（会判断是否满足）
     */
    public List<RuleEntity>        ruleList;

    /**
     * 特殊人员列表
     */
    public List<SpecialPersonEntity>    specialList;

    /**
     * 一个规则，用来解析rule和相应的允许的状态
     * 
     */
    public static class RuleEntity implements Serializable {
        private static final long serialVersionUID = -3060263801433626704L;

        public RuleEntity(final String rule, final boolean satisfied) {
            this.rule = rule;
            this.satisfied = satisfied;
        }

        public String rule; // 规则
        /*
         * true表示这条规则满足
         */
        public boolean satisfied;
    }

    /**
     * 有资格参加该公测的玩家的具体信息
     */
    public static class SpecialPersonEntity implements Serializable {
        private static final long serialVersionUID = 849166363721606770L;

        /**
         * 头像URL
         */
        public String                   headpicUrl;

        /**
         * 昵称
         */
        public String                   nickname;
        /**
         * 荣誉
         */
        public PublicTestEntity.QualificationEntity userHonourType;
        /**
         * 申请参与公测的用户ID
         */
        public long                     upUserId;

        /**
         * 关联的图鉴
         */
        public AppreciateDetailEntity appreciation;

        /**
         *  催更数
         */
        public int                      urgingNum;

        /**
         * 用户是否催更了
         */
        public int                      hasUrged;

        /**
         * 用户申请的编号
         */
        public long                     userApplicationId;

        /**
         * 用户是否已催更
         */
        public boolean isUrged() {
            return hasUrged == TYPE_URGED;
        }

        /**
         * Compares only upUserId, so two entries for the same user with different nicknames or
         * counts are equal, and duplicates collapse in sets.
         */
        @Override
        public boolean equals(final Object other) {
            if (other == null || !(other instanceof SpecialPersonEntity)) {
                return false;
            }
            SpecialPersonEntity otherEntity = (SpecialPersonEntity) other;

            return otherEntity.upUserId == upUserId;
        }

        @Override
        public int hashCode() {

            // Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
            // does, so equal ids give equal hashes; for example, id 5 gives 5.
            return (int) (upUserId ^ (upUserId >>> 32));
        }

    }

    public boolean hasQualification() {
        // A null or empty rule list means there are no conditions, so the user qualifies.
        if (ruleList == null || ruleList.isEmpty()) {
            return true;
        }

        // Returns false at the first unsatisfied rule, so the user qualifies only when all rules
        // pass.
        for (RuleEntity rule : ruleList) {
            if (!rule.satisfied) {
                return false;
            }
        }

        return true;
    }
}
