/*
 * Holds an integer operator code and a content string, both fixed at construction and only read
 * afterwards.
 */
package com.netease.nimlib.sdk.msg.model;

public class LocalAntiSpamResult {
    private String content;
    private int operator;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public int getOperator() {
        return this.operator;
    }
}
