/*
 * Holds the login SDK's fixed settings and its persisted login state. Constants give the product,
 * host and server key. Login values are strings in the private preferences file "urs_config", all
 * read and written through prefs(). When URSdk has no context, prefs() yields null, so every read
 * returns null or false and every write does nothing. The init flags are bits ORed into one int,
 * so the old and new initialisations are tracked independently of each other.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.util.NELoginJni;

public final class NEConfig {
    public static final boolean SDK_DEBUG = false;
    /** The passport host, plain and https: the setting "newapp.server" (a system property), else the placeholder. */
    public static final String HOST = host();
    /**
     * Identical to HOST; https() also always returns true.
     */
    public static final String HTTPS_HOST = HOST;

    private static final String PRODUCT = "newapp";
    /** Public key (X.509 DER, hex) of the passport server this product is registered with. */
    private static final String URS_SERVER_PUBLIC_KEY = "30819f300d06092a864886f70d010101050003818d0030818902818100abdf646c636e8fc5dfcc94403ad3f881d8c577cea948753e923784aa1dd415f33e7e0f5b578ce15399f2f3fcd2843945bdd6cba42c2b46f0ba5c0a45aaf875fcbb69a0c595348f350439281f7293efca6541b3db6a1a6fc52343e9d3b19f094c78523995cd9f7d904857e7dcc4de9eecad086c46d081ccdeb3c12cdf0edd16ed0203010001";

    private static final String PREFS_NAME = "urs_config";
    private static final String KEY_ID = "id";
    private static final String KEY_KEY = "key";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SSN = "ssn";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_FLAG_PASS = "flag_pass";
    private static final String KEY_INIT_FLAGS = "init_flags";

    /**
     * Distinct bits, so both can be set in the same stored int.
     */
    private static final int INIT_OLD = 1;
    private static final int INIT_NEW = 2;

    private NEConfig() {
    }

    private static SharedPreferences prefs() {
        Context context = URSdk.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(key, null);
    }

    private static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply() writes to disk asynchronously, but the new value is readable at once.
            sp.edit().putString(key, value).apply();
        }
    }

    private static String host() {
        String h = System.getProperty("newapp.server", "https://passport.example/");
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }

    public static String getProduct() {
        return PRODUCT;
    }

    /** The client's private key (PKCS#8 DER, hex), from the native constants. */
    public static String getURSClientPrivateKey() {
        StringBuilder sb = new StringBuilder();
        for (byte b : Base64.decode(NELoginJni.getConsts(3), Base64.DEFAULT)) {
            // Masking with 0xff keeps a negative byte to two digits, so -1 gives "ff"; every byte
            // yields two lowercase hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getURSServerPublicKey() {
        return URS_SERVER_PUBLIC_KEY;
    }

    public static boolean https() {
        return true;
    }

    public static String getId() {
        return getString(KEY_ID);
    }

    public static void setId(String id) {
        putString(KEY_ID, id);
    }

    public static String getKey() {
        return getString(KEY_KEY);
    }

    public static void setKey(String key) {
        putString(KEY_KEY, key);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    public static void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static String getUserName() {
        return getString(KEY_USERNAME);
    }

    public static void setUserName(String userName) {
        putString(KEY_USERNAME, userName);
    }

    public static void setSSN(String ssn) {
        putString(KEY_SSN, ssn);
    }

    public static void setFlagPass(String flagPass) {
        putString(KEY_FLAG_PASS, flagPass);
    }

    public static LoginOptions.AccountType getAccountType() {
        String type = getString(KEY_ACCOUNT_TYPE);
        if (type != null) {
            try {
                return LoginOptions.AccountType.valueOf(type);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Null when nothing is stored or the stored name matches no AccountType constant.
        return null;
    }

    public static void setAccountType(LoginOptions.AccountType accountType) {
        // A null type stores null, which SharedPreferences treats as removing the key.
        putString(KEY_ACCOUNT_TYPE, accountType == null ? null : accountType.name());
    }

    public static void clearLoginData() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // Only the login fields are removed; id, key and the init flags stay.
            sp.edit().remove(KEY_TOKEN).remove(KEY_USERNAME).remove(KEY_SSN)
                    .remove(KEY_ACCOUNT_TYPE).remove(KEY_FLAG_PASS).apply();
        }
    }

    public static boolean checkIfInit(int flag) {
        SharedPreferences sp = prefs();
        // Tests one bit: a stored 3 with flag 2 gives 3 & 2 = 2, so true. No preferences means
        // false.
        return sp != null && (sp.getInt(KEY_INIT_FLAGS, 0) & flag) != 0;
    }

    public static void oldInitDone() {
        addInitFlag(INIT_OLD);
    }

    public static void newInitDone() {
        addInitFlag(INIT_NEW);
    }

    private static void addInitFlag(int flag) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // ORing keeps earlier bits, so a stored 1 with flag 2 becomes 3.
            sp.edit().putInt(KEY_INIT_FLAGS, sp.getInt(KEY_INIT_FLAGS, 0) | flag).apply();
        }
    }
}
