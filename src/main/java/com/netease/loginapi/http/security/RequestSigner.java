package com.netease.loginapi.http.security;

/**
 * Signer set on URSHttp's HttpConfig. The request encoding of this SDK (BaseParam: the app id plus
 * the AES-encrypted params) carries no further signature, so it adds nothing to a request.
 */
public class RequestSigner {
}
