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
    public final ImageRequestOptions b(boolean flag) {
        return (ImageRequestOptions) super.b(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions c(boolean flag) {
        return (ImageRequestOptions) super.c(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions c(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.c(drawable);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions a(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions d(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.d(drawable);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions b(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions d(boolean flag) {
        return (ImageRequestOptions) super.d(flag);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return c();
    }

    @Override
    @CheckResult
    public final <T> ImageRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions format(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions f() {
        return (ImageRequestOptions) super.f();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions g() {
        return (ImageRequestOptions) super.g();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions h() {
        return (ImageRequestOptions) super.h();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions i() {
        return (ImageRequestOptions) super.i();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions j() {
        return (ImageRequestOptions) super.j();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions k() {
        return (ImageRequestOptions) super.k();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    public final ImageRequestOptions l() {
        return (ImageRequestOptions) super.l();
    }

    @Override
    @CheckResult
    public final ImageRequestOptions apply(@NonNull RequestOptions options) {
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public final ImageRequestOptions m() {
        return (ImageRequestOptions) super.m();
    }

    @Override
    public final ImageRequestOptions n() {
        return (ImageRequestOptions) super.n();
    }
}
