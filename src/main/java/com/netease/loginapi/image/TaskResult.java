package com.netease.loginapi.image;

import android.graphics.Bitmap;

import com.netease.loginapi.image.cache.memory.BitmapMemoryCache;

public class TaskResult {
    public static final int SRC_NETWORK = 0x1;
    public static final int SRC_DISK = 0x2;
    public static final int SRC_MEMORY = 0x3;

    public TaskResult(TaskInput taskInput) {
        fromTaskInput(taskInput);
        this.taskInput = taskInput;
    }

    public TaskResult(TaskInput taskInput, Bitmap bitmap) {
        fromTaskInput(taskInput);
        this.taskInput = taskInput;
        this.bitmap = bitmap;
    }

    public BitmapMemoryCache<String> bitmapMemCache;

    public Bitmap bitmap;
    public Object defBitmap;
    public Object callableResult;
    public ImageException e;
    public String localPath;
    public String uri;
    public TaskInput taskInput;
    public int who;
    public Object imageId;
    public Object pkg;

    public int src;


    public void fromTaskInput(TaskInput tInput) {
        who = tInput.who;
        uri = tInput.uri;
        imageId = tInput.getImageId();
        pkg = tInput.pkg;
        defBitmap = tInput.getDefaultBitmap();
        taskInput = tInput;
    }
}
