/*
 * Carries the user's public tests with the successful and total application counts.
 */
package com.netease.newapp.common.entity.publictest;

import java.util.List;

public class MyPublicTestEntity {

    public int successApplyCount; // 成功申请的数量
    public int totalApplyCount; // 总共申请的数量
    public List<PublicTestEntity> publicTestList;
}
