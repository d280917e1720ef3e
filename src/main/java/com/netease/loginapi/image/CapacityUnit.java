/*
 * Converts a float size in the constant's own unit into bytes, kilobytes or megabytes. Each
 * constant overrides the identity base methods with multiplications or divisions by 1024.
 * Conversions into the constant's own unit keep the identity behaviour, except BYTE.toByte, which
 * rounds.
 */
package com.netease.loginapi.image;

public enum CapacityUnit {
	MB {
		@Override
		public long toByte(float size) {
			// For example, MB.toByte(10) gives 10 * 1024 * 1024 = 10485760; the long cast
			// truncates any fraction.
			return (long) (toKB(size) * 1024.0);
		}

		@Override
		public float toKB(float size) {
			return 1024.0F * size;
		}

		@Override
		public float toMB(float size) {
			return super.toMB(size);
		}
	},
	KB {
		@Override
		public long toByte(float size) {
			return (long) (toKB(size) * 1024.0);
		}

		@Override
		public float toKB(float size) {
			return super.toKB(size);
		}

		@Override
		public float toMB(float size) {
			return toKB(size) / 1024.0F;
		}
	},
	BYTE {
		@Override
		public long toByte(float size) {
			return super.toByte(size);
		}

		@Override
		public float toKB(float size) {
			// The size is cast to long before it is divided, so fractional bytes are dropped. For
			// example, 1536.7 becomes 1536, which gives 1.5 KB.
			return toByte((long) size) / 1024.0F;
		}

		@Override
		public float toMB(float size) {
			return toKB(size) / 1024.0F;
		}
	};

    /**
     * The base conversions are identities; toByte only rounds to the nearest whole number.
     */
    public long toByte(float size) {
        return Math.round(size);
    }

    public float toKB(float size) {
        return size;
    }

    public float toMB(float size) {
        return size;
    }
}
