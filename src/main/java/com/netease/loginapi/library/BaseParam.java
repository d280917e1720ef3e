package com.netease.loginapi.library;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.vo.SortedParams;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.message.BasicNameValuePair;
import com.netease.urs.android.http.utils.StringUtils;
import com.netease.urs.android.http.utils.parameter.SerializeCallback;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the URS request parameters. On the wire (form fields): "id", the app id from SDK init
 * (required unless disableIDCheck()), and the parameters the subclass appends ("uniqueID", the
 * device id, comes first). With encryption (BaseParam(true)) they travel as one field "params" =
 * hex(AES(key, "k=v&k=v")), the key being NEConfig's key unless setAesKey() chose another; else
 * each one as its own field. Annotated fields of a subclass are sent as they are.
 */
public class BaseParam implements Parameterizable, SerializeCallback, SortedParams {
    @ParamKey(name = "id")
    private String id;

    @ParamKey(name = "params")
    private String params;

    private List<NameValuePair> plainParams;

    private final transient List<NameValuePair> appended = new ArrayList<NameValuePair>();
    private transient boolean encryptionEnabled;
    private transient boolean idCheck = true;
    private transient String aesKey;
    private transient Object[] constructArgs;

    public BaseParam() {
        this(false);
    }

    public BaseParam(boolean encryptionEnabled) {
        setEncryptionEnabled(encryptionEnabled);
        appendParameter("uniqueID", DeviceUtil.getUniqueDeviceId(URSdk.getContext()));
    }

    @Override
    public void onPreSerialize() {
        if (idCheck) {
            id = NEConfig.getId();
            if (TextUtils.isEmpty(id)) {
                tellInvalidParam("SDK not initialized: no id");
            }
        }
    }

    @Override
    public List<NameValuePair> onSerialized(List<NameValuePair> list) {
        if (logParams()) {
            Trace.p(getClass(), "params:%s", appended);
        }
        return list;
    }

    /** Whether the parameters may be written to the SDK log (a request with secrets says no). */
    protected boolean logParams() {
        return true;
    }

    public BaseParam setEncryptionEnabled(boolean enabled) {
        encryptionEnabled = enabled;
        plainParams = enabled ? null : appended;
        return this;
    }

    /** Adds a parameter; with encryption, "params" is encrypted anew as soon as the key is known. */
    public BaseParam appendParameter(String name, Object value) {
        appended.add(new BasicNameValuePair(name, value == null ? "" : String.valueOf(value)));
        encryptParams();
        return this;
    }

    private void encryptParams() {
        String key = getAesKey();
        if (encryptionEnabled && !TextUtils.isEmpty(key)) {
            String[] pairs = new String[appended.size()];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = appended.get(i).getName() + "=" + appended.get(i).getValue();
            }
            params = AesCipher.encrypt(StringUtils.join("&", pairs), key);
        }
    }

    public BaseParam appendUsername() {
        return appendParameter("username", NEConfig.getUserName());
    }

    public String queryParam(String name) {
        for (NameValuePair p : appended) {
            if (p.getName().equals(name)) {
                return p.getValue();
            }
        }
        return null;
    }

    public void tellInvalidParam(String message) {
        throw URSException.ofIO(1003, message);
    }

    public void saveConstructArgs(Object... args) {
        this.constructArgs = args;
    }

    public Object getArg(int index) {
        return constructArgs != null && index < constructArgs.length ? constructArgs[index] : null;
    }

    public String getAesKey() {
        return aesKey != null ? aesKey : NEConfig.getKey();
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
        encryptParams();
    }

    public BaseParam disableIDCheck() {
        idCheck = false;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }
}
