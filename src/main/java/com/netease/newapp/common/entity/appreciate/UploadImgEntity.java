/*
 * Holds the integer id of an uploaded image.
 */
package com.netease.newapp.common.entity.appreciate;

public class UploadImgEntity {

    public int imgId;
}
