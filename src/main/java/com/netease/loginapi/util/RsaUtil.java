/*
 * RSA helpers in which keys travel as lowercase hex strings of their encoded form: PKCS#8 for
 * private keys and X.509 for public keys. Ciphertext and signatures travel as Base64. hexToBytes
 * decodes the key in each of encrypt, decrypt, sign and verify. bytesToHex produces those strings
 * in generateKeyPair, so generated keys can be fed straight back in. Encryption uses PKCS#1 v1.5
 * padding, signing uses SHA-256 with RSA, and two file writers store key material as bytes or
 * text.
 */
package com.netease.loginapi.util;

import android.util.Base64;

import com.netease.loginapi.NELog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    private static final String TAG = "NetEaseSignUtil";

    //读取私钥，解密
    public static String decryptByPrivateKey(String dataString, String hexEncodedPrivateKey)
            throws Exception {
        // Expects the Base64 text that encryptByPublicKey produces.
        byte[] data = Base64.decode(dataString, Base64.DEFAULT);
        byte[] keyBytes = hexToBytes(hexEncodedPrivateKey.trim());
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        // The transformation here must match the one in encryptByPublicKey for the two to
        // round-trip.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] result = cipher.doFinal(data);
        // The plaintext bytes are turned into text with the platform default charset.
        return (new String(result));
    }


    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The >>> shift first widens the byte to a sign-extended int, so the mask is what
            // isolates the high nibble. For 0xff, the int 0xffffffff shifts to 0x0fffffff and
            // masks to 0xf, giving "ff".
            sb.append(HEX_CHARS[(bytes[i] >>> 4) & 0x0f]);
            sb.append(HEX_CHARS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    // 公钥加密
    public static String encryptByPublicKey(byte[] data, String hexEncodedPublicKey)
            throws Exception {
        byte[] keyBytes = hexToBytes(hexEncodedPublicKey.trim());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 padding a single block is encrypted, so data must be at least 11 bytes
        // shorter than the key size; for a 2048-bit key that is at most 245 bytes.
        byte[] result = cipher.doFinal(data);
        // Base64.DEFAULT inserts line breaks into longer output and ends it with a newline.
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    /*
    * 验证签名
    */
    public static boolean verify(String hexEncodedPublicKey, String sign, String msg) {
        boolean isSuccess = false;
        try {
            // Any failure, from bad hex to a malformed key or signature, is logged and reported as
            // false, which looks the same as a signature that does not match.
            Signature signature = Signature.getInstance("SHA256withRSA");
            byte[] publicKeyBytes = hexToBytes(hexEncodedPublicKey.trim());
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            // This key factory is requested from the "BC" provider, while sign and the cipher
            // methods use the default provider lookup.
            KeyFactory rsaKeyFactory = KeyFactory.getInstance("RSA", "BC");
            RSAPublicKey pubKey = (RSAPublicKey)rsaKeyFactory.generatePublic(pubKeySpec);
            signature.initVerify(pubKey);
            // msg is hashed from its default-charset bytes, which must equal the bytes sign used
            // for the same text.
            signature.update(msg.getBytes());
            isSuccess = signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            NELog.e(TAG, NELog.stackWriter(e));
            isSuccess =  false;
        }
        return isSuccess;
    }

    public static final byte[] hexToBytes(String input) {
        // Every two characters become one byte, so "0aff" gives {0x0a, (byte) 0xff}. An odd
        // trailing character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[input.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)Integer.parseInt(input.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 动态生成公钥和私钥
     */
    public static String[] generateKeyPair() {
        String[] results = null;
        try {
            // 返回生成指定算法密钥对生成器的 KeyPairGenerator 对象
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            SecureRandom random = new SecureRandom();
            // Generates a 2048-bit key pair. The returned array is {public key hex, private key
            // hex}, or null if generation fails.
            keyGen.initialize(2048, random);
            KeyPair keyPair = keyGen.genKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            results = new String[]{bytesToHex(publicKey.getEncoded()), bytesToHex(privateKey.getEncoded())};
        } catch (Exception e) {
        }
        return results;
    }

    /**
     * 私钥签名
     */
    public static String sign(String privateKey, String msg) {
        // Returns the signature as Base64, or null after logging if decoding the key or signing
        // fails.
        String strRet = null;
        try {
            Signature signature=Signature.getInstance("SHA256withRSA");
            byte[] keyBytes = hexToBytes(privateKey.trim());
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey prikey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            signature.initSign(prikey);
            signature.update(msg.getBytes());
            strRet = Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        } catch (Exception e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
        return strRet;
    }

    /**
     * 写公钥 私钥
     */
    public static void writeBytesToFile(byte[] datas, String tofile) throws Exception {
        InputStream ins = new ByteArrayInputStream(datas);
        File file = new File(tofile);
        // Missing parent directories are created first; a bare file name with no parent is
        // resolved against the working directory.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream os = new FileOutputStream(file);
        try {
            int bytesRead = 0;
            byte[] buffer = new byte[512];
            // Copies in 512-byte chunks, flushing after each, and closes both streams even when
            // writing fails.
            while ((bytesRead = ins.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                os.flush();
            }
        } finally {
            os.close();
            ins.close();
        }
    }

    public static void writeStringToFile(String content, String file) throws Exception {
        // FileWriter encodes with the platform default charset and replaces any existing file.
        FileWriter fw = new FileWriter(file);
        try {
            fw.write(content);
            fw.flush();
        } finally {
            fw.close();
        }
    }

}
