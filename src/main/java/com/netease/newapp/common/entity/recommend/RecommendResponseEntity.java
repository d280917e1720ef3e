/*
 * Holds a recommendation feed. items is a list of RecommendSimpleEntity sections, each carrying
 * titles, content cards, banners, games and sub-columns. Sections can nest, since bannerList
 * reuses RecommendSimpleEntity. ContentEntity is the serializable card type, while
 * RecommendSimpleEntity and the outer class do not implement Serializable.
 */
package com.netease.newapp.common.entity.recommend;

import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.GameEntity;

import java.io.Serializable;
import java.util.List;

public class RecommendResponseEntity {
    public static class RecommendSimpleEntity {
        public int id;
        public int type;
        public String linkUrl;
        public String imageUrl;
        public String columnTitle; //一级栏目标题
        public String columnSubtitle; //一级栏目副标题
        public String subColumnTitle; //二级栏目标题
        public String subColumnSubtitle; //二级栏目副标题
        public String columnDescribe; //栏目描述
        public List<ContentEntity> contentList;
        public String columnExplainUrl;
        /**
         * Banners reuse the section type, so a banner can itself hold content, game and column
         * lists.
         */
        public List<RecommendSimpleEntity> bannerList;
        public List<GameEntity> gameList;
        public int gameCount;
        public int columnType;
        public String countTitle;
        public String detailImageUrl;
        public int contentDisplayType;

        public List<RecommendColumnEntity> columnList;
    }

    public static class ContentEntity implements Serializable{

        private static final long serialVersionUID = 2191272301852290246L;
        public String contentTitle;
        public String contentSubTitle;
        public String imageUrl;
        public String linkUrl;
        public int contentId;
        public String contentGameName;
        public int praiseNum; //点赞数
        public int commentNum;
        /**
         * Boxed Integer, so an absent rate stays null, unlike the int counts, which default to 0.
         */
        public Integer upPercent; //点赞率
        public AuthorEntity author;
    }

    public List<RecommendSimpleEntity> items;
}
