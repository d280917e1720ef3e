/*
 * Builds the per-account index directory under the SDK root, e.g. account abc gives
 * rootPath/abc/lucene/index, and logs it on every call.
 */
package com.netease.nimlib.lucene.index;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.SdkPaths;
import com.netease.nimlib.log.LogUtil;

public final class IndexPath {

    public static String getIndexPath() {
        String path = SdkPaths.rootPath + "/" + SdkEnvironment.getAccount() + "/lucene/index";
        LogUtil.info("LuceneIndex", "lucene index path=" + path);
        return path;
    }
}
