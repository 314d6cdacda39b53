/*
 * Encrypts and decrypts message bodies with AES in ECB mode with PKCS5 padding. It uses the fixed
 * public key for TYPE_PK and the caller's session key for any other type. Both directions build
 * the key through keySpec, so the same key string gives the same 16-byte AES key for encryption
 * and decryption.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.exception.DecryptException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文体加解密。"pk"报文用应用内置的公共密钥（申请会话密钥之前使用），"dk"报文用服务器下发的会话密钥。
 * 算法为AES/ECB/PKCS5Padding，密钥取字符串的UTF-8字节（16字节）。
 */
public class MessageCipher {
    public static final int TYPE_PK = 1;
    public static final int TYPE_DK = 2;

    /** 公共密钥：申请会话密钥的报文与其应答用它加密，服务器与应用共用 */
    public static final String PUBLIC_KEY = "hm-public-key-01";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Any failure, including the IllegalArgumentException for an empty session key, reaches the
     * caller unwrapped, unlike decrypt.
     */
    public static byte[] encrypt(byte[] data, String key, int type) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key, type));
        return cipher.doFinal(data);
    }

    /**
     * @param key  会话密钥，type为TYPE_PK时不用
     * @param type TYPE_PK或TYPE_DK
     */
    public static byte[] decrypt(byte[] data, String key, int type) throws DecryptException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key, type));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure is wrapped, including the IllegalArgumentException for an empty key; a
            // null data array is reported as 0 bytes.
            throw new DecryptException("Fail to decrypt " + (data == null ? 0 : data.length) + " bytes,type:" + type, e);
        }
    }

    private static SecretKeySpec keySpec(String key, int type) {
        // Every type other than TYPE_PK takes the caller's key, so the key argument is ignored
        // only for TYPE_PK.
        String k = type == TYPE_PK ? PUBLIC_KEY : key;
        if (k == null || k.length() == 0) {
            throw new IllegalArgumentException("key is empty");
        }
        // Fits the key to exactly 16 bytes: a 10-byte key is followed by 6 zero bytes, and any
        // bytes past the 16th are dropped.
        byte[] raw = new byte[16];
        byte[] src = k.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, raw, 0, Math.min(16, src.length));
        return new SecretKeySpec(raw, "AES");
    }
}
