/*
 * Server-side shape of an appreciation post, converted into an AppreciateEntity for the client.
 * convertToAppreciateEntity() maps the int flags to booleans and calls parseContent().
 * parseContent() first writes link URLs into the content string, then splits it into alternating
 * text and image ContentEntity pieces using the imgs map.
 */
package com.netease.newapp.common.entity.appreciate;

import com.netease.newapp.common.constants.ArticlePatterns;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class AppreciateResponseEntity {

    int id;

    String updateTime;
    String createTime;
    String content;
    int gamePlatformId;
    String gamePlatformName;
    String gamePlatformPic;

    int upOrDown;
    int agreeNum;
    int isComment;
    int commentNum;
    int isOwnAppr;
    AuthorEntity author;

    int isTransfer;
    int disagreeNum;
    int upUserId;


    /**
     * 内容中图片被定义在了这里{imgId,{src,imageWidth,imageHeight}}
     */
    HashMap<String, ImageInfo> imgs;
    HashMap<String, LinkInfo> links;

    private static class ImageInfo {
        int id;
        int imageWidth;
        int imageHeight;
        String src;
    }

    private static class LinkInfo {
        int id;
        String url;
        String title;
    }


    /**
     * 转换为客户端可用数据
     */
    public AppreciateEntity convertToAppreciateEntity() {
        AppreciateEntity appreciateEntity = new AppreciateEntity();
        // Any positive value is true, and zero or negative is false. isPraise is therefore never
        // null after conversion, so needSave() on the result returns true.
        appreciateEntity.isPraise = upOrDown > 0;
        appreciateEntity.isAllowComment = isComment > 0;
        appreciateEntity.isAllowTransfer = isTransfer > 0;
        appreciateEntity.content = parseContent();
        appreciateEntity.createTime = createTime;
        appreciateEntity.updateTime = updateTime;

        // The platform entity carries only the id; the platform name and picture are copied to
        // separate fields below.
        PlatformEntity platformEntity =new PlatformEntity();
        platformEntity.platformId=gamePlatformId;
        appreciateEntity.checkedPlatform = platformEntity;
        appreciateEntity.agreeNum = agreeNum;
        appreciateEntity.commentNum = commentNum;
        appreciateEntity.author = author;
        appreciateEntity.disagreeNum = disagreeNum;
        appreciateEntity.gamePlatformName = gamePlatformName;
        appreciateEntity.gamePlatformPic = gamePlatformPic;
        appreciateEntity.upUserId = upUserId;
        return appreciateEntity;
    }

    /**
     * content must be non-null. Link replacement is written back into the content field, so a
     * second call works on the already-substituted text.
     */
    public List<ContentEntity> parseContent() {
        List<ContentEntity> contentEntities = new ArrayList<>();
        /**
         * 替换文章中的链接
         */
        if (links != null) {
            // The matcher scans the original string while content is rewritten. Each match whose
            // key has a non-null url is replaced everywhere with that url; matches with unknown
            // keys stay as they are.
            Matcher linkMatcher = ArticlePatterns.LINK_PATTERN.matcher(content);
            while (linkMatcher.find()) {
                String match = linkMatcher.group(0);
                String imgKey = linkMatcher.group(1);
                if (links.get(imgKey) != null && links.get(imgKey).url != null) {
                    content = content.replace(match, links.get(imgKey).url);
                }
            }
        }

        int start = 0;
        // start marks the end of the last image token. For example, in an 11-character string with
        // a 5-character image token at offset 3, the pieces are text [0,3), the image, then start
        // becomes 8.
        if (imgs != null) {
            Matcher imgMatcher = ArticlePatterns.IMAGE_PATTERN.matcher(content);
            while (imgMatcher.find()) {
                String match = imgMatcher.group(0);
                String imgKey = imgMatcher.group(1);
                int offsetFirst = imgMatcher.start();
                int offsetEnd = offsetFirst + match.length();

                ContentEntity ce = new ContentEntity();
                ce.type = ContentEntity.TYPE_TEXT;
                // This piece may be empty when the string starts with an image or two images are
                // adjacent; it is still added with length 0.
                ce.setContent(content.substring(start, offsetFirst));
                contentEntities.add(ce);
                ce = new ContentEntity();
                ce.type = ContentEntity.TYPE_IMG;
                ce.setContent(match);
                // imgs.get(imgKey) must be non-null for every matched key, or these lookups fail.
                ce.url = imgs.get(imgKey).src;
                ce.width = imgs.get(imgKey).imageWidth;
                ce.height = imgs.get(imgKey).imageHeight;
                contentEntities.add(ce);
                start = offsetEnd;
            }
        }
        // Adds the trailing text after the last image, or the whole string when imgs is null or
        // nothing matched; an empty content string adds nothing.
        if (start < content.length()) {
            ContentEntity ce = new ContentEntity();
            ce.setContent(content.substring(start));
            ce.type = ContentEntity.TYPE_TEXT;
            contentEntities.add(ce);
        }
        return contentEntities;
    }

}
