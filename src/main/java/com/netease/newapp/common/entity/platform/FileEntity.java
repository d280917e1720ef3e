/*
 * Serializable description of one image file: its ids, name, type, URL, size, and pixel width and
 * height.
 */
package com.netease.newapp.common.entity.platform;

import java.io.Serializable;

public class FileEntity implements Serializable{
	
	private static final long serialVersionUID = -2792077092673575268L;

	
	public int id;

	public int imageRelId;


	public String imageName;

	public int imageType;

	public String imageUrl;

	public int imageSize;


	public int imageWidth;


	public int imageHeight;
}
