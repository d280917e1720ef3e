/*
 * Sets the bitmap memory budgets: the cache gets a quarter of the maximum heap, or 10 MB when the
 * heap is unbounded. A single bitmap gets a tenth of the cache but never less than 1 MB, so a 256
 * MB heap gives 64 MB and 6.4 MB.
 */
package com.netease.loginapi.image;

public interface BitmapConstant {

	long MAX_CACHE_SIZE = Runtime.getRuntime().maxMemory() == Long.MAX_VALUE ? 
								CapacityUnit.MB.toByte(10) : Runtime.getRuntime().maxMemory() / 4;

	long MAX_BITMAP_SIZE =  Math.max(CapacityUnit.MB.toByte(1), MAX_CACHE_SIZE / 10);

}
