/*
 * Holds an article author's id, avatar, nickname, ensureInfo and honour record, and keeps a fixed
 * serialVersionUID so serialized copies stay compatible.
 */
package com.netease.newapp.common.entity.common;

import com.netease.newapp.common.entity.publictest.PublicTestEntity;

import java.io.Serializable;

/**
 * 文章作者信息
 */
public class AuthorEntity implements Serializable{
    private static final long serialVersionUID = 6356314755189838591L;

    public long authorId;

    public String headpic;
    public String ensureInfo;
    public String nickname;

    /**
     * 授权信息
     */
    public PublicTestEntity.QualificationEntity userHonourType;
}
