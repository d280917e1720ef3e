/*
 * Loads a native library once per process. It first tries the normal System.loadLibrary lookup.
 * When that throws UnsatisfiedLinkError, it copies the library file out of the app's own APK into
 * a private "lib" directory and loads it from that absolute path. The static loaded flag makes
 * later calls return at once, whatever library name they pass. extractLibrary opens the APK as a
 * zip with retries, picks the entry for the first supported ABI that has one, and rewrites the
 * target file from it.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.NELog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从 apk 包内提取 lib 库文件，并将其加载到内存中。
 */

public class NativeLibLoader {
    private static final String TAG = NativeLibLoader.class.getSimpleName();
    private static final int BUFFER_SIZE = 4096;
    private static final String LIB_DIR_NAME = "lib";
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Shared by all calls and set only after a load succeeds.
     */
    private static boolean loaded = false;

    private static File getLibDir(Context context) {
        return context.getDir(NativeLibLoader.LIB_DIR_NAME, Context.MODE_PRIVATE);
    }

    public static void loadLibrary(Context context, String libName){
        if (loaded) {
            Trace.p("Relinker", "SO Already Loaded");
            return;
        }

        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("Given library is empty");
        }

        try {
            System.loadLibrary(libName);
            Trace.p("Relinker", "Load library %s success", System.mapLibraryName(libName));
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Trace.pStack(TAG, e);

            // The context is needed only on the fallback path, so null is accepted as long as the
            // system load works.
            if (context == null) {
                throw new IllegalArgumentException("context is empty");
            }

            // For libName "foo" this is "libfoo.so" inside the app-private directory returned by
            // getDir for "lib".
            File libFile = getLibFile(context, libName);
            // A MissingLibraryException from extraction propagates out of loadLibrary and leaves
            // loaded false.
            extractLibrary(context, libName);

            // Loads by absolute path, bypassing the system library search that just failed.
            System.load(libFile.getAbsolutePath());

            loaded = true;
        }
    }

    /**
     * Close failures are only traced, so cleanup never replaces the outcome of the copy with an
     * exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Trace.pStack(NativeLibLoader.class, e);
            }
        }
    }

    /**
     * Copies until end of input without closing either stream; the callers close them.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int count = 0;
        while ((count = is.read(buf)) != -1) {
            os.write(buf, 0, count);
        }
    }

    private static File getLibFile(Context context, String lib) {
        String libFileName = System.mapLibraryName(lib);
        return new File(getLibDir(context), libFileName);
    }

    private static void extractLibrary(Context context, String lib) {
        InputStream is = null;
        FileOutputStream fos = null;
        ZipFile zipFile = null;
        try {
            File libFile = getLibFile(context, lib);
            ApplicationInfo appInfo = context.getApplicationInfo();

            int tries = 0;
            // The post-increment test runs the body at most five times, for tries 0 through 4. If
            // every attempt fails, zipFile stays null and nothing is extracted.
            while (tries++ < MAX_RETRY_COUNT) {
                try {
                    zipFile = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    NELog.e(TAG, "ioexception");
                }
            }

            if (zipFile != null) {
                tries = 0;
                while (tries++ < MAX_RETRY_COUNT) {
                    try {
                        ZipEntry zipEntry = null;
                        String libPath = null;

                        // For example, on a device listing arm64-v8a first, the first path tried
                        // is "lib/arm64-v8a/libfoo.so". If that entry is absent, the next ABI's
                        // folder is tried.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
                            for (String abi : Build.SUPPORTED_ABIS) {
                                libPath = "lib" + "/" + abi + "/" + System.mapLibraryName(lib);
                                zipEntry = zipFile.getEntry(libPath);
                                if (zipEntry != null) {
                                    break;
                                }
                            }
                        } else {
                            // Before Lollipop only the single primary ABI is checked.
                            libPath = "lib" + "/" + Build.CPU_ABI + "/" + System.mapLibraryName(lib);
                            zipEntry = zipFile.getEntry(libPath);
                        }

                        // MissingLibraryException is unchecked, so it escapes the IOException
                        // handler and the retry loop, while the finally blocks still close the
                        // streams and the zip.
                        if (zipEntry == null) {
                            // The given lib is missing
                            if (libPath != null) {
                                throw new MissingLibraryException(libPath);
                            }

                            throw new MissingLibraryException(lib);
                        }

                        // Any stale copy is deleted first so createNewFile can succeed. If
                        // createNewFile still returns false, the loop tries again without copying.
                        libFile.delete();
                        if (libFile.createNewFile()) {
                            is = zipFile.getInputStream(zipEntry);
                            fos = new FileOutputStream(libFile);
                            copyStream(is, fos);
                            // The streams are closed and nulled before the permissions are set, so
                            // the file is fully written and the finally block below has nothing
                            // left to close.
                            closeQuietly(is);
                            is = null;
                            closeQuietly(fos);
                            fos = null;
                            // The file is made readable and executable by everyone and writable by
                            // the owner only.
                            libFile.setReadable(true, false);
                            libFile.setExecutable(true, false);
                            libFile.setWritable(true);
                            break;
                        }
                    } catch (IOException e) {
                        // Do nothing
                    } finally {
                        closeQuietly(is);
                        is = null;
                        closeQuietly(fos);
                        fos = null;
                    }
                }
            }
        } finally {
            // Runs even when MissingLibraryException is thrown.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Trace.pStack(NativeLibLoader.class, e);
                }
            }
        }
    }

    /**
     * Unchecked, so it can leave extractLibrary and loadLibrary without being declared; its
     * message is the zip path that was looked up.
     */
    static class MissingLibraryException extends RuntimeException {
        public MissingLibraryException(String detailMessage) {
            super(detailMessage);
        }
    }
}
