package com.netease.loginapi.image;

public interface ImageURLBuilder {
    String url(TaskInput input);
}
