/*
 * Plain holder of server endpoints, a public key and its version, and upload and download
 * settings, all as public mutable fields that callers set directly with no validation.
 */
package com.netease.nimlib.sdk;

/**
 * 服务器地址类，该类包含的服务器地址信息。没事不要轻易修改。
 */
public class ServerAddresses {
    /**
     * NT服务器地址
     */
    public String ntServerAddress;

    /**
     * BD服务器地址
     */
    public String bdServerAddress;

    /**
     * LBS服务器地址
     */
    public String lbs;

    /**
     * DEFAULTLK服务器地址
     */
    public String defaultLink;

    /**
     * PUBLICKEY公钥
     */
    public String publicKey;
    public int publicKeyVersion = 0;

    /**
     * NOS服务器地址
     */
    public String nosAccess;
    /**
     * Starts true, while publicKeyVersion starts at 0 and test at false.
     */
    public boolean nosSupportHttps = true;
    public String nosUpload;
    public String nosUploadLbs;
    public String nosUploadDefaultLink;
    public String nosDownload;
    public String nosDownloadUrlFormat;
    public boolean test = false;
}
