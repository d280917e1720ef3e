package com.netease.loginapi.library.vo;

/** Request parameters whose order on the wire is fixed (ParamOrderComparator). */
public interface SortedParams {
}
