/*
 * Holds one video's metadata and formats it for display: a never-null image URL, a size divided by
 * 1024, and a zero-padded minutes:seconds length.
 */
package com.netease.newapp.common.entity.video;

import com.netease.newapp.common.entity.platform.FileEntity;

public class VideoEntity{

	private static final long serialVersionUID = 7090977970960834163L;
	public FileEntity videoImage;
	public String videoUrl;
	public int videoLength;
	public int videoSize;
	public int id;
	public int gamePlatformId;

	public String getImageUrl() {
		return videoImage!=null&&videoImage.imageUrl != null ? videoImage.imageUrl : "";
	}
	
	public int getVideoSizeInMB() {
		// Integer division truncates, so a videoSize of 2500 gives 2.
		return videoSize/1024;
	}
	
	/**
	 * Splits the length in seconds into minutes and seconds and pads each one below 10. For
	 * example, 125 gives "02:05" and 3725 gives "62:05", because hours are not split out.
	 */
	public String getVideoLength() {
		int m = videoLength/60;
		int s = videoLength%60;
		return (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
	}
	
	@Override
	public String toString() {
		return id + " " + videoUrl;
	}
}
