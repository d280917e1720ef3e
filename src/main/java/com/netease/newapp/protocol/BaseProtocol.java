package com.netease.newapp.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseProtocol {

    private static HashMap<String, List<BaseProtocol>> handlers = new HashMap<String, List<BaseProtocol>>();

    protected static String sourceDetailUrl = "Other";
    protected static String sourceDetailTitle = "Other";
    protected static String sourceDetailGameName = "Other";
    protected static String sourceTag = "Other";
    protected static String sourceDetailType = "Other";
    protected static String sourceListName = "Other";

    static {
        register(new FactoryProtocol());
        register(new LabelProtocol());
        register(new FilterResultProtocol());
        register(new GameDetailDataReadyProtocol());
        register(new ActivityProtocol());
        register(new GameRedirectProtocol());
        register(new ErrorProtocol());
        register(new AppreciateDetailProtocol());
        register(new BrowserProtocol());
        register(new GameDetailProtocol());
        register(new HomePageProtocol());
        register(new IllustrateProtocol());
        register(new FollowedRootProtocol());
        register(new UpDetailProtocol());
        register(new ProveProtocol());
        register(new PicSetProtocol());
        register(new CommentProtocol());
    }

    protected static void register(BaseProtocol protocol) {
        List<BaseProtocol> protocols = handlers.get(protocol.getPattern());
        if (protocols == null) {
            protocols = new ArrayList<BaseProtocol>();
            handlers.put(protocol.getPattern(), protocols);
        }
        protocols.add(protocol);
    }

    public static void setSourceTag(String tag) {
        sourceTag = tag;
    }

    public static void setSourceListName(String listName) {
        sourceListName = listName;
    }

    public static void setSourceDetailType(String detailType) {
        sourceDetailType = detailType;
    }

    public static boolean dispatch(Context context, String url,
                                   String detailUrl, String detailTitle, String detailGameName) {
        sourceDetailUrl = detailUrl;
        sourceDetailTitle = detailTitle;
        sourceDetailGameName = detailGameName;
        if (TextUtils.isEmpty(url))
            return false;
        Uri uri = Uri.parse(url);
        if (!"".equals(uri.getScheme()))
            return false;
        String pattern = uri.getHost();
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            pattern += path;
        }
        List<BaseProtocol> protocols = handlers.get(pattern);
        if (protocols == null || protocols.isEmpty())
            return false;
        for (BaseProtocol handler : protocols) {
            if (handler.handle(url, context)) {
                return true;
            }
        }
        return false;

    }

    protected abstract String getPattern();

    // 处理完整的 url，处理成功返回 true
    protected abstract boolean handle(String param, Context context);

}
