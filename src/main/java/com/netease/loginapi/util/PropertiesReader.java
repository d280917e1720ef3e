/*
 * Loads a key-value properties file decoded as UTF-8 and answers string, int and float lookups
 * with caller-supplied defaults. The file is read once in the constructor and closed before it
 * returns.
 */
package com.netease.loginapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class PropertiesReader{
    private Properties properties;

    public PropertiesReader(File file) throws UnsupportedEncodingException, FileNotFoundException, IOException {
        // A null file is reported as FileNotFoundException, the same as a path that does not
        // exist.
        if(file == null){
            throw new FileNotFoundException("No property file found");
        }
    	properties = new Properties();
    	FileInputStream in = new FileInputStream(file);
    	try {
    	    properties.load(new InputStreamReader(in, "utf-8"));
    	} finally {
    	    in.close();
    	}
    }

    /**
     * 读取 float 类型的配置内容
     */
    public float getFloat(String key, float defaultValue){
        try {
            // The default is passed as text so that a missing key parses back to it. A present but
            // unparseable value, such as "abc", throws and falls through to defaultValue.
            return Float.valueOf(getString(key, "" + defaultValue));
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * 读取 int 类型的配置内容
     */
    public int getInt(String key, int defaultValue) {
        try {
            // Same scheme as getFloat: "42" gives 42, while "4.2" fails Integer parsing and
            // returns defaultValue.
            return Integer.valueOf(getString(key, "" + defaultValue));
        }catch (Exception e){}
        return defaultValue;
    }

    /**
     * 读取 String 类型的配置内容
     */
    public String getString(String key, String defaultValue){
        return properties.getProperty(key, defaultValue);
    }
}
