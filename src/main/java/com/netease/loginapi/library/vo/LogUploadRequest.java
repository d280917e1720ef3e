/*
 * Uploads a log text as a raw JSON body instead of form parameters. The constructor collects three
 * ordered pairs: index_1 is the configured id, index_2 is an AES-encrypted block of device fields
 * with an RSA signature, and index_3 is the log text. toRawEntity then wraps those pairs in a
 * fixed service and method envelope.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.NELoginJni;
import com.netease.loginapi.util.RsaUtil;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.RawEntityParam;
import com.netease.urs.android.http.message.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogUploadRequest extends BaseParam implements RawEntityParam {

    private transient List<NameValuePair> nameValuePairs = new ArrayList<>();

    /**
     * Fails with IO code 1003 when no id is configured, before any device data is read or signed.
     */
    public LogUploadRequest(Context context, String logText) throws URSException {
        super();
        String id = NEConfig.getId();
        if (id == null) {
            throw URSException.ofIO(1003, "Can not resolve id parameter");
        }
        nameValuePairs.add(new BasicNameValuePair("index_1", id));
        nameValuePairs.add(new BasicNameValuePair("index_2", buildUniqueParam(context)));
        nameValuePairs.add(new BasicNameValuePair("index_3", logText));
    }

    /**
     * index_2包含deviceId等信息
     *
     * @param context Context
     * @return String
     * @throws URSException URSException
     */
    private String buildUniqueParam(Context context) throws URSException {
        // Builds a query string of model, device id twice, timestamp and signature, then
        // AES-encrypts it with NEConfig's key. Any failure in signing, encoding or encryption
        // becomes IO code 1003.
        String deviceModel = DeviceUtil.getModel();
        String deviceId = DeviceUtil.getUniqueDeviceId(context);
        String timestamp = System.currentTimeMillis() + "";
        String key = NEConfig.getKey();
        try {
            String format = "model=%s&uniqueID=%s&uniqueID_cf=%s&ctt=%s&sign=%s";
            String source = String.format(format, deviceModel, deviceId, deviceId, timestamp
                    , signature(deviceId, timestamp));
            return AesCipher.encrypt(source, key);
        } catch (Exception e) {
            throw URSException.ofIO(1003, "Can not resolve key parameter");
        }
    }

    /**
     * Signs the device id written twice plus the timestamp, so "ab" and "123" give "abab123". The
     * key comes from NELoginJni.getConsts(1), and the result is URL-encoded.
     */
    private String signature(String deviceId, String timestamp) throws UnsupportedEncodingException {
        return URLEncoder.encode(RsaUtil.sign(NELoginJni.getConsts(1), String.format("%s%s%s", deviceId, deviceId, timestamp)), "utf-8");
    }

    @Override
    public String toRawEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("serviceName", "sdk-log-service");
            json.put("methodName", "recoverLog");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < nameValuePairs.size(); i++) {
                NameValuePair pair = nameValuePairs.get(i);
                JSONObject param = new JSONObject();
                param.put(pair.getName(), pair.getValue());
                jsonArray.put(i, param);
            }
            // parameters holds the array as a JSON string, not as a nested array, for example
            // "[{\"index_1\":...},{\"index_2\":...},{\"index_3\":...}]" in constructor order.
            json.put("parameters", jsonArray.toString());
        } catch (Exception e) {
            Trace.pStack(getClass(), e);
            // Errors are logged with their stack and then handed to URSException.throwError.
            URSException.throwError(e);
        }
        return json.toString();
    }

    class SingleParamMap extends HashMap<String, String> {
        SingleParamMap(String name, String value) {
            super(1);
            put(name, value);
        }
    }
}
