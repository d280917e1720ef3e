/*
 * Subclass of Glide's RequestOptions whose overrides only narrow return types, so chained calls
 * keep the ImageRequestOptions type. Each cast holds because the superclass returns either this
 * object or, when auto-clone is on, a clone, and cloning keeps the runtime class. The class is
 * final, so no further subclass can change that.
 */
package com.netease.newapp.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    public final ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions useAnimationPool(boolean flag) {
        // Chooses whether animated resources decode on their own dedicated executor.
        return (ImageRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions onlyRetrieveFromCache(boolean flag) {
        // When true, the load fails instead of fetching from the source if the resource is not
        // cached.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses what is written to and read from the disk cache.
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        // Shown while loading; the int overload takes a drawable resource id instead.
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions error(@Nullable Drawable drawable) {
        // Shown if the load fails; the int overload takes a drawable resource id instead.
        return (ImageRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions error(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions skipMemoryCache(boolean flag) {
        // When true, this request bypasses the memory cache.
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions override(int width, int height) {
        // Uses a fixed pixel size instead of the target view's size.
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions signature(@NonNull Key signature) {
        // Adds a key that is mixed into the cache key, so a changed signature forces a fresh load.
        return (ImageRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions clone() {
        // Returns an unlocked copy that can be changed without touching this object.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    public final <T> ImageRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // Sets one typed Option value that decoders and encoders read.
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        // Restricts decoding to the given resource class.
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions format(@NonNull DecodeFormat format) {
        // Chooses the pixel format used for decoded bitmaps.
        return (ImageRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions disallowHardwareConfig() {
        // Stops decoded bitmaps from using the hardware configuration.
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        // Chooses how images are downsampled toward the target size.
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalCenterCrop() {
        // The optional variants skip resource types the transformation cannot handle instead of
        // failing, unlike centerCrop and fitCenter.
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies a custom bitmap transformation to the loaded image.
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions dontAnimate() {
        // Turns off the transition animation when the image arrives.
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions apply(@NonNull RequestOptions options) {
        // Copies settings from the given options into this one and keeps this type for chaining.
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public final ImageRequestOptions lock() {
        // After locking, any change throws IllegalStateException; clone yields a copy that can be
        // modified.
        return (ImageRequestOptions) super.lock();
    }

    @Override
    public final ImageRequestOptions autoClone() {
        // With auto-clone on, each later change applies to a fresh clone and returns it, leaving
        // this object unchanged.
        return (ImageRequestOptions) super.autoClone();
    }
}
