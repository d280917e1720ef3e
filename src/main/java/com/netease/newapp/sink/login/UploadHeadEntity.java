/*
 * Carries one public image URL field, read and written directly.
 */
package com.netease.newapp.sink.login;

public class UploadHeadEntity {
    /**
     * 头像地址
     */
    public String imgUrl;

}
