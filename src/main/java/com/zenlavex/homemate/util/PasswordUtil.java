/*
 * Turns a login password into the uppercase hex MD5 of its UTF-8 bytes. A null password stays
 * null.
 */
package com.zenlavex.homemate.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 登录密码的传输形式：UTF-8 的 MD5，32 位大写十六进制
 */
public class PasswordUtil {

    public static String encode(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives the unsigned byte value and %02X pads it to two digits, so the
                // 16-byte digest always yields 32 characters.
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An MD5 digest that cannot be obtained is treated as unrecoverable and rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
