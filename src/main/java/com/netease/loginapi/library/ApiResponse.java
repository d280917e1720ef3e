package com.netease.loginapi.library;

/** A text reply (http.reader.TextResponseReader): code line, description line, message as last line. */
public class ApiResponse extends BaseResponse {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
