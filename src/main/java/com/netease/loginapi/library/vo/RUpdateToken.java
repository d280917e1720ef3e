/*
 * Decodes a token-refresh reply whose message is AES-encrypted with NEConfig's key.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.NewToken;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.library.exception.LoginException;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.json.SJson;

public class RUpdateToken extends DefaultResponse implements Exposed {

    /**
     * Reply code for no update needed; the reply then carries a message instead of a token.
     */
    public static final int CODE_NO_NEED_UPDATE = 202;

    private transient NewToken newToken;

    @Override
    public Object getExposedData(boolean success) {
        // Returns newToken whatever the success flag is; it stays null when the reply had code
        // 202.
        return newToken;
    }

    public NewToken getNewToken() {
        return newToken;
    }

    @Override
    public void onResponseDecoded() throws URSException {
        String decrypted;
        try {
            decrypted = AesCipher.decrypt(getMessage(), NEConfig.getKey());
        } catch (LoginException e) {
            throw URSException.from(e);
        }
        // The message is decrypted in both cases. Only non-202 replies must parse into a NewToken
        // that passes vertify; otherwise the result is IO code 1023.
        if (getCode() != CODE_NO_NEED_UPDATE) { // 返回新的Token
            newToken = SJson.fromJson(decrypted, NewToken.class);
            if (newToken == null || !newToken.vertify()) {
                throw URSException.ofIO(1023, "解析返回的Token数据失败");
            }
        } else {
            setMessage(decrypted);
        }
    }

}
