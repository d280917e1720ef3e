/*
 * Glide cache key that pairs a signature string with another key, so a different signature gives a
 * different memory and disk cache entry for the same wrapped key.
 */
package com.netease.newapp.helper;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class SignatureCacheKey implements Key {
    private final String signature;
    private final Key wrappedKey;

    public SignatureCacheKey(String signature, Key wrappedKey) {
        this.signature = signature;
        this.wrappedKey = wrappedKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SignatureCacheKey that = (SignatureCacheKey) o;
        // Both fields must be non-null; the constructor does not check, and equals and hashCode
        // dereference them.
        return signature.equals(that.signature) && wrappedKey.equals(that.wrappedKey);
    }

    @Override
    public int hashCode() {
        int result = signature.hashCode();
        result = 31 * result + wrappedKey.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Signature bytes go in before the wrapped key's, and that order fixes the resulting
            // disk key.
            messageDigest.update(signature.getBytes("UTF-8"));
            wrappedKey.updateDiskCacheKey(messageDigest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
