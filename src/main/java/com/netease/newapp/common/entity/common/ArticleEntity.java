/*
 * Declares an article type with no fields or methods.
 */
package com.netease.newapp.common.entity.common;

public class ArticleEntity {
}
