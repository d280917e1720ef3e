/*
 * Wraps the list of platform groups sent in a response.
 */
package com.netease.newapp.common.entity.platform;

import java.util.List;

public class PlatformGenerationResponseEntity {
	public List<PlatformGenerationEntity> platform;
}
