/*
 * Keeps a thread-safe pool of BaseFrame objects sorted by the length of their data arrays. The
 * pool has a cap on total data length and a fixed cap of 60 entries. Every add goes through one
 * sorted insert, which places the item by binary search and then evicts from the front until both
 * caps hold.
 */
package com.netease.nrtc.base.collect;

import com.netease.nrtc.sdk.common.BaseFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//有序对象池，按长度从小到大保存对象；总长度或条数超过上限时淘汰最小的对象
public final class ObjectPool<T extends BaseFrame> {
    /**
     * Orders frames by data length only; the subtraction cannot overflow because array lengths are
     * never negative.
     */
    protected static final Comparator<BaseFrame> lengthComparator = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            BaseFrame b1 = (BaseFrame) o1;
            BaseFrame b2 = (BaseFrame) o2;
            return b1.data.length - b2.data.length;
        }
    };

    private int totalLength; //元素的总长度。
    private int maxLength; // 总长度的限制.
    private int maxCount; // 条数的限制。
    private Class<T> elementType;
    private List<BaseFrame> items = new ArrayList<>(64);// 小的在前，大的在后面。

    public ObjectPool(Class<T> type, int length) {
        this.maxLength = length;
        this.maxCount = 60;
        this.elementType = type;
        if (!BaseFrame.class.isAssignableFrom(type)){
            throw new IllegalArgumentException("The element type error");
        }
    }

    public synchronized final void clear() {
        items.clear();
        totalLength = 0;
    }

    public synchronized final boolean add (T io) {
        return insertSorted(io);
    }

    /**
     * Null items are skipped, and the result is always true even when eviction leaves nothing of
     * the list.
     */
    public synchronized final boolean addAll(List<T> ios) {
        for (T item : ios) {
            insertSorted(item);
        }
        return true;
    }

    private boolean insertSorted(T io) {
        if (io == null) {
            return false;
        } else if (io.data.length > this.maxLength || items.contains(io)) {
            return false;
        } else {
            // binarySearch returns -(insertion point) - 1 when no equal length exists, so the
            // decode below gives the slot that keeps the list sorted; for an equal length it
            // returns a matching index, which keeps the order too.
            int insertIndex = Collections.binarySearch(items, io, lengthComparator);
            if (insertIndex < 0) {
                insertIndex = -insertIndex - 1;
            }
            items.add(insertIndex, io);
            totalLength += io.data.length;
            // Example: with maxLength 100 and lengths [10, 30, 50], adding 40 gives a total of
            // 130; removing 10 and then 30 brings it to 90, leaving [40, 50].
            while (totalLength > maxLength || (items.size() > maxCount)) {
                BaseFrame f = items.remove(0);
                totalLength -= f.data.length;
            }
            return true;
        }
    }
}
