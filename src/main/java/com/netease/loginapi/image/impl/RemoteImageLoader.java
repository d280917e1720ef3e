/*
 * Downloads an image over HTTP, buffering it in memory when the announced length is small and
 * otherwise streaming it to a temp file in the app cache directory, then decodes it with the
 * task's compression arguments. When a writable temp file exists the body is written there in
 * every case, and into memory as well for small lengths. Progress values are posted to the main
 * thread through a Handler so the Progressable callback runs there. stop sets a volatile flag that
 * fetch checks before the request, between buffer reads and after the copy, returning null when
 * set.
 */
package com.netease.loginapi.image.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.image.BitmapUtils;
import com.netease.loginapi.image.ImageCompressArgs;
import com.netease.loginapi.image.ImageException;
import com.netease.loginapi.image.ImageLoader;
import com.netease.loginapi.image.ImageResult;
import com.netease.loginapi.image.Progressable;
import com.netease.loginapi.image.TaskInput;
import com.netease.urs.android.http.Header;
import com.netease.urs.android.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class RemoteImageLoader implements ImageLoader {

    /**
     * Bytes read per loop pass.
     */
    private static final int BUFFER_SIZE = 1024 * 2;
    /**
     * Volatile so a stop from another thread is seen by the read loop; nothing here resets it, so
     * later fetch calls on this loader also return null.
     */
    volatile boolean stop;
    /**
     * Bound to the main looper, so onProgress runs on the UI thread; messages carrying anything
     * but a ProgressObj are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.obj instanceof ProgressObj) {
                ProgressObj pg = (ProgressObj) msg.obj;
                pg.progressable.onProgress(pg.percent);
            }
            return true;
        }
    });

    private void print(Object o) {
    }

    @Override
    public ImageResult fetch(TaskInput input) throws ImageException {
        ImageResult ret = null;
        HttpResponse response = null;
        try {
            File tmpFile = null;
            File cacheDir = URSdk.getContext().getCacheDir();
            if (cacheDir != null) {
                // The temp file is created before the request; if it is not writable it is dropped
                // and only memory buffering remains.
                tmpFile = File.createTempFile("img_", "_tmp", cacheDir);
            } else {
                print("#读取本地图片缓存文件夹失败。");
            }

            if (tmpFile != null) {
                if (!tmpFile.canWrite()) {
                    print("#创建本地图片缓存失败，文件不可写。");
                    tmpFile = null;
                }
            }

            if (stop) {
                return null;
            }


            response = URSHttp.sync().create().get(input.uri, (List) input.params);

            // Both 200 and partial 206 count as success; any other status becomes a NORMAL-level
            // exception carrying the code.
            if (response.getStatusLine().getStatusCode() == 200
                    || response.getStatusLine().getStatusCode() == 206) {

                long accuLength = 0;
                int length = 0;
                boolean memory = false;
                List<Header> headers = response.getHeaders("Content-Length");
                if (headers != null && headers.size() > 0) {
                    // A non-numeric header value throws NumberFormatException, which the outer
                    // catch passes through ImageException.from.
                    length = Integer.valueOf(headers.get(0).getValue());
                }
                // Accept-Length is consulted only when Content-Length is absent or zero.
                if (length == 0) {
                    headers = response.getHeaders("Accept-Length");
                    if (headers != null && headers.size() > 0) {
                        length = Integer.valueOf(headers.get(0).getValue());
                    }
                }

                // 长度已知且足够小时才在内存中读取
                if (length != 0 && length <= MAX_IN_MEM_SIZE / 3) {
                    memory = true;
                }

                // 无法创建本地图片缓存文件，并且内存不足。
                if (tmpFile == null && !memory) {
                    print("#图片大小超过限定值并且无法访问本地存储以创建缓存文件，无法执行请求。");
                    throw new ImageException(ImageException.SeriousLevel.SERIOUS, "图片大小超过限定值并且无法访问本地存储以创建缓存文件，无法执行请求");
                }
                if (!memory) {
                    print("#图片大小超过限定值，将写入本地后再读取。file length:" + length);
                }

                byte[] fixBuf = new byte[BUFFER_SIZE];
                int len = 0;
                InputStream stream = response.getEntity();
                ByteArrayOutputStream bos = null;
                FileOutputStream fos = null;


                if (memory) {
                    // Presized to the announced length; ByteArrayOutputStream grows if more bytes
                    // arrive.
                    bos = new ByteArrayOutputStream(length);
                }

                if (tmpFile != null) {
                    fos = new FileOutputStream(tmpFile);
                }
                // Unknown length sends one progress of -1 before reading, since no fraction can be
                // computed.
                if (length == 0 && input.getProgressable() != null) {
                    Message obtainMessage = mHandler.obtainMessage();
                    obtainMessage.obj = new ProgressObj(-1, input.getProgressable());
                    mHandler.sendMessage(obtainMessage);
                }
                try {
                while ((len = stream.read(fixBuf)) != -1) {
                    if (stop) {
                        break;
                    }

                    if (input.getProgressable() != null && length != 0) {
                        Message obtainMessage = mHandler.obtainMessage();
                        // The fraction is computed before adding the current chunk, so it lags one
                        // buffer: with length 4096 and two full reads the posts are 0.0 and 0.5,
                        // and 1.0 is not posted for that body.
                        obtainMessage.obj = new ProgressObj((float) ((double) accuLength / length), input.getProgressable());
                        mHandler.sendMessage(obtainMessage);
                    }
                    if (bos != null) {
                        bos.write(fixBuf, 0, len);
                    }
                    if (fos != null) {
                        fos.write(fixBuf, 0, len);
                    }
                    accuLength += len;
                }
                } catch (Exception e) {
                    // On a read or write failure the partial temp file is closed and deleted
                    // before the exception is rethrown to the outer catch.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (tmpFile != null) {
                        tmpFile.delete();
                    }
                    throw e;
                }
                // Flushed and closed so the file is complete before compress reads it back by
                // path.
                if (fos!=null){
                    fos.flush();
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
                // A stop during the copy discards the temp file and returns null instead of a
                // partial image.
                if (stop) {
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    return null;
                }
                ImageCompressArgs args = input.getCompressArgs();

                Bitmap bmp = null;
                if (memory) {
                    // Memory mode decodes from the buffered bytes even when a temp file was also
                    // written.
                    bmp = BitmapUtils.compress(bos.toByteArray(), args);
                } else if (tmpFile != null) {
                    // 本地压缩
                    bmp = BitmapUtils.compress(tmpFile.getAbsolutePath(), args);
                }

                // The result carries the temp file path, or an empty string when no file exists;
                // the file is left on disk.
                ret = new ImageResult(tmpFile != null ? tmpFile.getAbsolutePath() : "", bmp);

            } else {
                throw new ImageException(ImageException.SeriousLevel.NORMAL, "" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            // Every failure, including the ImageExceptions thrown above, leaves through
            // ImageException.from.
            throw ImageException.from(e);
        } finally {
            // Runs on every exit after the request, including the null return for stop.
            if (response != null) {
                response.close();
            }
        }
        return ret;
    }

    @Override
    public void stop() {
        // Only sets the flag; fetch acts on it at its next check.
        stop = true;
    }

    /**
     * Pairs a progress value with its callback so the Handler knows whom to notify; -1 marks an
     * unknown length.
     */
    static class ProgressObj {
        public ProgressObj(float percent, Progressable progressable) {
            super();
            this.percent = percent;
            this.progressable = progressable;
        }

        public float percent;
        public Progressable progressable;
    }
}
