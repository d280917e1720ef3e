/*
 * Holds app-wide configuration from the server: share templates for each content kind, recommended
 * labels, the range of publish times, honour types and latest-version info. PublishTimeEntity
 * turns its millisecond-string bounds into four-digit years with the shared static smpYear
 * formatter. NewsVersionEntity decides whether an update is forced by comparing its private flag
 * with TYPE_FORCE_UPDATE. ShareConfigEntity just holds a title, image and description. The outer
 * class and all three nested classes are Serializable, each with a fixed serialVersionUID.
 */
package com.netease.newapp.common.entity.config;

import android.text.TextUtils;

import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonEntity implements Serializable {
    private static final long serialVersionUID = -8373548766396714047L;

    /**
     * Static, so the static nested PublishTimeEntity can use it without an outer instance.
     */
    private static SimpleDateFormat smpYear = new SimpleDateFormat("yyyy");

    /**版本状态*/
    public int versionStatus;
    /**强制更新*/
    private static final int TYPE_FORCE_UPDATE = 1;

    /**分享资讯配置*/
    public List<ShareConfigEntity> shareArticle;
    /**分享评测配置*/
    public List<ShareConfigEntity> shareUserPage;
    /**分享游戏配置*/
    public List<ShareConfigEntity> shareGame;
    /** 分享赏析 */
    public List<ShareConfigEntity> shareAppreciation;
    /**分享APP分享*/
    public List<ShareConfigEntity> shareApp;

    public List<LabelEntity> recommendLabel;

    public PublishTimeEntity maxAndMinPublishTime;

    public String recommendGame;

    public static class PublishTimeEntity implements Serializable {
        private static final long serialVersionUID = -6793058299666410346L;
        /**最大的时间戳*/
        public String maxPublishTime;
        /**最小的时间戳*/
        public String minPublishTime;

        public String getMaxYear() {
            if (!TextUtils.isEmpty(maxPublishTime)) {
                try {
                    // The string must be epoch milliseconds. Non-numeric text such as "abc" prints
                    // the exception and returns null, and a null or empty string also returns
                    // null.
                    long year = Long.parseLong(maxPublishTime);
                    Date date = new Date(year);
                    // The year is taken in the device's default time zone, so a bound that falls
                    // near New Year can show the neighbouring year.
                    return smpYear.format(date);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public String getMinYear() {
            if (!TextUtils.isEmpty(minPublishTime)) {
                try {
                    // Same parsing and null rules as getMaxYear, applied to the lower bound.
                    long year = Long.parseLong(minPublishTime);
                    Date date = new Date(year);
                    return smpYear.format(date);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }

    /**用户授权信息*/
    public List<PublicTestEntity.QualificationEntity> userHonourType;

    /**最新版本信息*/
    public NewsVersionEntity newestVesion;

    public static class NewsVersionEntity implements Serializable {
        private static final long serialVersionUID = -4318844046396399860L;

        /**app版本*/
        private String appVersion;
        /**更新内容*/
        public String updateContent;
        /**更新类型：0不强制更新，1强制更新
         * 0是非强更   1是强更
         * */
        private int forceUpdate;
        /**apk下载链接*/
        public String downloadUrl;

        /**md5校验*/
        public String md5Value;

        /**
         * Any value other than 1, whether 0 or an unexpected code, is treated as an optional
         * update.
         */
        public boolean isForceUpDate(){
            if (forceUpdate == TYPE_FORCE_UPDATE){
                return true;
            }
            return false;
        }
    }

    /**分享信息*/
    public static class ShareConfigEntity implements Serializable {
        private static final long serialVersionUID = 8150661489977120155L;
        /**分享标题*/
        public String title;
        public String imageUrl;
        /**分享内容*/
        public String description;
    }


}
