/*
 * Base for config parsers that hold one optional ValueFilter and apply it entry by entry, either
 * to parsed JSON through filterValue or to an existing map through filterMap. Subclasses supply
 * parsing from a stream or a file.
 */
package com.netease.nrtc.json;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractJsonParser {
  /**
   * May be null, in which case every value is kept unchanged.
   */
  private final ValueFilter filter;

  public interface ValueFilter {
    /**
     * 对某个key配置的值做校验
     * @param key 标识
     * @param value 值
     * @return 若为null，则该key被将被丢弃；若非空，则会更新key对应的数值
     */
    Object filter(String key, Object value);
  }

  public AbstractJsonParser(ValueFilter filter) {
    this.filter = filter;
  }

  protected final Object filterValue(String key, Object value) {
    return filter != null ? filter.filter(key, value) : value;
  }

  /**
   * Returns a new map in which each value is replaced by the filter's result, and entries whose
   * result is null are left out silently. A null input gives the empty, immutable map, and orig is
   * never modified.
   */
  public final Map<String, Object> filterMap(Map<String, Object> orig) {
    Map<String, Object> result = null;
    if (orig == null)
      result = Collections.emptyMap();
    else {
      Set<String> keys = orig.keySet();
      Iterator<String>  iterator = keys.iterator();
      Map<String, Object> map = new HashMap<>();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object value = filterValue(key, orig.get(key));
        if (value != null)
          //ignore invalid value
          map.put(key, value);
      }
      result = map;
    }
    return result;
  }

  public abstract Map<String, Object> parseStream(InputStream inStream) throws IOException;

  public abstract Map<String, Object> parseFile(String configFile) throws IOException;
}
