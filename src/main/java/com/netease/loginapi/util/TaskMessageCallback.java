/*
 * Runs on the main looper and dispatches BackgroundTask messages by code: 1 sends the result to
 * finish, 2 passes progress values to onProgressUpdate, and 4 calls onPreExecute. Returning true
 * marks every message as handled.
 */
package com.netease.loginapi.util;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("all")
final class TaskMessageCallback implements Handler.Callback {

    @SuppressWarnings("all")
    TaskMessageCallback() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        BackgroundTask.TaskMessage result = (BackgroundTask.TaskMessage) msg.obj;
        switch (msg.what) {
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
            case 1:
                result.task.finish(result.data[0]);
                break;
            case 4:
                result.task.onPreExecute();
        }
        return true;
    }
}
