/*
 * Reads an entire stream into a String with the given charset, closing the reader, and with it the
 * stream, once reading ends. On any failure, including an unsupported charset name, it returns
 * null instead of throwing.
 */
package com.netease.loginapi.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader {
    public static String readToString(InputStream inputStream, String charset){
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
            char[] buffer = new char[1024];
            StringBuilder builder = new StringBuilder();
            int n;
            try {
                // Reads in 1024-char chunks until end of stream; a failure mid-read discards the
                // partial text and yields null.
                while ((n = bufferedReader.read(buffer)) != -1) {
                    builder.append(buffer, 0, n);
                }
            } finally {
                bufferedReader.close();
            }
            return builder.toString();
        } catch (Exception e) {}
        return null;
    }

}
