package com.netease.newapp.ui.comment;

public interface LoadingView {
    void setLoading(boolean isLoading);
}
