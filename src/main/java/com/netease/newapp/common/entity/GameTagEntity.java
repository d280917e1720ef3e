/*
 * Empty entity type with no fields or methods.
 */
package com.netease.newapp.common.entity;

public class GameTagEntity {
}
