/*
 * Unchecked exception for the image code that carries a severity level, NORMAL unless a
 * constructor sets one.
 */
package com.netease.loginapi.image;

/** 图像组件异常 */
public class ImageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum SeriousLevel {
		NORMAL, SERIOUS
	}

	private SeriousLevel mSeriousLevel = SeriousLevel.NORMAL;

	public ImageException(SeriousLevel level, String detailMessage) {
		super(detailMessage);
		mSeriousLevel = level;
	}

	public ImageException(Throwable throwable, SeriousLevel level) {
		super(throwable);
		mSeriousLevel = level;
	}

	public SeriousLevel getSeriousLevel() {
		return mSeriousLevel;
	}

	public ImageException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Returns an ImageException unchanged and wraps any other exception at NORMAL level.
	 */
	public static ImageException from(Exception e) {
		return (e instanceof ImageException ? (ImageException) e
				: new ImageException(e, SeriousLevel.NORMAL));
	}
}
