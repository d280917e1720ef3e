/*
 * Static argument guards: checkNotNull throws NullPointerException and checkArgument throws
 * IllegalArgumentException, neither with a message; the constructor throws, so the class cannot be
 * instantiated.
 */
package com.netease.loginapi.util.json.reflect;

public final class Preconditions {

    private Preconditions() {
        throw new UnsupportedOperationException();
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }

        // Returning the reference lets a caller check and assign in one expression.
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
