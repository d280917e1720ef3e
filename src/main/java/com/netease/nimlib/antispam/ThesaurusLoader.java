/*
 * Loads a thesaurus JSON file into per-category matchers held in static state and answers
 * anti-spam checks against them. load reads the file, builds a ThesaurusConfig per array element
 * and calls buildMatchers, which releases loadLatch and sets loaded. Until loading is marked done,
 * check waits at most 100 ms on that latch. It then asks each matcher in turn and returns the
 * first hit.
 */
package com.netease.nimlib.antispam;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词库加载
 */
public final class ThesaurusLoader {

    private static long loadStartMs;

    /**
     * Created anew by each load and counted down only in buildMatchers. If parsing fails it is
     * never released, so check waits the full 100 ms on each call until a load completes.
     */
    private static volatile CountDownLatch loadLatch;

    /**
     * Ordered by the first appearance of each operate value among the configs; this order is the
     * priority check uses.
     */
    private static volatile List<ThesaurusMatcher> matchers = new ArrayList<>();

    private static List<ThesaurusConfig> configs = new ArrayList<>();

    private static volatile boolean loaded = false;

    /**
     * 匹配词库
     * @param content    被反垃圾对象内容
     * @param replacement 反垃圾替换词
     * @return LocalAntiSpamResult
     */
    public static LocalAntiSpamResult check(String content, String replacement) {
        // 检查词库是否加载完成
        if (!loaded) {
            // Null before any load; check then skips the wait and runs over an empty matcher list.
            if (loadLatch != null) {
                try {
                    // 最长等待时间100ms
                    loadLatch.await(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        LocalAntiSpamResult result;
        // 按查找类型排优先级查找反垃圾，命中则返回
        for (ThesaurusMatcher matcher : matchers) {
            result = matcher.match(content, replacement);
            if (result != null) {
                return result;
            }
        }
        // No category matched: type 0 with the content as given.
        result = new LocalAntiSpamResult(0, content);
        return result;
    }

    private static void buildMatchers() {
        List<ThesaurusConfig.KeyEntry> matchKeys = new ArrayList<>();
        List<ThesaurusConfig.KeyEntry> operateKeys = new ArrayList<>();
        List<ThesaurusConfig.KeyEntry> otherKeys = new ArrayList<>();
        // Distinct operate values in first-seen order. Configs with operate 2, 1, 2 give [2, 1],
        // so operate-2 keys are checked before operate-1 keys.
        List<Integer> keyList = new ArrayList<>();
        List<ThesaurusMatcher> built = new ArrayList<>();
        for (ThesaurusConfig config : configs) {
            matchKeys.addAll(config.getMatch());
            operateKeys.addAll(config.getOperate());
            otherKeys.addAll(config.getOtherKeys());
            if (!keyList.contains(config.getKey())) {
                keyList.add(config.getKey());
            }
        }
        for (Integer key: keyList) {
            // Only categories 1, 2 and 3 get a matcher; other operate values are ignored.
            if (key == 1) {
                built.add(new ThesaurusMatcher(key, matchKeys));
            } else if (key == 2) {
                built.add(new ThesaurusMatcher(key, operateKeys));
            } else if(key == 3) {
                built.add(new ThesaurusMatcher(key, otherKeys));
            }
        }

        matchers = built;
        loadLatch.countDown();
        loaded = true;

        LogUtil.info("load thesaurus cost time = "+(System.currentTimeMillis()-loadStartMs));
    }

    public static void load(File file) {
        loadLatch = new CountDownLatch(1);
        loaded = false;
        // Cleared so that a reload replaces the previous matchers and configs rather than adding
        // to them.
        matchers = new ArrayList<>();
        configs.clear();
        loadStartMs = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            final FileReader fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the file could not be read at all, this string is empty and the JSON parse below
        // throws, leaving no matchers.
        String fileStr = sb.toString();
        try {
            JSONObject jsonObject = new JSONObject(fileStr);
            JSONArray jsonArray = jsonObject.optJSONArray("thesaurus");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1 != null) {
                        ThesaurusConfig config = new ThesaurusConfig(jsonObject1);
                        configs.add(config);
                    }
                }
                // Runs only when the array is present; without it the latch stays closed and
                // loaded stays false.
                buildMatchers();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
