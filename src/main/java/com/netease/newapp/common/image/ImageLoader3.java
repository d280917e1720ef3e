/*
 * Wraps image loading behind many convenience calls, most of which funnel into the long loadImage
 * overload. That overload turns its nullable arguments into request options on a builder from
 * ImageLoader2.get and sends the result into an ImageView or a BaseTarget. A static flag is shared
 * by every instance and refreshed from AppSettings on each getInstance call. When set and the
 * device is off Wi-Fi, it switches loads that do not force high quality to cache-only. Size-aware
 * variants wait for the view's pre-draw callback so they can write its real width and height into
 * a URL template before loading. showFile, loadBlurImage and loadBitmap build their requests
 * directly and skip that shared path.
 */
package com.netease.newapp.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class ImageLoader3 {
    /**
     * Shared by all instances. When true and Wi-Fi is not connected, loads that do not force high
     * quality are served from cache only. getInstance overwrites it on every call, so a value set
     * through setLowQualityEnabled lasts only until the next getInstance.
     */
    private static boolean lowQualityEnabled = false;

    /**
     * ImageLoaderFactory, in the same package, calls this constructor directly.
     */
    @Inject
    ImageLoader3() {
    }

    /**
     * Refreshes the low-quality flag from the Wi-Fi-only setting before returning the loader
     * provided by the application's component, so the application must already exist when this is
     * called.
     */
    public static ImageLoader3 getInstance() {
        setLowQualityEnabled(AppSettings.isDownloadImgAndPlayOnlyWifi());
        return MyApplication.getInstance().getAppComponent().getImageLoader();
    }

    public static void setLowQualityEnabled(boolean enable) {
        lowQualityEnabled = enable;
    }

    /**
     * Each option left null either falls back to a default or is skipped. The request goes into
     * callback when one is given, otherwise into imageView.
     */
    public void loadImage(
        String url,
        ImageView imageView,
        boolean centerCrop,
        boolean fitCenter,
        TransitionOptions transform,
        RequestListener listener,
        Drawable placeHolderDrawable,
        Drawable errorDrawable,
        DiskCacheStrategy diskCacheStrategy,
        Boolean skipMemoryCache,
        Integer width,
        Integer height,
        BaseTarget<Drawable> callback,
        Float thumb,
        boolean forceHighQuality) {
        // A null URL never reaches the builder. The error drawable (possibly null, which clears
        // the view) is set on the view, or reported to the callback if there is no view; with
        // neither, nothing happens.
        if (null == url) {
            if (null != imageView) {
                imageView.setImageDrawable(errorDrawable);
            } else if (null != callback) {
                callback.onLoadFailed(errorDrawable);
            }
            return;
        }
        RequestBuilder builder;
        // forceHighQuality wins over the cache-only mode. With it false, lowQualityEnabled true
        // and no Wi-Fi, onlyRetrieveFromCache(true) makes the request fail instead of using the
        // network when the image is not already cached.
        if (forceHighQuality) {
            builder = ImageLoader2.get(MyApplication.getContext()).load(url);
        } else if (lowQualityEnabled && !NetworkUtils.isWifiConnected()) {
            //使用低质量图片
            builder = ImageLoader2.get(MyApplication.getContext()).asDrawable().onlyRetrieveFromCache(true).load(url);
        } else {
            builder = ImageLoader2.get(MyApplication.getContext()).load(url);
        }
        // Both flags may be set; the two transforms are then applied in this order, centre crop
        // first.
        if (centerCrop) {
            builder.apply(RequestOptions.centerCropTransform());
        }
        if (fitCenter) {
            builder.apply(RequestOptions.fitCenterTransform());
        }
        if (null != transform) {
            builder.transition(transform);
        }
        if (null != placeHolderDrawable) {
            builder.apply(RequestOptions.placeholderOf(placeHolderDrawable));
        }
        if (null != errorDrawable) {
            builder.apply(RequestOptions.errorOf(errorDrawable));
        }
        if (null != listener) {
            builder.listener(listener);
        }
        // A null strategy falls back to AUTOMATIC and a null skipMemoryCache to false, so callers
        // passing null keep normal disk and memory caching.
        if (null != diskCacheStrategy) {
            builder.apply(RequestOptions.diskCacheStrategyOf(diskCacheStrategy));
        } else {
            builder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC));
        }
        // The size override needs both dimensions; with only one given, the target's own size
        // decides.
        if (null != width && null != height) {
            builder.apply(RequestOptions.overrideOf(width, height));
        }
        if (null != skipMemoryCache) {
            builder.apply(RequestOptions.skipMemoryCacheOf(skipMemoryCache));
        } else {
            builder.apply(RequestOptions.skipMemoryCacheOf(false));
        }
        // A thumb of 0.3 first shows a copy loaded at 30% of the final size while the full image
        // loads.
        if (null != thumb) {
            builder.thumbnail(thumb.floatValue());
        }
        // Applied to every request here: RGB_565 decoding takes two bytes per pixel instead of
        // four where the image allows it, and hardware bitmaps are not used.
        builder.apply(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
        // A callback takes precedence; imageView is used only when callback is null.
        if (null != callback) {
            builder.into(callback);
        } else {
            builder.into(imageView);
        }

    }

    /**
     * Crops and fits, uses the placeholder colour for both the loading and error states, and
     * forces high quality so the cache-only mode is ignored.
     */
    public void showImage(String url, ImageView imageView) {
        loadImage(
            url, imageView, true, true,
            null, null, MyApplication.getContext().getResources().getDrawable(R.color.imagePlaceHolder), MyApplication.getContext().getResources().getDrawable(R.color.imagePlaceHolder), null, null, null, null,
            null, 0.3f, true);
    }

    public void showImageNoCrop(String url, ImageView imageView) {
        loadImage(
            url, imageView, false, false,
            null, null, null, null, null, null, null, null,
            null, 0.3f, false);
    }

    /**
     * 将{@link File}转换为{@link ImageView}
     */
    public void showFile(File model, ImageView target, int width, int height, boolean lowQuality) {
        // Goes straight to the builder, so loadImage's null check and cache-only mode do not
        // apply. The file is decoded at width by height, with a 30% thumbnail first.
        ImageLoader2.get(target.getContext()).load(model).apply(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig().override(width, height)).thumbnail(0.3f).into(target);
    }

    public void showImageWithFlags(String url, ImageView imageView, boolean centerCrop, boolean fitCenter) {
        loadImage(
            url, imageView, centerCrop, fitCenter,
            null, null, null, null, null, null, null, null,
            null, 0.3f, false);
    }

    /**
     * A resource id of zero or below means no placeholder or no error drawable, rather than a
     * lookup.
     */
    public void showImageWithResources(String url, ImageView imageView, boolean centerCrop, boolean fitCenter, int placeId, int errorHolderId) {
        loadImage(
            url, imageView, centerCrop, fitCenter,
            null, null, placeId <= 0 ? null : MyApplication.getContext().getResources().getDrawable(placeId), errorHolderId <= 0 ? null : MyApplication.getContext().getResources().getDrawable(errorHolderId), null, null, null, null,
            null, 0.3f, false);
    }

    public void showImageWithDrawables(String url, ImageView imageView, Drawable placeHolder, Drawable errorHolder) {
        loadImage(
            url, imageView, false, false,
            null, null, placeHolder, errorHolder, null, null, null, null,
            null, 0.3f, false);
    }

    public void showImageWithResIds(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageWithDrawables(url, imageView, placeId <= 0 ? null : MyApplication.getContext().getResources().getDrawable(placeId), errorHolderId > 0 ? MyApplication.getContext().getResources().getDrawable(errorHolderId) : null);
    }

    /**
     * Uses a fixed quality value of 50. The URL's size comes from the view at pre-draw time,
     * through the RecyclerView overload of showImage.
     */
    public void showImageSized(String url, ImageView imageView, int width, int height) {
        showImageWithQuality(url, imageView, 50, width, height);
    }

    /**
     * Defers loading until the view's next pre-draw, when its size is known. It then fills the
     * URL's {width}/{height} placeholders and loads through showImageWithResIds.
     */
    public void showImage(String url, final ImageView imageView, final RecyclerView recyclerView, final int placeId, final int errorHolderId) {
        ViewTreeObserver observer = null;
        if (recyclerView != null) {
            observer = recyclerView.getViewTreeObserver();
        }
        // Weak references stop a pending listener from keeping the views alive if they are dropped
        // before drawing.
        final WeakReference imageViewWeakReference = new WeakReference<>(imageView);
        final WeakReference recyclerViewWeakReference = new WeakReference<>(recyclerView);
        final ViewTreeObserver imageViewViewTreeObserver = imageView.getViewTreeObserver();
        // A listener left by an earlier call on the same view, such as a rebound list row, is
        // removed first so only the latest URL gets loaded.
        ViewTreeObserver.OnPreDrawListener preDrawListener = (ViewTreeObserver.OnPreDrawListener) imageView.getTag(R.id.preDrawListenerId);
        if (preDrawListener != null) {
            if (observer != null) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            imageViewViewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }
        // 绘制前取得ImageView实际宽高，替换url中的{width}/{height}后再加载
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // If the view has been collected, nothing loads. Otherwise the listener removes
                // itself and clears the tag, so it fires only once.
                if (imageViewWeakReference.get() != null) {
                    ImageView image = (ImageView) imageViewWeakReference.get();
                    image.getViewTreeObserver().removeOnPreDrawListener(this);
                    image.setTag(R.id.preDrawListenerId, null);
                    if (recyclerViewWeakReference.get() != null) {
                        ((RecyclerView) recyclerViewWeakReference.get()).getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    final int actualWidth = image.getWidth();
                    final int actualHeight = image.getHeight();
                    // Example: template a.jpg?fop=imageView/0/w/{width}/h/{height}/g/50 on a 300
                    // by 200 view becomes a.jpg?fop=imageView/0/w/300/h/200/g/50.
                    String realUrl = url.replace("{width}", "" + actualWidth).replace("{height}", "" + actualHeight);
                    showImageWithResIds(realUrl, image, placeId, errorHolderId);
                }
                // Returning false cancels the current drawing pass.
                return false;
            }
        };
        imageViewViewTreeObserver.addOnPreDrawListener(preDrawListener);
        // The tag lets the next call on this view find and remove this listener.
        imageView.setTag(R.id.preDrawListenerId, preDrawListener);
    }

    public void showImageWithQuality(String url, ImageView imageView, RecyclerView recyclerView, int g, int imageWidth, int imageHeight) {
        // Example: g=50 appends ?fop=imageView/0/w/{width}/h/{height}/g/50, and the braces are
        // filled at pre-draw. Ids of 0 mean no placeholder or error drawable.
        String urlWithSizeQuality = url + "?fop=imageView/0/w/{width}/h/{height}/g/" + g;
        showImage(urlWithSizeQuality, imageView, recyclerView, 0, 0);
    }

    public void showImageWithQuality(String url, ImageView imageView, int g, int imageWidth, int imageHeight) {
        showImageWithQuality(url, imageView, null, g, imageWidth, imageHeight);
    }

    public void showImageCropped(String url, ImageView imageView, RecyclerView recyclerView, int crop, int placeId, int errorHolderId) {
        // Same deferred path, with mode 1 and the caller's crop value after /c/.
        String urlWithSizeQuality = url + "?fop=imageView/1/w/{width}/h/{height}/c/" + crop;
        showImage(urlWithSizeQuality, imageView, recyclerView, placeId, errorHolderId);
    }

    public void showImageCropped(String url, ImageView imageView, RecyclerView recyclerView, int placeId, int errorHolderId) {
        // Uses a fixed template with mode 0 and c/p50 in place of a caller-supplied crop value.
        String urlWithSizeQuality = url + "?fop=imageView/0/w/{width}/h/{height}/c/p50";
        showImage(urlWithSizeQuality, imageView, recyclerView, placeId, errorHolderId);
    }

    public void showImageCropped(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageCropped(url, imageView, null, placeId, errorHolderId);
    }

    public void showImageWithDrawable(String url, ImageView imageView, Drawable drawable) {
        showImageWithDrawables(url, imageView, drawable, drawable);
    }

    /**
     * resId is looked up without checking it, unlike the id overloads that treat zero or below as
     * no drawable.
     */
    public void showImageWithResId(String url, ImageView imageView, int resId) {
        showImageWithDrawable(url, imageView, MyApplication.getContext().getResources().getDrawable(resId));
    }

    /**
     * Delivers to a BaseTarget without a thumbnail. It forces high quality, so the cache-only mode
     * never applies.
     */
    public void fetchImage(String URL, BaseTarget<Drawable> elementCallback) {
        loadImage(
            URL, null, true, true,
            null, null, null, null, null, null, null, null,
            elementCallback, null,
            true);
    }

    public void fetchImageDefault(String url, BaseTarget<Drawable> callback) {
        fetchImageWithFlags(url, true, true, callback);
    }

    /**
     * Unlike fetchImage, forceHighQuality is false here. Off Wi-Fi with the flag set, only cached
     * images arrive, and a cache miss reaches the target as a load failure.
     */
    public void fetchImageWithFlags(String url, boolean centerCrop, boolean fitCenter, BaseTarget<Drawable> callback) {
        loadImage(
            url, null, centerCrop, fitCenter,
            null, null, null, null, null, null, null, null,
            callback, null, false);
    }

    public void displayImage(String url, ImageView imageView) {
        showImageNoCrop(url, imageView);
    }

    public void displayImageWithHolder(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageWithResIds(url, imageView, placeId, errorHolderId);
    }

    public void loadImage(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageWithResIds(url, imageView, placeId, errorHolderId);
    }

    /**
     * Avatar, circle and background loads take the same path as showImageWithResIds, with no shape
     * transform applied.
     */
    public void loadAvatar(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageWithResIds(url, imageView, placeId, errorHolderId);
    }

    public void loadCircleImage(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageWithResIds(url, imageView, placeId, errorHolderId);
    }

    public void loadBackgroundImage(String url, ImageView imageView, int placeId, int errorHolderId) {
        showImageWithResIds(url, imageView, placeId, errorHolderId);
    }

    /**
     * 按 1/radius 的尺寸解码, 放大显示即为模糊效果
     */
    public void loadBlurImage(String url, ImageView imageView, int radius, int placeId, int errorHolderId) {
        // Example: radius 4 decodes at 0.25 of the target size, and radius 0 or below is clamped
        // to 1, which is full size. Bypasses loadImage, so there is no null-URL handling or
        // cache-only mode.
        ImageLoader2.get(MyApplication.getContext()).load(url).apply(RequestOptions.sizeMultiplierOf(1f / Math.max(1, radius)).placeholder(placeId).error(errorHolderId)).into(imageView);
    }

    public void loadImage(String url, ImageView imageView, boolean centerCrop, boolean fitCenter) {
        showImageWithFlags(url, imageView, centerCrop, fitCenter);
    }

    public void loadImageWithFallback(String url, ImageView imageView, boolean centerCrop, boolean fitCenter, int placeId, int errorHolderId) {
        showImageWithResources(url, imageView, centerCrop, fitCenter, placeId, errorHolderId);
    }

    /**
     * Same as showCroppedImage; both forward to the crop-value overload of showImageCropped.
     */
    public void loadRoundedImage(String url, ImageView imageView, RecyclerView recyclerView, int crop, int placeId, int errorHolderId) {
        showImageCropped(url, imageView, recyclerView, crop, placeId, errorHolderId);
    }

    public void showCroppedImage(String url, ImageView imageView, RecyclerView recyclerView, int crop, int placeId, int errorHolderId) {
        showImageCropped(url, imageView, recyclerView, crop, placeId, errorHolderId);
    }

    public void loadDrawable(String url, BaseTarget<Drawable> callback) {
        fetchImageDefault(url, callback);
    }

    public void loadIntoTarget(String url, boolean centerCrop, boolean fitCenter, BaseTarget<Drawable> callback) {
        fetchImageWithFlags(url, centerCrop, fitCenter, callback);
    }

    public void showImageOptions(String url, boolean centerCrop, boolean fitCenter, BaseTarget<Drawable> callback) {
        fetchImageWithFlags(url, centerCrop, fitCenter, callback);
    }

    /**
     * 使用glide写法
     */
    public void loadBitmap(Context context, String url, int width, int heigth, BaseTarget<Bitmap> elementCallback) {
        // Bitmap request on the caller's context at width by height, with a half-size thumbnail.
        // Like loadBlurImage, it does not check the cache-only mode.
        RequestBuilder<Bitmap> requestBuilder = ImageLoader2.get(context).asBitmap().load(url).override(width, heigth).thumbnail(0.5f);

        requestBuilder.into(elementCallback);
    }
}
