/*
 * Static helpers that turn strings into numbers or booleans with a fallback, test for null or
 * empty values, split URL query strings into maps, build a code-to-message table from string-array
 * resources, and check email text. parseURLQueryParam does the splitting that findURLQueryParam
 * and fromUrlQuery build on. No method keeps state between calls.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.util.json.SJson;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Commons implements MethodReserved
{
    public static boolean asBool(String value, boolean def)
    {
        try
        {
            // Only the words true or false, in any letter case, are parsed. Anything else, such as
            // "1" or "yes", falls through to def.
            if(TextUtils.isEmpty(value))
                return def;
            else if("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))
                return Boolean.valueOf(value);
        }catch (Exception ignore){}
        return def;
    }
    public static double asDouble(String value, double def)
    {
        try
        {
            // A null or unparsable value throws inside the try, and the exception is swallowed, so
            // the caller gets def. The same holds for asFloat, asInt and asLong.
            return Double.valueOf(value);
        }catch (Exception ignore){}

        return def;
    }
    public static float asFloat(String value, float def)
    {
        try
        {
            return Float.valueOf(value);
        }catch (Exception ignore){}

        return def;
    }
    public static int asInt(String value, int def)
    {
        try
        {
            return Integer.valueOf(value);
        }catch (Exception ignore){}

        return def;
    }
    public static long asLong(String value, long def)
    {
        try
        {
            return Long.valueOf(value);
        }catch (Exception ignore){}

        return def;
    }


    public static boolean classInstanceOf(Class<?> who, Class<?> ofInterface)
    {
        return notNull(who, ofInterface) && ofInterface.isAssignableFrom(who);
    }

    /*
     * 过滤空格,换行,制表符
     */
    public static String delHiddenStr(String dirtyString)
    {
        // \s* also matches the empty string, but replacing an empty match with "" changes nothing.
        // The net effect is to remove every whitespace character.
        final Pattern emptyUseless = Pattern.compile("\\s*|\t|\r|\n");
        final Matcher m = emptyUseless.matcher(dirtyString);
        return m.replaceAll("");
    }

    /**
     * 使用byId['错误码-错误信息'] 格式的错误信息的配置
     * 将id配置成错误码-错误信息的键值对的形式
     * @return
     */
    public static SparseArray<String> errorMessageMap(final Context context, final int... errMsgResId)
    {
        final SparseArray<String> answer = new SparseArray<String>();
        if(errMsgResId != null)
        {
            for(int idRes : errMsgResId)
            {
                String[] items = context.getResources().getStringArray(idRes);
                if(items == null)
                {
                    continue;
                }
                for(String e : items)
                {
                    // Splits at the first dash that follows a digit, allowing spaces before it,
                    // and keeps at most two parts so the message may contain dashes. For "-1-Bad"
                    // the leading dash has no digit before it, giving code -1 and message "Bad".
                    // "404 - Not found" gives code 404 and message " Not found" with its leading
                    // space. A repeated code replaces the earlier message.
                    String[] pair = e.split("(?<=\\d)\\s*-", 2);
                    if(pair.length != 2)
                        throw new RuntimeException("The format of error code&message array's item must be {code}-{message}");
                    int newCode;
                    try
                    {
                        newCode = Integer.valueOf(pair[0].trim());
                    }catch (Exception e1)
                    {
                        throw new NumberFormatException("Can not convert code " + pair[0] + " into integer");
                    }
                    answer.put(newCode, pair[1]);
                }
            }
        }
        return answer;
    }


    public static String findURLQueryParam(String fullUrl, final String key)
    {
        String value = null;

        if(!notEmpty(fullUrl, key))
            return null;

        int q = fullUrl.indexOf('?');
        // Text up to '?' is dropped only when the first '=' comes after it. A string without '?'
        // is parsed as a bare query, so "a=1&b=2" with key "b" gives "2".
        if(q >= 0 && fullUrl.indexOf('=') > q)
            fullUrl = fullUrl.substring(q + 1);

        Map<String, String> queryPairs = parseURLQueryParam(fullUrl);
        if(queryPairs != null && queryPairs.size() > 0)
        {
            // Values are returned as they appear, without percent-decoding. null means the key is
            // absent or an input was null or empty.
            value = queryPairs.get(key);
        }

        return value;
    }

    public static <T> T fromUrlQuery(String urlQueryString, Class<T> targetClass)
    {
        T answer = null;

        Map<String, String> keyValuePairs = Commons.parseURLQueryParam(urlQueryString);
        if(keyValuePairs != null)
        {
            // The map goes through JSON so SJson can fill the target class's fields by key name.
            // Every value enters the JSON as a string.
            String json = SJson.toJson(keyValuePairs);
            if(!TextUtils.isEmpty(json))
                answer = SJson.fromJson(json , targetClass);
        }

        return answer;
    }


    public static String getHostIP(URL url) throws UnknownHostException
    {
        // A null URL yields this fixed text instead of an address. Otherwise the host is resolved
        // by InetAddress, which throws UnknownHostException when resolution fails.
        if(url == null)
            return "URL INVALID";
        return InetAddress.getByName(url.getHost()).getHostAddress();
    }

    public static boolean inArray(int who , int[] where)
    {
        boolean answer = false;
        if(where != null)
        {
            for(int w : where)
            {
                if(w == who)
                {
                    answer = true;
                    break;
                }
            }
        }
        return answer;
    }

    public static <T> boolean inArray(T who , T[] where)
    {
        boolean answer = false;
        // A null who or a null array gives false. Elements are compared with who.equals, not by
        // identity.
        if(where != null && who != null)
        {
            for(T w : where)
            {
                if(who.equals(w))
                {
                    answer = true;
                    return answer;
                }
            }
        }
        return answer;
    }

    public static <T> int indexInArray(T[] where, T who)
    {
        int answer = -1;

        int i = 0;
        // who must be non-null whenever where has elements. The result is the index of the first
        // equal element, or -1.
        for(T e : where)
        {
            if(who.equals(e))
            {
                answer = i;
                break;
            }
            i += 1;
        }

        return answer;
    }

    public static boolean isCollectionEmpty(Collection<?> test)
    {
        return test == null || test.size() == 0;
    }
    public static boolean isMapEmpty(Map<?, ?> test)
    {
        return test == null || test.size() == 0;
    }



    public static Object jsonValue(final org.json.JSONObject from, final String key)
    {
        // A missing key or a null object makes the lookup throw. The exception is swallowed and ""
        // is returned, so callers can't tell that case from a stored empty string.
        Object value = "";
        try
        {
            value = from.get(key);
        }catch (Exception ignore){}
        return value;
    }

    public static boolean notEmpty(Object... objects)
    {
        for(Object o : objects)
        {
            if(o == null)
                return false;
            // Only strings are tested for emptiness. Other objects pass if non-null, and an empty
            // argument list returns true.
            if((o instanceof String) && TextUtils.isEmpty((String)o))
                return false;
        }
        return true;
    }

    public static boolean notNull(Object... objects)
    {
        for(Object o : objects)
        {
            if(o == null)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * 解析URL的查询字符串,生成其key->value表
     * @param fullUrl
     * @return
     */
    public static Map<String, String> parseURLQueryParam(String fullUrl)
    {
        if(!notEmpty(fullUrl))
            return null;
        String[] kvpars  = fullUrl.split("&");
        Map<String, String> queryPairs = new HashMap<String, String>(kvpars.length);
        for(String kv : kvpars)
        {
            // The limit of 2 keeps later '=' signs in the value, so "t=a=b" maps t to "a=b". A
            // part with no '=' maps its key to "", and a repeated key keeps its last value.
            String[] pair = kv.split("=", 2);
            String value = null;
            if(pair.length == 2)
            {
                value = pair[1];
            }else if(pair.length == 1)
            {
                value = "";
            }else
            {
                continue;
            }
            queryPairs.put(pair[0], value);
        }
        return queryPairs;
    }

    /**
     * 安全的URL编码函数
     * @param value
     * @return
     */
    public static String safeURLEncode(String value)
    {
        String answer = "";
        try
        {
            // A null input returns null, while an encoding failure returns "". URLEncoder uses
            // form encoding, so a space becomes '+'.
            answer = value == null ? null :  URLEncoder.encode(value, "UTF-8");
        }catch (Exception e)
        {
            return answer;
        }
        return answer;
    }



    /**
     * 检查邮箱是否合法
     * @param in
     * @return true 合法; false 不合法
     */
    public static boolean verifyEmail(String in)
    {
        if (in == null) {
            return false;
        }else{
            Pattern emailPattern = Pattern.compile("([0-9a-zA-Z_])+(\\.[0-9a-zA-Z_]+)*@([0-9a-zA-Z])+(\\.[a-zA-Z0-9]+)+");
            Matcher matcher = emailPattern.matcher(in);
            return matcher.matches();
        }
    }

    /**
     * 检查手机是否合法
     * @param number 带国家代号的手机号码
     * @return true 合法; false 不合法
     */
    public static boolean vertifyMobileNumber(String number)
    {
        // Only null and empty strings are rejected; no number format is checked.
        return !TextUtils.isEmpty(number);
    }
}
