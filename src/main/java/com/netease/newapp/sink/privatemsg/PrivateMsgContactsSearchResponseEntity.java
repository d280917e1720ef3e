/*
 * One page of contact search results, with paging counters and the contacts.
 */
package com.netease.newapp.sink.privatemsg;

import java.util.List;

/**
 * 私信联系人搜索实体
 */
public class PrivateMsgContactsSearchResponseEntity {

    public int currPage;
    public int pageSize;
    public int totalCount;
    public int totalPage;
    public List<PrivateMsgContactEntity> list;

}
