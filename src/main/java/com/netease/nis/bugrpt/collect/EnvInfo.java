/*
 * Two static environment probes that act only when the caller passes the CrashHandler class name.
 * One scans the process memory map for the native library, and the other reads a version string
 * through reflection. For any other name, and on failure, they return false or an empty string.
 */
package com.netease.nis.bugrpt.collect;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public final class EnvInfo
{
    public static boolean isNativeLoaded(String class_name)
    {
        boolean result = false;

        //通过 /proc/self/maps 判断 libbugrpt.so 是否已加载
        if (class_name.equals("com.netease.nis.bugrpt.CrashHandler"))
        {
            BufferedReader reader = null;
            try
            {

                reader = new BufferedReader(new FileReader("/proc/self/maps"));
                String buffer;
                // Reads the map line by line and stops at the first line that names the library;
                // an IOException leaves the result false.
                while ((buffer = reader.readLine()) != null)
                {
                    if (buffer.contains("libbugrpt.so"))
                    {
                        result = true;
                        break;
                    }
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (reader != null) reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }//if

        return result;
    }//method

    //通过反射调用 MyApplication.getVersion() 获取版本，失败时返回空串
    public static String getAppVersion(String key)
    {
        String app_version = "";

        try
        {
            // Any other key skips the lookup; a null key throws, and the catch swallows it.
            if (key.equals("com.netease.nis.bugrpt.CrashHandler"))
            {
                Class MyApplication = Class.forName("com.netease.nis.wrapper.MyApplication");
                if (MyApplication != null)
                {
                    Method getVersion = MyApplication.getMethod("getVersion");
                    // The receiver is null, so the call works only if getVersion is static; a
                    // missing class or method, or a non-String result, ends in the empty catch.
                    app_version = (String) getVersion.invoke(null);
                }
            }
        }
        catch (Exception e)
        {
        }

        return app_version;

    }
}
