// Stand-in for the login SDK's native library (outside code, cannot load here). The constants are
// this project's own choice (a key pair generated for the stand-in, standard cipher names); the
// servers that check them are stand-ins too (server.AccountEndpoints).
package com.netease.loginapi.util;

import android.content.Context;
import android.os.Build;

public final class NELoginJni {
    /** Client RSA private key, PKCS#8 DER in Base64 (used for 1 = log signing and 3 = reply key decryption). */
    static final String CLIENT_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMQQlr4zVeYeYKzj3wuzIgKBrl/ox8Ppdbl9cKU0Qu2sooANTF2C+oJ4HcceR1vr9295WttVMmYdFEF79dHH0eCSLANTzCem1vIbi0Zy0EJFkdudx20DoIrffYKGCNUiPyXWwGapiKG1OGr7Ss+UwGAZNRYwSuGXakQ1Ck3RfPAHAgMBAAECgYBUK6b7WoCK/QmVz3HGzQ1RtCiPBhkUkxo2GpMMaUY+ULmmbY8WKg+viS+Hdwk9fizIj3mg5Y9wZRV4E2Zxu+3uUKjlJkmOeR+MV3SY+cVsj19LYYLcH4oMaxo4E2zLDeJ5fohDO0zjITKOMdE/7UVb+I96eDAgFPkbwdEDPZlPCQJBAPcfsc7vtEwDVgce3BR2ZTcuzki2QMgdfBs2TiL9mxmyvVVzqw69dHWxDpNynWJz6HT6lyiQIhHUBlXXelv3HX0CQQDLG2gCkPoIJNdZvXl13kct9jQBN7zUdt/g1YUwaxSFbWCSGUMTCSMOeEoarAXX4SSBOs4odABE8il/+s/np8rTAkBfhkPgHu5Nt7hoVjhyPHXRh+k7WB/geu0/Q5WelvN+UoY3YtfLgdZjrAZbXqGRrgY8OaV2i4hv5cpxIjLtG6+tAkEAl+NM6u5kLQbwDOpHFMA/Vr3Rsj9udSzYy5ih282YMRfUqi0+HdQtZTrLoBqY3BJAbGv/k/z73pOCOXTlWYX/hQJAZB0KU3IW5TAAdi2I08dFJWrk71Cn7u0HtuQNQ0viqrnv3RR6wxslu3iNkwG3xln4bH7yUf0hSfT3wzJp5xf/+A==";
    /** The matching public key, X.509 DER in Base64 (for a server that verifies or encrypts to the client). */
    public static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEEJa+M1XmHmCs498LsyICga5f6MfD6XW5fXClNELtrKKADUxdgvqCeB3HHkdb6/dveVrbVTJmHRRBe/XRx9HgkiwDU8wnptbyG4tGctBCRZHbncdtA6CK332ChgjVIj8l1sBmqYihtThq+0rPlMBgGTUWMErhl2pENQpN0XzwBwIDAQAB";

    private NELoginJni() {
    }

    public static String getConsts(int index) {
        switch (index) {
            case 1:
            case 3:
                return CLIENT_PRIVATE_KEY;
            case 2:
                return CLIENT_PUBLIC_KEY;
            case 4:
                return "AES";
            case 5:
                return "AES/ECB/PKCS5Padding";
            default:
                return "";
        }
    }

    public static boolean isEmulator(Context context) {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return fp.startsWith("generic") || fp.contains("robolectric") || "robolectric".equals(Build.PRODUCT)
                || (Build.MODEL != null && Build.MODEL.contains("Emulator"));
    }
}
