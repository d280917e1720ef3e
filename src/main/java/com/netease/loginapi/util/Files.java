/*
 * File helpers for appending, copying, moving, deleting and creating files. A nested Cache2 keeps
 * objects as JSON strings in a private SharedPreferences file. copy relies on readable to check
 * the source, append relies on ensureExist to create what is missing, and cut is copy followed by
 * deleting the source. In Cache2, saveObject and loadObject key each entry by a class's canonical
 * name and reach storage only through writeString and readString.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.util.json.SJson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class Files implements MethodReserved
{
    public static void append(File file, String content) throws Exception
    {
        // Missing parent directories and the file are created first. The true flag makes
        // FileWriter add to the end instead of truncating.
        ensureExist(file);
        final BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
        try
        {
            writer.write(content);
            writer.flush();
        }finally {
            writer.close();
        }
    }

    /**
     *
     * @param src 源文件路径
     * @param dst 目标文件路径
     * @return null 失败，否则返回复制目标文件目标文件描述符
     */
    public static File copy(final String src,final String dst) throws IOException
    {
        File dstF = null;

        // Copying a path onto itself would delete the source at the delete step below, so it is
        // refused up front.
        if(src != null && src.equals(dst))
            throw new IOException("复制和剪切操作的目标路径不可与原路径相同");
        // An empty destination, or a missing or unreadable source, returns null instead of
        // throwing.
        if(dst == null || dst.trim().length() == 0)
            return dstF;

        File srcF = readable(src);
        if(srcF == null)
            return dstF;

        dstF = new File(dst);

        // An existing destination is removed and recreated, so the copy starts from an empty file.
        // If createNewFile still fails, null is returned.
        if(dstF.exists())
            dstF.delete();

        dstF.getParentFile().mkdirs();

        if(!dstF.createNewFile())
            return null;

        FileInputStream s = new FileInputStream(srcF);
        FileOutputStream d;
        // If opening the output fails, the input stream is closed before rethrowing.
        try
        {
            d = new FileOutputStream(dstF);
        }catch (IOException e)
        {
            s.close();
            throw e;
        }

        final byte[] buffer = new byte[8192];
        int readLen = 0;
        try
        {
            // Copies in 8192-byte chunks until read returns -1. Both streams are closed in
            // finally, whether the loop succeeds or throws.
            while((readLen = s.read(buffer)) != -1)
            {
                d.write(buffer, 0, readLen);
            }
            d.flush();
        }catch (IOException ioe)
        {
            throw ioe;
        }finally {
            s.close();
            d.close();
        }
        return dstF;
    }

    /**
     * 剪切路径src到dst
     * @param src
     * @param dst
     * @return 目标文件描述符,失败返回 null
     * @throws IOException
     */
    public static File cut(final String src,final String dst) throws IOException
    {
        File answer = copy(src, dst);
        // The source is deleted only after copy returned a file. The delete result is not checked,
        // so a failed delete leaves both files.
        if(answer != null)
        {
            new File(src).delete();
        }
        return answer;
    }

    /**
     * 删除文件
     * @param path
     * @return
     *      true - 成功
     *      false - 文件路径无效或文件无法操作
     */
    public static boolean delete(final String path)
    {
        boolean answer = false;
        if(!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            // canWrite is false for a file that does not exist, so missing or read-only paths
            // return false without an attempt.
            if(file != null && file.canWrite())
                answer = file.delete();
        }
        return answer;
    }


    public static void dumpText(File to,String text) throws IOException
    {
        if(to == null || text == null)
            return;
        // Without the append flag, FileWriter replaces existing content. Unlike append, no parent
        // directories are created here.
        BufferedWriter writer = new BufferedWriter(new FileWriter(to));
        try
        {
            writer.write(text);
        }finally {
            writer.close();
        }
    }

    public static synchronized void empty(long maxSizeToDel, long minSizeToCache, File from)
    {
        long delUpLength = Math.min(maxSizeToDel, from.length());
        long cacheUpLength = Math.min(minSizeToCache, from.length());
    }

    /**
     * 确保文件存在,如果不存在那么就建立它
     * @param file
     */
    public static void ensureExist(File file)throws IOException
    {
        if(file == null)
            return;
        //文件所在目录也是需要检查的
        File parentDir = file.getParentFile();
        // Parent directories are made first, because createNewFile fails when the directory is
        // missing. The results of mkdirs and createNewFile are ignored.
        if(parentDir != null && (!parentDir.exists() || !parentDir.isDirectory()))
        {
            parentDir.mkdirs();
        }
        if(!file.isFile() || !file.exists())
        {
            file.createNewFile();
        }
    }

    public static File getExternalFile(String path)
    {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * 读取可读文件
     * @param path
     * @return
     *      null - 该文件路径不存在或不可读
     */
    public static File readable(String path)
    {
        File answer = null;
        if(!TextUtils.isEmpty(path))
        {
            File testFile = new File(path);
            // The File is returned only if it exists and can be read. An empty path or a failed
            // check yields null.
            if(testFile.exists())
                if(testFile.canRead())
                    return testFile;
        }
        return answer;
    }

    public static class Cache2
    {
        public final static String CACHE_NAME = "urs_cache";

        public static File getDebugConfigFile()
        {
            File configFile = null;
            if(NEConfig.SDK_DEBUG)
            {
                configFile = new File(Environment.getExternalStorageDirectory(), "nelsdk.cfg");
                // Parsed as (a && b) || c. Since configFile is non-null here, the file is kept
                // only if it exists and is a regular file.
                if(configFile != null && !configFile.exists() || !configFile.isFile())
                    configFile = null;
            }
            return configFile;
        }


        public static File getLogDir(Context anyContext)
        {
            File logDir;
            // Without a context the log directory goes under external storage; with one it goes in
            // the app's private files directory. Either way it is created if missing.
            if(anyContext == null)
            {
                logDir = new File(Environment.getExternalStorageDirectory(), "urs_sdk_log");
            }else
            {
                logDir = new File(anyContext.getFilesDir(), "urs_sdk_log");
            }
            //检查目录
            if(!logDir.exists() || !logDir.isDirectory())
                logDir.mkdirs();
            return logDir;
        }

        public static <T> T loadObject(Context context, Class<?> forValidInstance)
        {
            T answer = null;
            if(Commons.notNull(context , forValidInstance))
            {
                // The key is the canonical class name, matching saveObject, so an object reads
                // back only through the class it was saved as.
                answer = loadObjectByKey(context ,
                        forValidInstance.getCanonicalName(),
                        forValidInstance);
            }
            return answer;
        }

        public static <T> T loadObjectByKey(Context context, String key, Class<?> objectType)
        {
            T answer = null;
            if(Commons.notNull(context, key, objectType))
            {
                String txt = readString(context ,key);
                if(!TextUtils.isEmpty(txt))
                {
                    try{
                        // A JSON parse failure is logged and yields null. The cast to T is
                        // unchecked, so a wrong T fails at the caller's assignment.
                        answer = (T) SJson.fromJson(txt, objectType);
                    }catch (Exception e)
                    {
                        Trace.pStack(Cache2.class, e);
                    }
                }
            }
            return answer;
        }

        /**
         * 读取指定键的字符串配置项
         * @param context
         * @param key
         * @return
         */
        public static String readString(final Context context, final String key)
        {
            String answer = null;
            try
            {
                // A missing key gives null, and any exception from the preferences is logged and
                // also yields null.
                answer = getPreferences(context).getString(key, null);
            }catch (Exception e)
            {
                Trace.pStack(Cache2.class, e);
                LogDump.of(context).e(Cache2.class, "SP Read failed:" + e.getMessage());
            }
            return answer;
        }

        /**
         * 保存对象
         * @param context
         * @param obj
         * @return
         */
        public static boolean saveObject(final Context context, final Object obj)
        {
            boolean answer = false;
            if(Commons.notNull(context, obj))
            {
                // Keyed by the runtime class of obj, so a subclass instance is stored under the
                // subclass name.
                answer = saveObjectByKey(context, obj.getClass().getCanonicalName(), obj);
            }
            return answer;
        }

        public static boolean saveObjectByKey(final Context context,final String key, final Object obj)
        {
            boolean answer = false;
            if(Commons.notNull(context, key , obj))
            {
                String text = SJson.toJson(obj);
                answer = writeString(context, key , text);
            }
            return answer;
        }

        public static SharedPreferences getPreferences(Context context)
        {
            return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        }

        public static boolean writeString(Context context, String key, Object value)
        {
            // Starts true, so a null or empty context or key writes nothing yet returns true. Only
            // an exception or a failed commit gives false.
            boolean answer = true;
            try
            {
                if(Commons.notEmpty(context, key))
                {
                    // A null value is stored as "", and any other value through its toString.
                    // commit writes at once and reports whether the write succeeded.
                    value = value == null ? "" : value;
                    answer = getPreferences(context).edit().putString(key, value.toString()).commit();
                }
            }catch (Exception e)
            {
                answer = false;
                Trace.pStack(Cache2.class ,e);
                LogDump.of(context).e(Cache2.class, "SP Write failed:" +e.getMessage());
            }
            return answer;
        }
    }
}
