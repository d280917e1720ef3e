/*
 * Reply to a password set request; adds no fields to the code and message.
 */
package com.netease.newapp.common.entity.reg;

public class SetPasswordEntity extends BaseResultEntity {
}
