package com.netease.newapp.sink;

public final class R {
}
