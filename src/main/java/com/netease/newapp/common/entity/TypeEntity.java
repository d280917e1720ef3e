/*
 * Holds a url and a name, both set only through the constructor.
 */
package com.netease.newapp.common.entity;

public class TypeEntity {
    String url;
    String name;

    public TypeEntity(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
