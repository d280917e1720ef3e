package com.netease.nimlib.avchat;

public final class R {
}
