/*
 * Static entry point for image loading, backed by one lazily created ImageReader over
 * RUBitmapCache. name and fromRes start a TaskBuilder around a TaskInput, and the fluent setters
 * fill that input in. create then fixes the URI from the default URL builder, a given builder, a
 * literal string or a resource id. The returned ImageTask appends query pairs once, to http(s)
 * URIs only, then hands the input to the reader through into(View), into(BitmapSetter) or read.
 * The other static methods forward listener registration, cache control, aborting and callable
 * results to that same reader.
 */
package com.netease.loginapi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.image.cache.disc.LocalPathTranslator;
import com.netease.loginapi.image.cache.memory.BitmapMemoryCache;
import com.netease.loginapi.image.cache.memory.impl.RUBitmapCache;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.message.BasicNameValuePair;
import com.netease.urs.android.http.utils.parameter.ParameterUtils;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for building and running image tasks.
 */
public class Image {

    /**
     * The single instance exists only to hold the reader field; its private constructor prevents
     * other instances.
     */
    private static Image sSingletone = new Image();
    private ImageReader mReader = null;
    /**
     * This template is cloned into each TaskBuilder created after it is set. Builders created
     * earlier keep their own inputs.
     */
    private static TaskInput DEFAULT_TASKINPUT = null;
    /**
     * Only the no-argument create() uses this builder, and that call fails if it is unset.
     */
    private static ImageURLBuilder DEFAULT_URL_BUILDER = null;

    private Image() {}

    public static void setDefaultTaskInput(TaskInput defaultTaskInput) {
        DEFAULT_TASKINPUT = defaultTaskInput;
    }

    public static void setDefaultImageURLBuilder(ImageURLBuilder defaultBuilder) {
        DEFAULT_URL_BUILDER = defaultBuilder;
    }

    public static class TaskBuilder {
        private ImageReader reader;
        private TaskInput taskInput;
        private List<NameValuePair> urlQueryPairs;

        private TaskBuilder(ImageReader reader, String imageId) {
            if (DEFAULT_TASKINPUT != null) {
                try {
                    // If cloning throws CloneNotSupportedException, taskInput stays null and the
                    // next check builds a fresh TaskInput.
                    taskInput = (TaskInput) DEFAULT_TASKINPUT.clone();
                } catch (CloneNotSupportedException ignore) {}
            }
            if (taskInput == null) {
                taskInput = new TaskInput();
            }
            this.reader = reader;

            // The image id is null for builders started by fromRes.
            taskInput.setImageId(imageId);
        }

        public class ImageTask {
            /**
             * This flag makes repeated into or read calls on the same task append the query only
             * once.
             */
            private boolean getParamsAppended = false;

            void appendGetParams() {
                if (getParamsAppended) {
                    return;
                }
                getParamsAppended = true;
                String queryString = TaskBuilder.this.urlQuery();
                if (!TextUtils.isEmpty(queryString) && (taskInput.uri != null && (taskInput.uri.startsWith("http://") || taskInput.uri.startsWith("https://")))) {
                    if (TaskBuilder.this.taskInput.uri.contains("?")) {
                        taskInput.uri += ("&" + queryString);
                    } else {
                        taskInput.uri += ("?" + queryString);
                    }
                }
            }

            public void into(View view) 
            {
                appendGetParams();
                // The builder's own TaskInput is passed on, so setters called on the builder after
                // create still affect later into or read calls. The URI, however, was already
                // fixed by create.
                TaskBuilder.this.reader.jobFrom(view, taskInput);

            }

            public void into(BitmapSetter setter) {
                appendGetParams();
                TaskBuilder.this.reader.jobFrom(setter, taskInput);

            }

            public void read() {
                appendGetParams();
                TaskBuilder.this.reader.read(taskInput);
            }

        }

        /**
         * @see com.netease.loginapi.image.ImageCompressArgs.CompressMode
         */
        public TaskBuilder setCompressMode(ImageCompressArgs.CompressMode compressMode)
        {
            return setCompressArgs(new ImageCompressArgs(compressMode));
        }

        /**
         * @see com.netease.loginapi.image.ImageCompressArgs.CompressMode
         * @see android.graphics.Bitmap.Config
         */
        public TaskBuilder setCompressMode(ImageCompressArgs.CompressMode compressMode, Bitmap.Config config)
        {
            return setCompressArgs(new ImageCompressArgs(compressMode, config));
        }

        public TaskBuilder setCompressArgs(ImageCompressArgs args) {
            taskInput.compressArgs = args;
            return this;
        }

        public TaskBuilder fromLocal() {
            taskInput.picSrc = 1;
            return this;
        }

        public TaskBuilder notAccessMemory() {
            taskInput.memoryAccess = false;
            return this;
        }

        /**
         * @param pkg carried by reference, not copied
         */
        public TaskBuilder carry(Object pkg) {
            taskInput.pkg = pkg;
            return this;
        }

        public TaskBuilder setAnimation(Animation anim) {
            taskInput.anim = anim;
            return this;
        }

        public TaskBuilder setImageTransformer(ImageTransformer transformer) {
            taskInput.transformer = transformer;
            return this;
        }

        public TaskBuilder notCacheInMem() {
            taskInput.notCacheInMem = true;
            return this;
        }

        public TaskBuilder notCacheToDisk() {
            taskInput.notCacheToDisk = true;
            return this;
        }

        public TaskBuilder fadeIn(int ms) {
            // The view fades from 0.2 alpha up to fully opaque over the given number of
            // milliseconds.
            AlphaAnimation alpha = new AlphaAnimation(0.2F, 1.0F);
            alpha.setDuration(ms);
            return setAnimation(alpha);
        }

        public TaskBuilder setLocalPathTranslater(LocalPathTranslator ptt) {
            taskInput.setLocalPathTranslator(ptt);
            return this;
        }

        public TaskBuilder setProgressable(Progressable progressable) {
            taskInput.setProgressable(progressable);
            return this;
        }

        public TaskBuilder setErrorBitmap(Bitmap bitmap) {
            taskInput.setErrorBitmap(bitmap);
            return this;
        }

        public TaskBuilder setErrorDrawable(int resId) {
            taskInput.setErrorDrawable(resId);
            return this;
        }

        public TaskBuilder setErrorDrawable(Drawable drawable) {
            taskInput.setErrorDrawable(drawable);
            return this;
        }

        public TaskBuilder setDefaultBitmap(Bitmap bitmap) {
            taskInput.setDefaultBitmap(bitmap);
            return this;
        }

        public TaskBuilder setDefaultDrawable(int resId) {
            taskInput.setDefaultDrawable(resId);
            return this;
        }

        public TaskBuilder setDefaultDrawable(Drawable drawable) {
            taskInput.setDefaultDrawable(drawable);
            return this;
        }

        public TaskBuilder concurrent() {
            taskInput.executeMode = 2;
            return this;
        }

        public TaskBuilder setOwner(int who) {
            taskInput.who = who;
            return this;
        }

        public TaskBuilder setCallable(ImageReader.Callable callable) {
            return setCallable(callable, false);
        }

        /**
         * set the callable and whether its result can be overridden by a later request for the same image id
         */
        public TaskBuilder setCallable(ImageReader.Callable callable, boolean callableResultCanOverride) {
            taskInput.callable = callable;
            taskInput.callableResultCanOverride = callableResultCanOverride;
            return this;
        }

        /**
         * removes this task's image id from the memory cache, if an image id is set
         */
        public TaskBuilder reload() {
            if (!TextUtils.isEmpty(taskInput.getImageId())) {
                // The cached bitmap is evicted immediately, when reload is called, rather than
                // when the task runs. With an empty image id, nothing is removed.
                getImageReader().getBitmapCache().remove(taskInput.getImageId());
            }
            return this;
        }

        public TaskBuilder requestParams(Object params) {
            taskInput.params = params;
            return this;
        }

        /**
         * add a query pair that is appended to http(s) uris of this image task
         */
        public TaskBuilder addURLQueryPair(String key, Object value) {
            if (urlQueryPairs == null) {
                urlQueryPairs = new ArrayList<NameValuePair>();
            }
            // The value is converted with toString, so a null value throws NullPointerException.
            // The pair is stored without encoding.
            urlQueryPairs.add(new BasicNameValuePair(key, value.toString()));
            return this;
        }

        public TaskBuilder setURLQueryParams(ArrayList<NameValuePair> pairs) {
            // The caller's list replaces any pairs added earlier and is kept by reference, so a
            // later addURLQueryPair adds into that same list.
            urlQueryPairs = pairs;
            return this;
        }

        public TaskBuilder setURLQueryParams(Parameterizable params) {
            urlQueryPairs = ParameterUtils.toNameValuePairs(params);
            return this;
        }

        /**
         * Joins pairs as name=value with '&' and no encoding; for example, a=1 and b=2 give
         * "a=1&b=2". A null or empty list gives null, so no query is appended.
         */
        private String urlQuery() {
            String result = null;
            StringBuilder sb = null;
            if (urlQueryPairs != null) {
                for (NameValuePair p : urlQueryPairs) {
                    if (sb != null) {
                        sb.append("&");
                    } else {
                        sb = new StringBuilder();
                    }
                    sb.append(p.getName()).append("=").append(p.getValue());

                }
                result = sb != null ? sb.toString() : null;
            }
            return result;
        }

        public ImageTask create() {
            // setDefaultImageURLBuilder must be called first, or this create throws
            // NullPointerException.
            if (DEFAULT_URL_BUILDER == null) {
                throw new NullPointerException("DefaultImageURLBuilder Not Set");
            }
            // The URL builder sees the TaskInput as it stands now, so setters that affect the URL
            // must be called before create.
            taskInput.uri = DEFAULT_URL_BUILDER.url(taskInput);
            return new ImageTask();
        }

        public ImageTask create(ImageURLBuilder builder) {
            taskInput.uri = builder.url(taskInput);
            return new ImageTask();
        }

        public ImageTask create(String uri) {
            taskInput.uri = uri;
            return new ImageTask();
        }

        public ImageTask create(int resId) {
            if (getContext() == null) {
                throw new NullPointerException("The Global Context Has Not Been Set!");
            }
            notCacheToDisk();
            taskInput.picSrc = 3;
            taskInput.compressArgs = null;
            return create("res://" + resId);
        }

    }

    /**
     * register read listener
     *
     * @see ImageReader.OnImageReadListener
     */
    public static void register(ImageReader.OnImageReadListener listener) {
        getImageReader().register(listener);
    }

    /**
     * unregister read listener
     *
     * @see ImageReader.OnImageReadListener
     */
    public static void unregister(ImageReader.OnImageReadListener listener) {
        getImageReader().unregister(listener);
    }

    public static void registerBindListener(ImageReader.OnImageBindListener listener) {
        getImageReader().registerBindListener(listener);
    }

    public static void unregisterBindListener(ImageReader.OnImageBindListener listener) {
        getImageReader().unregisterBindListener(listener);
    }

    public static TaskBuilder fromRes() {
        return new TaskBuilder(getImageReader(), null);
    }

    /**
     * to set image id
     *
     * @param imageId the uri, or self define if u use self cache
     */
    public static TaskBuilder name(Object imageId) {
        return name(imageId, null);
    }

    /**
     * @see #name(Object) description
     *
     * @param afterPrefix appended to the image id, e.g the same bitmap apply to different scene
     */
    public static TaskBuilder name(Object imageId, String afterPrefix) {
        // A null id becomes "" and the suffix is left off, though afterPrefix is still stored on
        // the input. Otherwise a non-empty afterPrefix follows an '@', so name("u", "big") gives
        // the id "u@big".
        if (imageId == null) {
        	imageId = "";

        }else if(TextUtils.isEmpty(afterPrefix) == false){
            imageId = imageId.toString() + "@" + afterPrefix;
        }
        
        TaskBuilder builder = new TaskBuilder(getImageReader(), imageId.toString());
        builder.taskInput.afterPrefix = afterPrefix;
        return builder;
    }

    public static Context getContext() {
        return URSdk.getContext();
    }

    static ImageReader getImageReader() {
        // The reader is created on first use and again after destroy has cleared it, and each new
        // reader starts with RUBitmapCache.get().
        if (sSingletone.mReader == null) {
            sSingletone.mReader = new ImageReader(RUBitmapCache.get());
        }
        return sSingletone.mReader;
    }

    public static void clearMemoryCache() {
        // This clears the cache of the current reader, creating the reader first if none exists.
        getImageReader().getBitmapCache().clear();
    }

    public static void setImageCache(BitmapMemoryCache memoryCache) {
        // The replacement cache lasts only as long as this reader; after destroy, the new reader
        // goes back to RUBitmapCache.get().
        getImageReader().setBitmapCache(memoryCache);
    }

    public static void destroy() {
        try {
            getImageReader().destory();
            // The reader reference is cleared only when destory() returns normally. If it throws,
            // the exception is logged and the old reader is kept.
            sSingletone.mReader = null;
        } catch (Exception e) {
            Trace.pStack(Image.class, e);
        }
    }

    public static Bitmap readMemory(String imageId) {
        return getImageReader().getBitmapCache().get(imageId);
    }

    public static void abort() {
        getImageReader().abortAll();
    }

    public static void clearCallableResult() {
        getImageReader().clearCallableResult();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCallableResult(String imageViewId) {
        // The cast is unchecked, so asking for the wrong type T fails with ClassCastException in
        // the caller, not here.
        return (T) getImageReader().getCallableResult(imageViewId);
    }

    @SuppressWarnings("unchecked")
    public static <T> T removeCallableResult(String imageViewId) {
        return (T) getImageReader().removeCallableResult(imageViewId);
    }

}
