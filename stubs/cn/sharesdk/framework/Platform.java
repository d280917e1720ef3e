/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: a share target.
 * share(params) sends nothing anywhere; it checks the request and reports it to the registered
 * listener at once: onError when the request lacks what its share type needs, else the outcome
 * ShareSDK.setNextResult asked for (default: onComplete). */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    /** The fields of one share request, as the app fills them. */
    public static class ShareParams {
        private int shareType;
        private String title, text, titleUrl, url, imageUrl, imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void share(ShareParams params) {
        ShareSDK.record(this, params);
        String missing = missing(params);
        int result = ShareSDK.takeNextResult();
        if (listener == null) {
            return;
        }
        if (missing != null) {
            listener.onError(this, ACTION_SHARE, new Throwable(getName() + ": " + missing));
        } else if (result == ShareSDK.RESULT_CANCEL) {
            listener.onCancel(this, ACTION_SHARE);
        } else if (result == ShareSDK.RESULT_ERROR) {
            listener.onError(this, ACTION_SHARE, new Throwable(getName() + ": share failed"));
        } else {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("platform", getName());
            listener.onComplete(this, ACTION_SHARE, res);
        }
    }

    /** What the request lacks for its share type, or null when it is complete. */
    private static String missing(ShareParams p) {
        if (p == null) {
            return "no share params";
        }
        if (p.getShareType() == SHARE_IMAGE) {
            return empty(p.getImagePath()) && empty(p.getImageUrl()) ? "no image" : null;
        }
        if (p.getShareType() == SHARE_WEBPAGE) {
            return empty(p.getUrl()) && empty(p.getTitleUrl()) ? "no url" : null;
        }
        return empty(p.getText()) && empty(p.getTitle()) ? "no text" : null;
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
