/*
 * Reads a whole JSON document from a stream or file and returns a two-level map holding the
 * "default" and "extra" sections, each flattened into one map and passed through the inherited
 * value filter. When allowed keys are set, only the nested objects under those keys are merged
 * into each section; otherwise each section's own top-level entries are used. Both sections read
 * the same key list, so setAllowedKeys should be called before parsing.
 */
package com.netease.nrtc.json;

import android.text.TextUtils;

import com.netease.nrtc.base.Trace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FilteredJsonParser extends AbstractJsonParser {
  /**
   * Never holds empty strings or duplicates; an empty list means no key filtering.
   */
  private final List<String> allowedKeys;

  public FilteredJsonParser(ValueFilter filter) {
    super(filter);
    allowedKeys = new ArrayList<String>(0);
  }

  /**
   * keys must not be null because its size is read; each call replaces the previous list rather
   * than adding to it.
   */
  public final void setAllowedKeys(List<String> keys) {
    allowedKeys.clear();
    if (keys.size() > 0) {
      for (String key : keys)
        if (!TextUtils.isEmpty(key) && !allowedKeys.contains(key))
          allowedKeys.add(key);
    }
  }

  @Override
  public final Map<String, Object> parseStream(InputStream stream) throws IOException {
    Map<String, Object> result;
    final StringBuilder content = new StringBuilder();
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    String line;
    // Lines are joined without newlines, so a document whose lines break only between tokens
    // parses the same.
    try {
      while ((line = reader.readLine()) != null)
        content.append(line);
    } finally {
      reader.close();
    }

    // Empty input yields the shared empty map; malformed JSON yields it too, after the error is
    // logged.
    if (content.length() > 0) {
      JSONObject json = null;
      try {
        json = new JSONObject(content.toString());
      } catch (JSONException e) {
        Trace.error("JsonParser", "parse error: " + e.getMessage());
        return Collections.emptyMap();
      }

      Map<String, Object> sections = new HashMap<>();
      boolean noFilter;
      if (allowedKeys.size() == 0)
        noFilter = true;
      else
        noFilter = false;

      if (!json.isNull("default")) {
        JSONObject defaultJson = json.optJSONObject("default");
        if (defaultJson != null) {
          Map<String, Object> defaultMap = new HashMap<String, Object>();
          // Example with allowed keys ["video"] and "default"
          // {"audio":{"aec":1},"video":{"fps":15}}: only "video" is read, giving default ->
          // {fps=15}. A listed key whose value is missing or not an object adds nothing, and if
          // two listed objects share an inner key, the later one in the list wins.
          if (!noFilter) {
            for (String key : allowedKeys) {
              defaultMap.putAll(parseObject(defaultJson.optJSONObject(key)));
            }
          } else
            defaultMap.putAll(parseObject(defaultJson));

          sections.put("default", defaultMap);
        }
      }

      if (!json.isNull("extra")) {
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
          Map<String, Object> extraMap = new HashMap<String, Object>();
          // Same key selection as for "default", applied to the "extra" section.
          if (!noFilter) {
            for (String key : allowedKeys) {
              extraMap.putAll(parseObject(extraJson.optJSONObject(key)));
            }
          } else
            extraMap.putAll(parseObject(extraJson));

          sections.put("extra", extraMap);
        }
      }

      result = sections;
    } else
      result = Collections.emptyMap();

    return result;
  }

  @Override
  public final Map<String, Object> parseFile(String fileName) throws IOException {
    // The stream is closed by parseStream once reading finishes.
    return parseStream(new FileInputStream(fileName));
  }

  /**
   * Builds a new map of the object's top-level entries after filtering; nested objects or arrays
   * reach the filter as they are. A null object gives the shared empty, immutable map.
   */
  private Map<String, Object> parseObject(JSONObject object) {
    Map<String, Object> result = null;
    if (object == null)
      result = Collections.emptyMap();
    else {
      Iterator<String> iterator = object.keys();
      Map<String, Object> map = new HashMap<>();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object value = filterValue(key, object.opt(key));
        if (value != null)
          //ignore invalid value
          map.put(key, value);
        else
          Trace.debug("JsonParser", "verify fails, discard by key -> " + key);
      }
      result = map;
    }
    return result;
  }
}
