/*
 * Turns a compression mode, a mode-specific value and a preferred bitmap config into one scale
 * factor for an image of a given width and height. getScale picks the rule by mode. The
 * length-based and screen-based modes go through getSafeScale, which calls getScale again in
 * MAX_MEMORY mode to cap any enlargement. Screen sizes come from getScreenSize, which caches them
 * per instance.
 */
package com.netease.loginapi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.WindowManager;

import com.netease.loginapi.URSdk;

import java.lang.reflect.Field;

/**
 * 每个参数默认的模式为色彩模式是: {@link Bitmap.Config#RGB_565 RGB_565}; 异常抛出的默认是: {@link ImageException.SeriousLevel#NORMAL NORMAL}
 * 
 */
public class ImageCompressArgs implements Cloneable {

	/** 无压缩处理 */
	public static final int NO_COMPRESS = 0x0;
	/** 使图像的占用内存不能超过参数范围指定的大小 (单位 MB); 压缩算法根据这个参数确定图像缩放倍数 */
	public static final int MAX_MEMORY = 0x01;
	/** 使图像的最大边长不超过参数范围指定的长度 (单位 像素); 压缩算法根据这个参数确定图像缩放倍数 */
	public static final int MAX_LENGTH = 0x02;
	
	/** 使图像的宽度 尽量靠近 屏幕宽度 ，同时不能超过 屏幕宽度 */
	public static final int MATCH_SCREEN_WIDTH = 0x04;
	/** 使图像的高度 尽量靠近 屏幕高度 ，同时不能超过 屏幕高度 */
	public static final int MATCH_SCREEN_HEIGHT = 0x08;
	
	/** 根据 屏幕的 短边 自动压缩。是 大头像 */
	public static final int ICON_LARGE = 1 << 4;
	/** 根据 屏幕的 短边 自动压缩。是 中头像 */
	public static final int ICON_MIDDLE = 1 << 5;
	/** 根据 屏幕的 短边 自动压缩。是 小头像 */
	public static final int ICON_SMALL = 1 << 6;
	/** 根据 屏幕的 短边 自动压缩。是 小图标 */
	public static final int ICON_TINY = 1 << 7;

	/** 大头像压缩的 SCALE */
	public static final int ICON_LARGE_SCALE = 2;
	/** 中头像压缩的 SCALE */
	public static final int ICON_MIDDLE_SCALE = 4;
	/** 小头像压缩的 SCALE */
	public static final int ICON_SMALL_SCALE = 6;
	/** 图标压缩的 SCALE */
	public static final int ICON_TINY_SCALE = 8;
	
	/**
	 * Filled by the first getScreenSize call that finds a Context; clone copies this reference.
	 */
	private ImageSize screenSize;
	/**
	 * Marks an unset value; constructors that take only a CompressMode store it as mValue.
	 */
	private static final int INVALID = -1;
	/** 压缩模式 */
	int mMode = INVALID;
	/** 压缩参数 */
	float mValue = INVALID;
	/** 要求的色彩模式 */
	Bitmap.Config mPerferedConfig = PERFERED_CONFIG;
	
	/**
	 * Public and not final, so reassigning it changes the config of later instances that are built
	 * without one, and the fallback used by getPerferedConfig.
	 */
	public static Config PERFERED_CONFIG = Bitmap.Config.RGB_565;
	
	public enum CompressMode {
		NO_COMPRESS (ImageCompressArgs.NO_COMPRESS),
		MAX_MEMORY (ImageCompressArgs.MAX_MEMORY),
		MAX_LENGTH (ImageCompressArgs.MAX_LENGTH),
		MATCH_SCREEN_WIDTH (ImageCompressArgs.MATCH_SCREEN_WIDTH),
		MATCH_SCREEN_HEIGHT (ImageCompressArgs.MATCH_SCREEN_HEIGHT),
		ICON_LARGE (ImageCompressArgs.ICON_LARGE),
		ICON_MIDDLE (ImageCompressArgs.ICON_MIDDLE),
		ICON_SMALL(ImageCompressArgs.ICON_SMALL),
		ICON_TINY(ImageCompressArgs.ICON_TINY);

		public int modeCode;

		CompressMode(int modeCode) {
			this.modeCode = modeCode;
		}

		/**
		 * Scans the declared fields by reflection and keeps only enum constants. Returns the first
		 * one whose modeCode equals value, or null if none matches or reflection throws; for
		 * example 0x04 gives MATCH_SCREEN_WIDTH.
		 */
		public static CompressMode findEnum(int value) {
			try {
				Field enumConstants[] = CompressMode.class.getDeclaredFields();
				for (int i = 0; i < enumConstants.length; i++) {
					Field field = enumConstants[i];
					if (field.isEnumConstant() && field.get(null) instanceof CompressMode) {
						CompressMode enumConstant = (CompressMode) field
								.get(null);
						if (enumConstant.modeCode == value)
							return enumConstant;
					}
				}
			} catch (Exception e) {}
			return null;
		}
	}
	
	/**
	 * 
	 * @param mode : 压缩模式
	 * @param value : 压缩参数. 具体看每个压缩模式的注解
	 * @param perferedConfig : {@link Bitmap.Config#RGB_565 RGB_565}
	 * @throws ImageException : 压缩模式非法
	 */
	public ImageCompressArgs(int mode, float value, Config perferedConfig) {
		super();
		this.mMode = mode;
		this.mValue = value;
		this.mPerferedConfig = perferedConfig;
		// Only a negative mode is rejected. Value and config are not checked, and a null config is
		// replaced later by getPerferedConfig.
		if(mMode < 0){
			throw new ImageException("ImageCompressArgs输入参数非法");
		}
	}

	public ImageCompressArgs(CompressMode mode, Config perferedConfig){
		this(mode.modeCode, INVALID, perferedConfig);
	}
	public ImageCompressArgs(CompressMode mode, float value){
		this(mode.modeCode, value, PERFERED_CONFIG);
	}
	public ImageCompressArgs(CompressMode mode, float value, Config perferedConfig){
		this(mode.modeCode, value, perferedConfig);
	}
	public ImageCompressArgs(CompressMode mode){
		this(mode, PERFERED_CONFIG);
	}
	

	
	/** 屏幕最短的边长, 以及该边是否为高 (1 为高, 0 为宽) */
	private int[] getMinorLengthOfScreen(){
		ImageSize screenSize = getScreenSize();
		int min = Math.min(screenSize.width, screenSize.height);
		// On a square screen the width counts as the short side, so index 1 is 0.
		return new int[]{ min, min == screenSize.width ? 0 : 1};
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object other) {
		boolean equal = false;
		if(other != null && other instanceof ImageCompressArgs){
			ImageCompressArgs args = (ImageCompressArgs) other;
			// Configs are compared through getPerferedConfig, so a null config equals
			// PERFERED_CONFIG. Because == is used, a NaN value never matches.
			equal = (args.mMode == this.mMode && args.mValue == this.mValue
					&& args.getPerferedConfig() == this.getPerferedConfig());
		}else{
			equal = super.equals(other);
		}
		return equal;
	}

	@Override
	public int hashCode() {
		int result = mMode;
		// 0f and -0f are equal under ==, so both hash to 0 to stay consistent with equals.
		result = 31 * result + (mValue == 0f ? 0 : Float.floatToIntBits(mValue));
		result = 31 * result + getPerferedConfig().hashCode();
		return result;
	}
	
	public int getMode() {
		return mMode;
	}
	
	public Config getPerferedConfig() {
		return mPerferedConfig == null ? PERFERED_CONFIG : mPerferedConfig;
	}

	/** 图像不能过大; 所以计算不要越界 */
	float getSafeScale(int length, boolean isWidth, int width, int height, Config inConfig){
		// Example: length 1000 with isWidth true and width 500 gives 2.0, which would enlarge the
		// image.
		float scale = ((float)length) / (isWidth ? width : height);
		if(scale > 1.0f){
			// With height 400 the other side becomes 800, so the check is whether a 1000x800
			// bitmap fits MAX_BITMAP_SIZE.
			int temp = (int) (isWidth ? height * scale : width * scale);
			float extraInScale = getScale(ImageCompressArgs.MAX_MEMORY, 
				(float) 
				CapacityUnit.BYTE.toMB(BitmapUtils.MAX_BITMAP_SIZE),
				length,
				temp, 
				inConfig
			);
			// A memory factor below 1 reduces the enlargement but never below 1. For example,
			// 2.0×0.7 gives 1.4, while 2.0×0.4 gives 0.8, which is raised to 1.0. Reductions skip
			// this check.
			if(extraInScale < 1.0f){
				scale = scale * extraInScale;
				if(scale < 1.0f){
					scale = 1.0f;
				}
			}
		}
		return scale;
	}

	/**
	 * @param mode 压缩模式
	 * @param value: 压缩参数
	 * @param width : 图片原宽度
	 * @param height : 图片原高度
	 * @param inConfig : {@link Bitmap.Config#RGB_565 RGB_565}
	 * @return 计算得到的缩放系数
	 */
	public float getScale(int mode, float value, int width, int height, Config inConfig) {
		// Any mode that matches no case keeps 1.0.
		float scale = 1.0f;
		final int max = Math.max(width, height);
		final int[] minor;
		switch (mode) {
		
		case MAX_MEMORY: {// 内存占用不能超过 我们指定的vlaue
			long nowMemory = BitmapUtils.bitmapSize(width, height, inConfig);
			long maxMemory = CapacityUnit.MB.toByte(value);
			if (nowMemory > maxMemory) {
				// Memory grows with the square of the linear scale, hence the square root: 8 MB
				// against a 2 MB limit gives a ratio of 4 and a scale of 0.5.
				scale = (float) (1.d / Math.sqrt(((double) nowMemory) / maxMemory));
			}
			break;
		}
		case MAX_LENGTH: {// 最大边长指定为 value
			int maxPoint = (int) value;
			boolean byWidth = max == width;
			// If the longer side is already within value, the target is that side itself, so the
			// scale is 1 and the image is never enlarged. For example, 4000x3000 with value 1000
			// gives 0.25; a square image is measured by its width.
			int lengthPoint = max > value ? maxPoint : max;
			scale = getSafeScale(lengthPoint, byWidth, width, height, inConfig);
			break;
		}
		case MATCH_SCREEN_WIDTH: {// 使图像的宽度 尽量靠近 屏幕宽度 ，同时不能超过 屏幕宽度
			scale = getSafeScale(getScreenSize().width, true, width, height, inConfig);
			break;
		}
		case MATCH_SCREEN_HEIGHT: {// 使图像的高度 尽量靠近 屏幕高度 ，同时不能超过 屏幕高度
			scale = getSafeScale(getScreenSize().height, false, width, height, inConfig);
			break;
		}
		case ICON_LARGE :{// 根据 屏幕的 短边 自动压缩。是 大头像 
			minor = getMinorLengthOfScreen();
			// The screen's short side is divided by the icon scale and matched against the same
			// image side. On a 720x1280 screen this gives 360 for ICON_LARGE and 90 for ICON_TINY.
			scale = getSafeScale(minor[0] / ICON_LARGE_SCALE, minor[1] == 0, width, height, inConfig);
			break;
		}
		case ICON_MIDDLE :{// 根据 屏幕的 短边 自动压缩。是 中头像 
			minor = getMinorLengthOfScreen();
			scale = getSafeScale(minor[0] / ICON_MIDDLE_SCALE, minor[1] == 0, width, height, inConfig);
			break;
		}
		case ICON_SMALL :{// 根据 屏幕的 短边 自动压缩。是 小头像 
			minor = getMinorLengthOfScreen();
			scale = getSafeScale(minor[0] / ICON_SMALL_SCALE, minor[1] == 0, width, height, inConfig);
			break;
		}
		case ICON_TINY :{// 根据 屏幕的 短边 自动压缩。是 小图标 
			minor = getMinorLengthOfScreen();
			scale = getSafeScale(minor[0] / ICON_TINY_SCALE, minor[1] == 0, width, height, inConfig);
			break;
		}
		case NO_COMPRESS :{
			scale = 1.0f;
			break;
		}
		}
		return scale;
	}

	public ImageSize getScreenSize() {
		Context context = URSdk.getContext();
		// The fallback size is not cached, so a later call that has a Context still reads the real
		// display.
		if(context == null){
			// 无法获取 Context 时使用默认尺寸
			return new ImageSize(1280, 720);
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Once cached, the size is never refreshed for this instance.
		return screenSize == null ? (screenSize = new ImageSize(wm
				.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
				.getHeight())) : screenSize;
	}

	public float getValue() {
		return mValue;
	}
	
	public String toString(){
		// For an unknown code findEnum returns null, which prints as "null".
		return "压缩模式为:"+CompressMode.findEnum(mMode)+" 值为:"+mValue;
	}
}
