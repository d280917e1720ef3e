/*
 * Loads a native library by trying several names in order: the plain name, then the name with each
 * supported ABI appended, then an armeabi-v7a build. Only when all of them fail does it throw one
 * UnsatisfiedLinkError that combines the messages of the first failure, the last per-ABI failure
 * and the final failure.
 */
package com.netease.nrtc.base;

import android.annotation.SuppressLint;
import android.os.Build;

public final class NativeLibLoader {
    /**
     * NewApi is suppressed because Build.SUPPORTED_ABIS is only read after the API 21 check below.
     */
    @SuppressLint({"NewApi"})
    public static void loadLibrary(String libraryName) {
        UnsatisfiedLinkError linkError = null;
        try {
            System.loadLibrary(libraryName);
            linkError = null;
        } catch (UnsatisfiedLinkError e) {
            linkError = e;
        }
        if (linkError != null) {
            // Fall back to ABI-suffixed library names, then to armeabi-v7a
            boolean success = false;
            // Holds the last per-ABI failure. It starts as an error with no message, so the final
            // report can still be built when the ABI list is empty.
            UnsatisfiedLinkError error = new UnsatisfiedLinkError();
            String[] abis = null;
            if (SdkVersion.isSdkAtLeast(21)) {
                abis = Build.SUPPORTED_ABIS;
            }
            // Below API 21, or if SUPPORTED_ABIS is null, only the single Build.CPU_ABI value is
            // tried.
            if (abis == null) {
                abis = new String[]{Build.CPU_ABI};
            }
            String[] cpuABI = abis;
            int length = cpuABI.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                try {
                    // Example: library foo on a device listing arm64-v8a and armeabi-v7a tries
                    // foo, then foo_arm64-v8a, then foo_armeabi-v7a, stopping at the first one
                    // that loads.
                    System.loadLibrary(libraryName + "_" + cpuABI[i]);
                    success = true;
                    break;
                } catch (UnsatisfiedLinkError initError) {
                    error = initError;
                    i++;
                }
            }
            if (!success) {
                try {
                    // Last resort, tried even if armeabi-v7a already failed in the loop.
                    System.loadLibrary(libraryName + "_armeabi-v7a");
                } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                    StringBuilder abiInfo = new StringBuilder();
                    abiInfo.append("Supported ABI[ ");
                    for (String abi : cpuABI) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(abi);
                        sb.append(" ");
                        abiInfo.append(sb.toString());
                    }
                    abiInfo.append("]");
                    StringBuilder errorLog = new StringBuilder();
                    errorLog.append(linkError.getMessage());
                    errorLog.append("\n");
                    errorLog.append(error.getMessage());
                    errorLog.append("\n");
                    errorLog.append(unsatisfiedLinkError.getMessage());
                    errorLog.append("\n");
                    // The message lists the supported ABIs and the two accepted file names,
                    // lib<name>.so or lib<name>_<CPU_ABI>.so, followed by the collected link
                    // errors.
                    StringBuilder errorInfo = new StringBuilder();
                    errorInfo.append("Can not load ");
                    errorInfo.append(libraryName);
                    errorInfo.append(" ,");
                    errorInfo.append(abiInfo);
                    errorInfo.append("Please use {");
                    errorInfo.append("lib");
                    errorInfo.append(libraryName);
                    errorInfo.append(".so or ");
                    errorInfo.append("lib");
                    errorInfo.append(libraryName);
                    errorInfo.append("_");
                    errorInfo.append(Build.CPU_ABI);
                    errorInfo.append(".so} \n");
                    errorInfo.append("LinkError: \n");
                    errorInfo.append(errorLog);
                    throw new UnsatisfiedLinkError(errorInfo.toString());
                }
            }
        }
    }
}
