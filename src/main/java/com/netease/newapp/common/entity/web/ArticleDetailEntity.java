/*
 * Holds an article detail plus its body, whose parseContent splits the body text into an ordered
 * list of text and image pieces. Link placeholders are first replaced with their URLs from links.
 * Image placeholders are then cut out using imgs: each one yields the text before it and, when its
 * id is known, an image item carrying source and size. The collect-flag helpers mirror those on
 * the appreciation detail.
 */
package com.netease.newapp.common.entity.web;

import com.netease.newapp.common.constants.ArticlePatterns;
import com.netease.newapp.common.entity.appreciate.ContentEntity;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.GameEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class ArticleDetailEntity implements Serializable {
    private static final long serialVersionUID = -806351216191594979L;
    public long articleId;
    public String title;
    public String contentDigest;
    public long createTime;
    public long updateTime;
    public AuthorEntity author;
    public BodyEntity body;
    public int commentNum;
    public int collectNum;
    public int agreeNum;
    public int isCollected;
    public int hasInterestUser;
    public List<CommentResponseEntity.CommentEntity> commentList;

    public boolean isCollected() {
        return isCollected == 1;
    }

    public int changeCollected() {
        return isCollected() ? 0 : 1;
    }

    public static class BodyEntity implements Serializable {
        private static final long serialVersionUID = 6141225716299416831L;

        public Map<Integer, ConEntity> links;
        public Map<Integer, GameEntity> games;
        public String content;
        public Map<Integer, ImgEntity> imgs;

        /**
         * Rewrites content in place with link URLs, so a second call sees text that was already
         * substituted. content must be non-null, since both the matchers and the final length
         * check read it.
         */
        public List<ContentEntity> parseContent() {
            List<ContentEntity> dataList = new ArrayList<>();
            if(links != null) {
                // The matcher keeps scanning the string as it was before the loop, because
                // reassigning content does not change the matcher's input. replace swaps every
                // occurrence of the matched token, so repeated tokens are all handled at their
                // first match.
                Matcher conMatcher = ArticlePatterns.LINK_PATTERN.matcher(content);
                while (conMatcher.find()) {
                    String mKey = conMatcher.group(0);
                    Integer key = null;
                    try {
                        // A non-numeric id leaves key null, and the token stays in the text
                        // unchanged.
                        key = Integer.valueOf(conMatcher.group(1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A token whose id is absent from links, or whose entry has a null url, is
                    // left as it is.
                    if(key != null && links.get(key) != null && links.get(key).url != null) {
                        content = content.replace(mKey, links.get(key).url);
                    }
                }
            }

            // start marks the first character of content not yet emitted as text.
            int start = 0;
            if(imgs != null) {
                Matcher imgMatcher = ArticlePatterns.IMAGE_PATTERN.matcher(content);
                while (imgMatcher.find()) {
                    String mKey = imgMatcher.group(0);
                    Integer key = null;
                    try {
                        // If parsing fails, the token is not cut out and stays inside the
                        // surrounding text piece.
                        key = Integer.valueOf(imgMatcher.group(1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (key != null) {
                        // Example: a token at index 5 with length 8 gives a text piece for [0,5),
                        // then an image piece, and sets start to 13. A token at index 0 yields an
                        // empty text piece first.
                        int end = imgMatcher.start();
                        int nextEnd = end + mKey.length();
                        ContentEntity entity = new ContentEntity();
                        // text part
                        entity.type = 1;
                        entity.setContent(content.substring(start,end));
                        dataList.add(entity);
                        // start moves past the token even when imgs has no entry for it, so
                        // unknown image ids are dropped from the output.
                        start = nextEnd;

                        if (imgs.get(key) != null) {
                            ContentEntity imgEntity = new ContentEntity();
                            // image part
                            imgEntity.type = 2;
                            // The image piece keeps the raw token as its content, while url, width
                            // and height come from the matching ImgEntity.
                            imgEntity.setContent(mKey);
                            imgEntity.url = imgs.get(key).src;
                            imgEntity.width = imgs.get(key).imageWidth;
                            imgEntity.height = imgs.get(key).imageHeight;
                            dataList.add(imgEntity);
                        }
                    }
                }
            }

            // Adds the trailing text after the last consumed token. With no image tokens this is
            // the whole content, and nothing is added when a token ends the string.
            if (start < content.length()) {
                ContentEntity entity = new ContentEntity();
                entity.setContent(content.substring(start));
                entity.type = 1;
                dataList.add(entity);
            }
            return dataList;
        }
    }

    /**
     * One link entry keyed by id in BodyEntity.links; parseContent reads only its url.
     */
    public static class ConEntity implements Serializable{
        private static final long serialVersionUID = -7571146304944613817L;

        public int id;
        public String title;
        public String url;
    }

    /**
     * One image entry keyed by id in BodyEntity.imgs, supplying source and pixel size to image
     * pieces.
     */
    public static class ImgEntity implements Serializable{
        private static final long serialVersionUID = 1233197307841359684L;

        public int id;
        public String src;
        public int imageWidth;
        public int imageHeight;
    }
}
