package com.netease.loginapi.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.netease.loginapi.image.cache.disc.LocalPathTranslator;

public class TaskInput implements Cloneable {

    public static final String AFTERPREFIX_SEP = "@";

    public static final int LOCAL = 1;
    public static final int REMOTE = 2;
    public static final int RES = 3;

    public int executeMode;

    public int who;
    // the original url.
    public String uri;
    public Object pkg;
    private String imageId;
    public Object params;
    private Object defBitmap;
    private Object errorBitmap;
    public int picSrc;
    // when set, the image id carries a suffix after AFTERPREFIX_SEP
    public String afterPrefix;
    public boolean memoryAccess;
    // anim
    public Animation anim;
    public boolean callableResultCanOverride;
    ImageCompressArgs compressArgs;
    public ImageReader.Callable callable;

    public boolean notCacheInMem;
    public boolean notCacheToDisk;

    /* defaults */
    private static ImageCompressArgs IMAGE_COMPRESS_ARGS;
    private static LocalPathTranslator LOCAL_PATH_TRANSLATOR;

    private LocalPathTranslator pathTranslator;

    private Progressable progressable;

    public ImageTransformer transformer;

    public static void setDefaultPathTranslator(LocalPathTranslator t) {
        LOCAL_PATH_TRANSLATOR = t;
    }

    public static void setImageCompressArgs(ImageCompressArgs args) {
        IMAGE_COMPRESS_ARGS = args;
    }

    public TaskInput() {
        executeMode = LOCAL;
        picSrc = REMOTE;
        memoryAccess = true;
    }

    public TaskInput(String imageURL, int who, String imageId) {
        this(imageURL, who, imageId, null);
    }

    public TaskInput(String imageURL, int who, String imageId, Object pkg) {
        this();

        this.uri = imageURL;
        this.who = who;
        this.imageId = imageId;
        this.pkg = pkg;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TaskInput input = (TaskInput) super.clone();
        input.compressArgs = compressArgs == null ? null : (ImageCompressArgs) compressArgs.clone();
        return input;
    }


    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TaskInput) {
            TaskInput otherInput = (TaskInput) o;
            if (otherInput.getImageId() != null) {
                return ((TaskInput) o).getImageId().equals(getImageId());
            }
        }
        return super.equals(o);
    }

    public ImageCompressArgs getCompressArgs() {
        return compressArgs == null ? getDefaultCompressArgs() : compressArgs;
    }

    public Object getDefaultBitmap() {
        return defBitmap;
    }

    public ImageCompressArgs getDefaultCompressArgs() {
        return IMAGE_COMPRESS_ARGS == null ? new ImageCompressArgs(ImageCompressArgs.CompressMode.ICON_MIDDLE, Bitmap.Config.RGB_565) : IMAGE_COMPRESS_ARGS;
    }

    public Object getErrorBitmap() {
        return errorBitmap;
    }

    public String getImageId() {
        return imageId;
    }

    public LocalPathTranslator getLocalPathTranslator() {
        return pathTranslator == null ? LOCAL_PATH_TRANSLATOR : pathTranslator;
    }

    public Progressable getProgressable() {
        return progressable;
    }

    @Override
    public int hashCode() {
        return getImageId() == null ? super.hashCode() : getImageId().hashCode();
    }

    public String resolveRawImageId() {
        if (!TextUtils.isEmpty(afterPrefix)) {
            int slashIndex = getImageId().lastIndexOf(AFTERPREFIX_SEP);
            if (slashIndex <= 0) {
                return getImageId();
            } else {
                return getImageId().substring(0, slashIndex);
            }
        }

        return getImageId();
    }

    public void setDefaultBitmap(Bitmap defaultImage) {
        defBitmap = defaultImage;
    }

    public void setDefaultDrawable(int defaultRes) {
        if (defaultRes > 0) {
            defBitmap = defaultRes;
        }
    }

    public void setDefaultDrawable(Drawable defaultImage) {
        defBitmap = defaultImage;
    }

    public void setErrorBitmap(Bitmap errorImage) {
        errorBitmap = errorImage;
    }

    public void setErrorDrawable(int errorRes) {
        if (errorRes > 0) {
            errorBitmap = errorRes;
        }
    }

    public void setErrorDrawable(Drawable errorImage) {
        errorBitmap = errorImage;
    }

    public TaskInput setImageId(String id) {
        this.imageId = id;
        return this;
    }

    public void setLocalPathTranslator(LocalPathTranslator pathTranslator) {
        this.pathTranslator = pathTranslator;
    }

    public void setProgressable(Progressable progressable) {
        this.progressable = progressable;
    }
}
