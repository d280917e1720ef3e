/*
 * A LinkedHashMap in access order that evicts its least recently used entry once it holds more
 * than maxSize (20) entries.
 */
package com.netease.nis.bugrpt.collect;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap<K,V> extends LinkedHashMap<K,V>
{
    private static final long serialVersionUID = 1L;

    private int maxSize = 20;

    public LruMap()
    {//指定accessOrder为true时，每访问一次map中元素，该元素放在队尾，限定大小的map即可达到lru要求
        super(16, 0.75f, true);
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry<K,V> eldest)
    {
        // LinkedHashMap calls this after each insertion; at size 21 it returns true, so the map
        // settles back at 20.
        if(size() > maxSize)
        {
            return true;
        }
        return false;
    }
}//class
