/*
 * Serializable data types for an update response. UpdateEntity wraps the newest version details
 * and a force flag. NewestEntity carries the version number, time, download URL, message, checksum
 * value and id behind read-only getters. The outer class has a private constructor, so it cannot
 * be instantiated from outside.
 */
package com.netease.newapp.common.apkupdate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApkUpdater {
    private ApkUpdater() {
    }


    private int type = 1;
    private List<Object> pendingEntities = new ArrayList<>();


    public static class UpdateEntity implements Serializable {

        /**
         * A fixed serialVersionUID keeps instances readable across builds as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = 3003220630577221339L;

        private NewestEntity newest;

        /**
         * 是否强制更新
         */
        private boolean forceUpdate;

        public NewestEntity getNewest() {
            return newest;
        }

        /**
         * 是否强制更新
         */
        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }

    public static class NewestEntity implements Serializable {

        private static final long serialVersionUID = 5246934994180104807L;
        String versionNum;
        String createTime;
        String downloadUrl;
        String updateMessage;
        String md5Val;
        int id;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5Val() {
            return md5Val;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public String getVersionNum() {
            return versionNum;
        }
    }
}
