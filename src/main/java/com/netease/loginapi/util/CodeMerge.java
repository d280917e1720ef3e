/*
 * Packs two 16-bit codes into one int and splits them back out: merge puts high in the upper half
 * and low in the lower half.
 */
package com.netease.loginapi.util;

import com.netease.loginapi.expose.MethodReserved;

public class CodeMerge implements MethodReserved
{
    static final int SHIFT = 16;
    static final int HIGH_MASK = 0xFFFF0000;

    public static int getHighCode(int combinedCode)
    {
        return (combinedCode&HIGH_MASK) >> SHIFT;
    }

    public static int getLowCode(int combinedCode)
    {
        return combinedCode&0xFFFF;
    }

    /**
     * Example: merge(1, 2) gives 65538, and the getters return 1 and 2. low must lie in 0..0xFFFF,
     * or it overlaps the high half.
     */
    public static int merge(int high, int low)
    {
        return (high << SHIFT) | low;
    }

    public static String toString(int value)
    {
        final StringBuilder info = new StringBuilder();
        info.append(Integer.toBinaryString(value));
        info.append(  "\n High:")
            .append(getHighCode(value))
            .append("\n Low:")
            .append(getLowCode(value));
        return info.toString();
    }
}
