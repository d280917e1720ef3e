/*
 * Wraps the list of filter labels carried by this response.
 */
package com.netease.newapp.common.entity.filter;

import java.util.List;

public class OtherFilterResponseEntity {
	public List<LabelEntity> filter;
}
