package com.netease.loginapi.library.vo;

/**
 * 空VO
 */
public class EmptyVo {
}
