/*
 * Holds one recommendation column: id, type, titles, description, display type, link and image,
 * all as plain public fields on a serializable class.
 */
package com.netease.newapp.common.entity.recommend;

import java.io.Serializable;

public class RecommendColumnEntity implements Serializable {

    private static final long serialVersionUID = -5762207884835283749L;

    public int id; //数据id

    public int columnType;

    public String columnTitle; //主标题

    public String columnDescribe;

    public int contentDisplayType;

    public String linkUrl;

    public String columnSubtitle;

    public String imageUrl;
}
