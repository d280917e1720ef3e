/*
 * Names a typed configuration key. Equality and hashing use only the name, so two keys with the
 * same name but different types are equal. The name's hash is computed once in the constructor.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.Check;

import java.io.Serializable;

public final class RtcKey<T> implements Serializable {

    private static final long serialVersionUID = -2842016285383205811L;
    private final int mHash;
    private final String mName;
    private final Class<T> mType;

    /**
     * Check rejects a null name or type before any field is set.
     */
    public RtcKey(String name, Class<T> type) {
        super();
        Check.checkNotNull(name, "Key needs a valid name");
        Check.checkNotNull(type, "Type needs to be non-null");
        this.mName = name;
        this.mType = type;
        this.mHash = this.mName.hashCode();
    }

    public final String getName() {
        return this.mName;
    }

    @Override
    public final int hashCode() {
        return this.mHash;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (other != null && this.hashCode() == other.hashCode() && other instanceof RtcKey) {
            RtcKey key = (RtcKey) other;
            result = this.mName.equals(key.mName);
        } else {
            result = false;
        }

        return result;
    }

    public final Class<T> getType() {
        return this.mType;
    }
}
