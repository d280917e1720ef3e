/*
 * Copies files and asset trees to the file system. copyAssets walks an asset path recursively,
 * building child paths with joinPath, and writes each leaf asset through copyStream; it can leave
 * existing targets untouched. copyFile copies one plain file and reports success as a boolean
 * instead of throwing.
 */
package com.netease.newapp.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    private Context context;
    public FileCopier(Context context) {
        this.context = context;
    }

    /**
     * Joins two path pieces, adding a separator only when neither side already has one there: "a/"
     * with "b", "a" with "/b" and "a" with "b" all give "a/b". Returns null when either piece is
     * null or empty.
     */
    private static String joinPath(String uri, String lastSegment) {
        String fullPath = null;
        if(!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(lastSegment))
        {
            boolean hasTrailingSlash = false;
            if(uri.length() > 0 && uri.charAt(uri.length() - 1) == File.separatorChar)
            {
                hasTrailingSlash = true;
            }

            boolean hasLeadingSlash = false;
            if(!hasTrailingSlash)
            {
                if(lastSegment.length() > 0 && lastSegment.charAt(0) == File.separatorChar)
                {
                    hasLeadingSlash = true;
                }
            }
            else
            {
                // A trailing separator on the first piece counts like a leading one on the second,
                // so no separator is added.
                hasLeadingSlash = true;
            }

            if(hasLeadingSlash)
            {
                fullPath = uri + lastSegment;
            }
            else
            {
                String pathWithSeperator = uri + File.separatorChar;
                fullPath = pathWithSeperator + lastSegment;
            }
        }
        return fullPath;
    }


    public static boolean copyFile(final File fromFile, final File toFile) {
        boolean bResult = false;
        // A missing source, or one that is a directory, returns false without touching the target.
        if(fromFile.exists() && fromFile.isFile())
        {
            InputStream fis = null;
            OutputStream fos = null;
            try {
                fis = new FileInputStream(fromFile);
                fos = new FileOutputStream(toFile);
                int readLen = 0;
                byte[] byteBuffer = new byte[2048];
                while ((readLen = fis.read(byteBuffer)) != -1) {
                    fos.write(byteBuffer, 0, readLen);
                }
                fos.flush();
                bResult = true;
            } catch (final IOException e) {
                e.printStackTrace();
                bResult = false;
            } finally {
                // Each stream is closed in its own try, so a failing close on the input still lets
                // the output close.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return  bResult;
    }
    public void copyAssets(String assetsPath, String targetPath, boolean isChangeProtect) throws IOException {
        if (TextUtils.isEmpty(assetsPath) || TextUtils.isEmpty(targetPath)) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        String subFiles[] = assetManager.list(assetsPath);
        // AssetManager.list returns no entries for a plain asset file, so an empty listing is
        // treated as a leaf to copy; otherwise the method recurses into each entry.
        if (subFiles.length == 0) {
            File file = new File(targetPath);
            // With isChangeProtect set, an existing target file is kept as it is and the asset is
            // not written over it.
            if (isChangeProtect && file.exists()) {
                return;
            }
            File parentFile = file.getParentFile();
            parentFile.mkdirs();

            file.createNewFile();
            InputStream is = assetManager.open(assetsPath);
            FileOutputStream fos;
            // If opening the output fails, the asset stream that is already open is closed before
            // the exception is rethrown.
            try {
                fos = new FileOutputStream(file);
            } catch (IOException e) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            copyStream(is, fos);
            return;
        }

        for (String subFile : subFiles) {
            String nextAssetsPath = joinPath(assetsPath, subFile);
            String nextTargetPath = joinPath(targetPath, subFile);
            copyAssets(nextAssetsPath, nextTargetPath, isChangeProtect);
        }

    }

    /**
     * Closes both streams on success and on error, so callers must not use them afterwards.
     */
    public static void copyStream(final InputStream fromStream, final OutputStream toStream) throws IOException {
        final byte[] byteBuffer = new byte[4096];
        try {
            int readLen = 0;
            while ((readLen = fromStream.read(byteBuffer)) != -1) {
                toStream.write(byteBuffer, 0, readLen);
            }
            toStream.flush();
        } finally {
            fromStream.close();
            toStream.close();
        }
    }
}
