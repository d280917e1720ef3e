package com.netease.loginapi.expose;

/** A decoded result that can check itself; DefaultHttpComms rejects one that fails (1023). */
public interface Verifiable {
    boolean vertify();
}
