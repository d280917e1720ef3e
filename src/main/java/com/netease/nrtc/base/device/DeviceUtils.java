/*
 * Reads single values from system files and wraps native CPU queries, falling back to zero
 * whenever a file or number cannot be read.
 */
package com.netease.nrtc.base.device;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 *  设备信息工具类
 */

public class DeviceUtils {

    private static int cachedCpuCount = 0;

    /**
     * Returns 0 for a missing file, a read error, or a non-numeric first line; an empty file also
     * gives 0, because readLine returns null and parseLong rejects it.
     */
    public static long readFirstLong(String fileName){
        BufferedReader reader = null;
        try{
            reader = new BufferedReader(new FileReader(fileName));
            return parseLongOrZero(reader.readLine());
        }catch (FileNotFoundException e){
            return 0L;
        }catch (IOException e){
            return 0L;
        }finally {
            IoUtils.closeQuietly(reader);
        }
    }

    private static long parseLongOrZero(String value){

            long ret = 0L;
            try{
                ret = Long.parseLong(value);  //异常就返回0
            }catch (NumberFormatException e){
                Trace.error("DeviceUtils", "parseLong error."+e);
            }

          return ret;
    }

    /**
     * Example: "CPU part\t: 0xd03" yields "0xd03"; a line with no colon or with several colons
     * yields an empty string.
     */
    public static String valueAfterColon(String line){
        String[] ss = line.split(":");
        if (ss.length != 2) {
            return "";
        }
        return ss[1].trim();
    }

    public static int getCachedCpuCount(){
        // Zero means not cached yet, so a native count of 0 is requested again on every call.
        if (cachedCpuCount == 0){
            cachedCpuCount = getCpuCount();
        }
        return cachedCpuCount;
    }

    public static native int getCpuCount();

    public static native  long getCpuFeatures();  //返回64 bit,标识cpu的特征。

    public static native int getCpuFamily();
}
