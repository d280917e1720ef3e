/*
 * Checked exception thrown when a requested file or directory cannot be created, optionally with a
 * detail message.
 */
package com.netease.newapp.tools.exception;

/**
 * <pre>
 *     desc   : 创建指定的文件或目录失败
 * </pre>
 */
public class CreateFileOrDirFailedException extends BaseException {

    public CreateFileOrDirFailedException() {
        super();
    }

    public CreateFileOrDirFailedException(String detailMessage) {
        super(detailMessage);
    }
}
