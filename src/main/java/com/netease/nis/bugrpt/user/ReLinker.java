/*
 * Loads a native library with up to three fallbacks. It first tries the normal System.loadLibrary
 * lookup, then loads a copy that unpackLibrary extracts from the APK's lib/<abi>/ entry into the
 * app's private lib directory, then puts that directory at the front of the class loader's native
 * search path through reflection and retries by name. Each failure is recorded with
 * CrashHandler.leaveBreadcrumb instead of being thrown, so the breadcrumb trail is the only record
 * of which step failed. getLibFile fixes the single on-disk path that extraction writes and
 * loading reads. All members are static and no state is kept between calls.
 */
package com.netease.nis.bugrpt.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nis.bugrpt.CrashHandler;

import dalvik.system.PathClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings("deprecation")
public class ReLinker {
    /**
     * Name passed to Context.getDir; the zip entry paths in unpackLibrary spell lib as a literal
     * and do not use this constant.
     */
    private static final String LIB_DIR_NAME = "lib";
    /**
     * Bounds two separate loops in unpackLibrary: up to five tries to open the APK as a zip, then
     * up to five extraction attempts.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Copy chunk size for copyStream; a 10000-byte library is copied in three reads of 4096, 4096
     * and 1808 bytes.
     */
    private static final int BUFFER_SIZE = 4096;

    private ReLinker() {}

    /**
     * Tries three ways in order and stops at the first that succeeds. Apart from the argument
     * checks and a MissingLibraryException from unpackLibrary, every failure ends in a breadcrumb
     * and the method returns normally, so a caller cannot tell from the return whether the library
     * was loaded.
     */
    public static void loadLibrary(final Context context, final String library) {
        if (context == null) {
            throw new IllegalArgumentException("Given context is null");
        }

        if (TextUtils.isEmpty(library)) {
            throw new IllegalArgumentException("Given library is either null or empty");
        }
        try {
            // First attempt: the platform lookup in the app's installed native library
            // directories.
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            new StringBuilder("loadLibrary failed:").append(e.toString());
            CrashHandler.leaveBreadcrumb("ReLinker: System.loadLibrary[1] failed,"
                    + e.toString());

            // The library is extracted again each time, so a copy left by an earlier run (an older
            // version, or a partial file) is replaced.
            File lib = getLibFile(context, library);
            unpackLibrary(context, library);
            try {
                // Runs even when unpacking wrote nothing; the load then fails and the third step
                // runs.
                System.load(lib.getAbsolutePath());
            } catch (UnsatisfiedLinkError e1) {
                new StringBuilder("load failed:").append(e1.toString());
                CrashHandler.leaveBreadcrumb("ReLinker: System.load[2] failed,"
                        + e1.toString());
                // Third attempt: the extracted file's directory goes first in the class loader's
                // native search path, so loading by the short name can find the copy there.
                try {
                    // inject the directory where the so is stored into the native library path
                    injectNativeDirectory(context, new File(lib.getParent()));
                    // System.loadLibrary should be able to find our so now
                    System.loadLibrary(library);
                } catch (UnsatisfiedLinkError e2) {
                    new StringBuilder("loadLibrary failed again:").append(e2.toString());
                    CrashHandler.leaveBreadcrumb("ReLinker: System.loadLibrary[3] failed,"
                            + e2.toString());
                }
            }
        }
    }

    /**
     * Android creates this directory if needed, with an app_ prefix inside the app's data
     * directory; MODE_PRIVATE limits access to the app's own user.
     */
    private static File getLibDir(Context context) {
        return context.getDir(LIB_DIR_NAME, Context.MODE_PRIVATE);
    }

    private static File getLibFile(Context context, String libName) {
        // Turns a short name into the platform file name, for example foo into libfoo.so on
        // Android; the zip entry and the extracted file both use this name.
        libName = System.mapLibraryName(libName);
        File libDir = getLibDir(context);
        return new File(libDir, libName);
    }

    /**
     * Returns ABIs in the device's order of preference, so unpackLibrary tries the best match
     * first. On API 21 and later it uses SUPPORTED_ABIS; otherwise CPU_ABI, followed by CPU_ABI2
     * when that is set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String[] getSupportedAbis() {
        String abis[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.SUPPORTED_ABIS.length > 0) {
            abis = Build.SUPPORTED_ABIS;
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            abis = new String[]{Build.CPU_ABI};
        }
        return abis;
    }

    /**
     * Copies the library's zip entry from the installed APK to getLibFile's path. Opening the zip
     * and extracting are each retried up to MAX_RETRY_COUNT times. A missing entry throws instead
     * of retrying, and a run where every attempt fails returns quietly.
     */
    private static void unpackLibrary(Context context, String libName) {
        ZipFile zip = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Opening is retried up to five times with no delay; each IOException resets zip to
            // null so a failed open is never used.
            for (int i=0;i<MAX_RETRY_COUNT;++i) {
                try {
                    zip = new ZipFile(new File(info.sourceDir), ZipFile.OPEN_READ);
                    break;
                }
                catch (IOException e) {
                    zip = null;
                    continue;
                }
            }

            // When all five opens failed, only a breadcrumb is left and no file is written.
            if (null != zip) {
                for (int i=0;i<MAX_RETRY_COUNT;++i) {
                    // The ABI list is read again on every attempt.
                    String abis[] = getSupportedAbis();
                    ZipEntry lib = null;
                    String tmp = null;
                    for (String abi : abis) {
                        // Entry names follow the APK layout, for example lib/arm64-v8a/libfoo.so.
                        // tmp keeps the last name tried, and that is the name reported when
                        // nothing matches.
                        tmp = "lib" + File.separatorChar + abi + File.separatorChar + System.mapLibraryName(libName);
                        lib = zip.getEntry(tmp);
                        if (lib != null) {
                            break;
                        }
                    }
                    if (lib == null) {
                        // tmp stays null only when the ABI list is empty. The exception is not
                        // caught here, so it leaves both loops and loadLibrary after the finally
                        // block closes the zip.
                        if (null == tmp) {
                            throw new MissingLibraryException(libName);
                        }
                        // fall back to the armeabi directory
                        String fallback = "lib" + File.separatorChar + "armeabi" + File.separatorChar  + System.mapLibraryName(libName);
                        // Falls back to the armeabi entry; if that is absent too, the exception
                        // carries the last ABI path tried, not the fallback path.
                        lib = zip.getEntry(fallback);
                        if (lib == null) {
                            CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] missing library:" + fallback);
                            throw new MissingLibraryException(tmp);
                        }
                    }

                    boolean error = false;

                    File outputFile = getLibFile(context, libName);
                    // The old file is removed first so that createNewFile reports a fresh file and
                    // a partial copy from an earlier attempt is not reused; if creation fails, the
                    // next attempt starts.
                    outputFile.delete();
                    try {
                        if (!outputFile.createNewFile()) {
                            CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] unpackLibrary: createNewFile failed");
                            continue;
                        }
                    } catch (IOException e) {
                        CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] unpackLibrary: createNewFile IOException");
                        continue;
                    }

                    InputStream in = null;
                    FileOutputStream out = null;
                    // Copy errors set error instead of continuing, so the finally block still
                    // closes both streams before the next attempt.
                    try {
                        in = zip.getInputStream(lib);
                        out = new FileOutputStream(outputFile);
                        copyStream(in, out);
                    } catch (FileNotFoundException e) {
                        CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] unpackLibrary: FileNotFoundException");
                        error = true;
                    } catch (IOException e) {
                        CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] unpackLibrary: copy IOException");
                        error = true;
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }

                    if (!error) {
                        // A missing or empty file after a clean copy counts as a failure, and
                        // another attempt follows.
                        if (!outputFile.exists() || outputFile.length() == 0) {
                            CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] outputFile invalid");
                            error = true;
                        }
                    }
                    if (!error) {
                        CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] unpackLibrary: Library Entry:"
                                + lib.getName());
                        CrashHandler.leaveBreadcrumb("[" + (i + 1) + "] unpackLibrary: Out So Path:"
                                + outputFile.getAbsolutePath());

                        // Readable and executable by all users (ownerOnly false) and writable by
                        // the owner. The break ends the retries once a good copy exists. If all
                        // five attempts fail, the method returns without throwing and System.load
                        // in loadLibrary reports the failure.
                        outputFile.setReadable(true, false);
                        outputFile.setExecutable(true, false);
                        outputFile.setWritable(true);
                        break;
                    }
                }
            }
            else
            {
                CrashHandler.leaveBreadcrumb("zip is null");
            }

        } finally {
            // The zip is closed on every exit, including a thrown MissingLibraryException.
            try {
                if (null != zip) {
                    zip.close();
                }
            } catch (IOException ignored) {
                // ignored
            }
        }
    }

    /**
     * Copies until read returns -1, writing only the r bytes read each time. IOExceptions go to
     * the caller, which marks the attempt failed. Neither stream is closed here.
     */
    private static void copyStream(InputStream from, OutputStream to)
            throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
        }
    }

    /**
     * Skips null so that streams that were never opened can be passed in; close errors are
     * dropped.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Unchecked, so it passes through loadLibrary without a throws clause; the message is a
     * library name or a zip entry path.
     */
    private static class MissingLibraryException extends RuntimeException {
        public MissingLibraryException(String name)
        {
            super(name);
        }
    }

    /**
     * Puts nativeLibraryDir at the front of the loader's pathList.nativeLibraryDirectories so that
     * it is searched before the existing entries. A field holding a File array and one holding an
     * ArrayList are both handled. Any reflection or cast failure, such as a loader that is not a
     * PathClassLoader, is caught and left as a breadcrumb.
     */
    public static void injectNativeDirectory(final Context context,
                                     final File nativeLibraryDir) {

        // Without BaseDexClassLoader the method does nothing.
        boolean preDexLoaderAvailable = isDexLoaderPresent();

        try {
            if (preDexLoaderAvailable) {
                PathClassLoader classloader = (PathClassLoader) context.getClassLoader();
                Field pathListField = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
                pathListField.setAccessible(true);
                final Object pathList = pathListField.get(classloader);

                Field nativeLibraryDirectoriesField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
                nativeLibraryDirectoriesField.setAccessible(true);

                Object libArray = nativeLibraryDirectoriesField.get(pathList);
                if (libArray instanceof Object[])
                {
                    File libArrayObj[] = (File[]) libArray;
                    new StringBuilder("old libs array:").append(Arrays.toString(libArrayObj));
                    // Skipping a directory that is already present keeps repeated calls from
                    // adding it twice; equality is File.equals on the path.
                    if (!containsItem(libArrayObj, nativeLibraryDir))
                    {
                        // Builds a copy one slot longer, for example [a, b] with d becomes [d, a,
                        // b], where new index i takes old index i - 1; the new array then replaces
                        // the field value.
                        File[] tmp = (File[]) Array.newInstance(File.class, libArrayObj.length + 1);
                        Array.set(tmp, 0, nativeLibraryDir);

                        for (int i = 1, len = tmp.length; i < len; ++i) {
                            Array.set(tmp, i, libArrayObj[i - 1]);
                        }

                        new StringBuilder("new libs array:").append(Arrays.toString(tmp));
                        nativeLibraryDirectoriesField.set(pathList, tmp);
                    }
                } else if (libArray instanceof ArrayList) {
                    ArrayList tmpArrayList = (ArrayList) libArray;
                    if (tmpArrayList.indexOf(nativeLibraryDir) == -1)
                    {
                        for (File dir : (ArrayList<File>) tmpArrayList) {
                            new StringBuilder("old libs arraylist:").append(dir.toString());
                        }
                        // A new list with the directory first replaces the field; the existing
                        // list is not edited in place.
                        List<File> arrayList = new ArrayList<File>();
                        arrayList.add(nativeLibraryDir);
                        arrayList.addAll((ArrayList<File>) tmpArrayList);
                        for (File dir : arrayList) {
                            new StringBuilder("new libs arraylist:").append(dir.toString());
                        }
                        nativeLibraryDirectoriesField.set(pathList, arrayList);
                    }
                } else {
                    // Any other field type is left unchanged; a null field value throws here, and
                    // the catch below records that as a breadcrumb.
                    CrashHandler.leaveBreadcrumb("ReLinker: createNewNativeDir failed,Unknown type:" + libArray.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            CrashHandler.leaveBreadcrumb("injectNativeDirectory failed,"
                    + e.toString());
        }
    }

    /**
     * Linear scan that matches by identity or equals, so a null item matches only a null slot.
     */
    private static <T> boolean containsItem(T[] a, T item) {
        for (T t : a) {
            if (t == item || (item != null && item.equals(t))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same prepend as injectNativeDirectory but without the loader check and without the catch, so
     * reflection and cast failures reach the caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void injectLibDirectory(final Context context,
                                      final File nativeLibraryDir)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        PathClassLoader classloader = (PathClassLoader) context.getClassLoader();
        Field pathListField = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
        pathListField.setAccessible(true);
        final Object pathList = pathListField.get(classloader);

        Field nativeLibraryDirectoriesField = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectoriesField.setAccessible(true);

        Object libArray = nativeLibraryDirectoriesField.get(pathList);
        if (libArray instanceof Object[])
        {
            File libArrayObj[] = (File[]) libArray;
            new StringBuilder("old libs array:").append(Arrays.toString(libArrayObj));
            if (!containsItem(libArrayObj, nativeLibraryDir))
            {
                File[] tmp = (File[]) Array.newInstance(File.class, libArrayObj.length + 1);
                Array.set(tmp, 0, nativeLibraryDir);

                for (int i = 1, len = tmp.length; i < len; ++i) {
                    Array.set(tmp, i, libArrayObj[i - 1]);
                }

                new StringBuilder("new libs array:").append(Arrays.toString(tmp));
                nativeLibraryDirectoriesField.set(pathList, tmp);
            }
        } else if (libArray instanceof ArrayList) {
            ArrayList tmpArrayList = (ArrayList) libArray;
            if (tmpArrayList.indexOf(nativeLibraryDir) == -1)
            {
                for (File dir : (ArrayList<File>) tmpArrayList) {
                    new StringBuilder("old libs arraylist:").append(dir.toString());
                }
                List<File> arrayList = new ArrayList<File>();
                arrayList.add(nativeLibraryDir);
                arrayList.addAll((ArrayList<File>) tmpArrayList);
                for (File dir : arrayList) {
                    new StringBuilder("new libs arraylist:").append(dir.toString());
                }
                nativeLibraryDirectoriesField.set(pathList, arrayList);
            }
        } else {
            CrashHandler.leaveBreadcrumb("ReLinker: createNewNativeDir failed,Unknown type:" + libArray.getClass().getSimpleName());
        }
    }

    /**
     * Reads the private pathList field declared on BaseDexClassLoader from the given loader.
     */
    private static Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {
        Class baseDexClassLoaderClass =
                Class.forName("dalvik.system.BaseDexClassLoader");
        Field pathListField =
                baseDexClassLoaderClass.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        return pathListField.get(baseDexClassLoader);
    }

    /**
     * Reads a field declared directly on clazz, not an inherited one, from obj, even when that
     * field is private.
     */
    private static Object getFieldValue(final Object obj,
                                        final Class clazz,
                                        final String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * Checks by name whether the runtime has BaseDexClassLoader, whose pathList field the
     * injection code reads by reflection.
     */
    private static boolean isDexLoaderPresent() {
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
