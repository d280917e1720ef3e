/*
 * Callbacks a host implements to learn about a delete by list position, by id, or when deleting
 * has finished.
 */
package com.netease.newapp.ui.appreciate;

public interface DeleteCallback {
    void onDeletePosition(int position);
    void onDeleteId(String id);
    void onDeleteFinished();
}
