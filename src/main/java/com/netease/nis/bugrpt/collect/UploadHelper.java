/*
 * Sends JSON report bodies through the network client that CrashHandler holds. The upload type
 * picks the endpoint path under baseUrl, and the encoded flag triples the timeout. A send succeeds
 * only when the client returns status 200. buildUploadParams builds a small JSON object with the
 * SDK version, app id, upload time and encoded flag. encodeParams builds key=value&key=value
 * strings.
 */
package com.netease.nis.bugrpt.collect;

import android.util.Pair;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.user.AbstractNetClient;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadHelper
{
    private static final String SDK_VERSION = "1.0.1";

    private static final String BASE_URL = "https://reports.example";

    private static int MAX_RETRY = 3;

    public static final class UploadType
    {
        public static final int CRASH_LOG = 1;
        public static final int START_UP = 2;
        /**
         * values() hands out a clone, so callers cannot change this shared array.
         */
        private static final int[] VALUES = {CRASH_LOG, START_UP};

        private UploadType()
        {
        }

        public static int[] values()
        {
            return VALUES.clone();
        }
    }

    //region  config

    public static int TIMEOUT_MS = 1500;

    public static int getRetryTimeout()
    {
        // With the default TIMEOUT_MS of 1500, this gives 3500 ms.
        return 2 * TIMEOUT_MS + 500;
    }

    private static int getTimeoutByMode(boolean isEncoded)
    {
        // With the default TIMEOUT_MS, encoded uploads get 4500 ms and plain ones 1500 ms.
        if (isEncoded) return 3 * TIMEOUT_MS;
        else return TIMEOUT_MS;
    }

    /** The crash server: the setting "newapp.server" (a system property), else BASE_URL. */
    private static String baseUrl()
    {
        String server = System.getProperty("newapp.server");
        // Only one trailing slash is removed, so "host/" becomes "host" before a path that starts
        // with "/" is appended.
        return server == null ? BASE_URL : server.replaceAll("/$", "");
    }

    private static String getCrashUploadUrl()
    {
        return baseUrl() + "/uploadCrashLogInfo.do";
    }

    private static String getStartUpUploadUrl()
    {
        return baseUrl() + "/client/api/uploadStartUpInfo.do";
    }

    //endregion

    public static String buildUploadParams(String oid, boolean isEncoded)
    {
        String json_data = "";
        JSONObject json = new JSONObject();

        try
        {
            json.put("version", SDK_VERSION);
            json.put("appid", oid);
            json.put("uploadtime", System.currentTimeMillis());

            if (isEncoded) json.put("isencoded", "1");
            else json.put("isencoded", "0");

            // A JSONException skips this assignment and leaves json_data empty, and sendReport
            // rejects an empty body.
            json_data = json.toString();
        }
        catch (JSONException e)
        {
        }

        return json_data;
    }

    /**
     * 实现发送
     */
    public static boolean sendReport(String json_data, int upload_type, boolean isEncoded)
    {
        boolean result = false;
        if (json_data == null || json_data.equals("")) return false;

        String url = "";

        switch (upload_type)
        {
            case UploadType.CRASH_LOG:
                url = getCrashUploadUrl();
                break;
            case UploadType.START_UP:
                url = getStartUpUploadUrl();
                break;
            // Unknown upload types fall back to the crash endpoint.
            default:
                url = getCrashUploadUrl();
                break;
        }//switch

        int timeout = getTimeoutByMode(isEncoded);

        AbstractNetClient client = CrashHandler.getNetClient();

        if (client != null)
        {//未初始化，则失败返回

            Pair<Integer, String> pair = client.send(url, json_data, timeout);
            if (pair != null)
            {
                // Any other status, or a null pair, counts as failure, and no retry happens here.
                if (pair.first == 200)
                {
                    result = true;
                }
                else
                {
                    String info = "send failed! response code:" + pair.first + " message:" + pair.second;
                }
            }//pair

        }//client

        return result;
    }//method

    /**
     * 把参数编码为 key=value&key=value 形式，只对 value 做 URL 编码
     */
    public static String encodeParams(Map<String, String> params, String encoding)
    {
        String retStr = "";
        try
        {
            StringBuilder sBuilder = new StringBuilder();
            if (!params.isEmpty())
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // Keys are appended as given and only values are encoded; a null value becomes
                    // empty. Example: {a: "x y"} with UTF-8 gives a=x+y.
                    sBuilder.append(entry.getKey()).append("=");

                    String temp = entry.getValue();
                    if (temp == null) temp = "";
                    sBuilder.append(URLEncoder.encode(temp, encoding)).append("&");
                }
                // Removes the trailing '&'. An empty map skips this step and gives an empty
                // string, and an unsupported encoding name also ends with an empty string.
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }

            retStr = sBuilder.toString();
        }
        catch (Exception e)
        {
        }

        return retStr;
    }

}//class
