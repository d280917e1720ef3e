/*
 * Array helpers that tolerate null. Every public check goes through arrayLength, which treats a
 * null array as length zero, so null and empty arrays behave the same.
 */
package com.netease.nrtc.base;

public final class ByteUtils {
    private static final Integer[] EMPTY_INTEGERS = new Integer[0];

    /**
     * True only for a non-null, non-empty array with no null element; null and empty arrays give
     * false.
     */
    public static <T> boolean hasNoNulls(T[] obj) {
        boolean noNulls = true;
        int size = arrayLength(obj);
        for (int i = 0; i < size; i++) {
            if (obj[i] == null) {
                return false;
            }
        }
        if (size <= 0) {
            noNulls = false;
        }
        return noNulls;
    }

    /**
     * Returns true for a null array as well as an empty one.
     */
    public static boolean isEmptyArray(Object[] arr) {
        return arrayLength(arr) == 0;
    }

    public static boolean isEmptyBytes(byte[] byteArr) {
        return arrayLength(byteArr) == 0;
    }

    /**
     * Handles any object or primitive array by testing each array class in turn. A non-array
     * object throws IllegalArgumentException instead of returning a length.
     */
    private static int arrayLength(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length;
        }
        if (obj instanceof boolean[]) {
            return ((boolean[]) obj).length;
        }
        if (obj instanceof byte[]) {
            return ((byte[]) obj).length;
        }
        if (obj instanceof char[]) {
            return ((char[]) obj).length;
        }
        if (obj instanceof double[]) {
            return ((double[]) obj).length;
        }
        if (obj instanceof float[]) {
            return ((float[]) obj).length;
        }
        if (obj instanceof int[]) {
            return ((int[]) obj).length;
        }
        if (obj instanceof long[]) {
            return ((long[]) obj).length;
        }
        if (obj instanceof short[]) {
            return ((short[]) obj).length;
        }
        if (obj == null) {
            throw new NullPointerException("array == null");
        } else if (obj.getClass().isArray()) {
            throw new IllegalArgumentException("Array has incompatible type: " + obj.getClass());
        } else {
            throw new IllegalArgumentException("Not an array: " + obj.getClass());
        }
    }

    /**
     * Linear scan; a null or empty array returns false before arr.length is read.
     */
    public static boolean containsInt(int[] arr, int elem) {
        if (arrayLength(arr) != 0) {
            for (int i = 0; i < arr.length; i++) {
                if (elem == arr[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null elem matches a null slot. Otherwise elem.equals decides, so the search uses elem's
     * idea of equality, not that of each element.
     */
    public static boolean contains(Object[] arr, Object elem) {
        if (!isEmptyArray(arr)) {
            if (elem == null) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] == null) {
                        return true;
                    }
                }
            } else {
                for (int j = 0; j < arr.length; j++) {
                    if (elem.equals(arr[j])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
