/*
 * Declares one no-argument release method; each implementer decides what it frees.
 */
package com.netease.newapp.ui.web;

/**
 * 持有需要释放资源的对象实现此接口
 */
public interface Releasable {
    public void release();
}
