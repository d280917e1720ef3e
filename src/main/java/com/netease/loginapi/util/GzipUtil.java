/*
 * Gzip-compresses or decompresses one stream into another in 1024-byte chunks. encode adapts
 * compress to the StreamEncoder interface: it traces any failure and rethrows it as a
 * RuntimeException.
 */
package com.netease.loginapi.util;

import android.os.Build;

import com.netease.urs.android.http.StreamEncoder;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil implements StreamEncoder {
    private static final int BUFFER_SIZE = 1024;

    /**
     * Closing the gzip stream at the end also closes outputStream; inputStream is read to its end
     * but left open.
     */
    public static void compress(InputStream inputStream, OutputStream outputStream) throws Exception {
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
            gzipOutputStream.write(buffer, 0, n);
        }
        // On KitKat the explicit finish and flush are skipped, and the gzip trailer is written by
        // close alone.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            gzipOutputStream.finish();
            gzipOutputStream.flush();
        }
        gzipOutputStream.close();
    }

    public static void decompress(InputStream inputStream, OutputStream outputStream) throws Exception {
        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, n);
        }
        // Closing the gzip stream also closes inputStream; outputStream is neither flushed nor
        // closed here.
        gzipInputStream.close();
    }

    @Override
    public void encode(InputStream inputStream, OutputStream outputStream) {
        try {
            compress(inputStream, outputStream);
        }catch(Exception e){
            Trace.p(getClass(), "GZip failed.. %s", Trace.strackTrace(e));
            throw new RuntimeException("GZip failed", e);
        }
    }

}
