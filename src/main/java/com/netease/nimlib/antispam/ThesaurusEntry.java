/*
 * Plain mutable holder for a thesaurus entry's type, keyword and config string; its setters and
 * getters only store and return the fields, with no checks.
 */
package com.netease.nimlib.antispam;

/**
 * 词库词条
 */
public final class ThesaurusEntry {

    private int type;

    private String keyword;

    private String config;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final void setConfig(String config) {
        this.config = config;
    }

    public final String getConfig() {
        return config;
    }
}
