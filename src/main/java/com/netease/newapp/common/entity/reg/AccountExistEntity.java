/*
 * Reply to an account check: result code and msg from BaseResultEntity, plus the exists flag.
 */
package com.netease.newapp.common.entity.reg;

public class AccountExistEntity extends BaseResultEntity{
    public boolean exist; //账号是否已经被注册
}
