/*
 * String helpers for null and empty checks, equality, dotted version comparison, and reading
 * protocol-frame fields out of byte arrays. Frame fields can be read as UTF-8 text, lowercase hex,
 * or a two-byte big-endian length. The hex helpers share the HEX table. None of the byte readers
 * check offset or length themselves, so the caller must keep them inside the array.
 */
package com.zenlavex.homemate.util;

import java.nio.charset.Charset;

/**
 * 字符串与字节数组工具：判空、比较，以及协议帧里按偏移读取字段。
 */
public class StringUtil2 {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 空串或者字面量 "null" */
    public static boolean isNullString(String str) {
        // isEmpty runs first, so trim never sees null; padded or mixed-case text such as " NULL "
        // also counts.
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** 两个都为空（null 或 ""）也算相等 */
    public static boolean isEqual(String a, String b) {
        // If a is null or "", the result depends only on b being empty, so null and "" compare
        // equal. Otherwise String.equals gives false for a null b.
        if (isEmpty(a)) {
            return isEmpty(b);
        }
        return a.equals(b);
    }

    /** 任一为 null 时不相等 */
    public static boolean isEqualSafe(String a, String b) {
        return a != null && a.equals(b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * 按点分段比较版本号，version 比 target 低时返回 true；
     * 非数字的段按 0 处理，空版本号算最低。
     */
    public static boolean isVersionLower(String version, String target) {
        // An empty version is lower than any non-empty target; two empty versions are not lower.
        if (isEmpty(version)) {
            return !isEmpty(target);
        }
        if (isEmpty(target)) {
            return false;
        }
        String[] v = version.trim().split("\\.");
        String[] t = target.trim().split("\\.");
        // Missing trailing segments count as 0, so "1.2" against "1.2.0" returns false. For "1.10"
        // against "1.9", segment 10 is greater than 9, so the result is false.
        int n = Math.max(v.length, t.length);
        for (int i = 0; i < n; i++) {
            int a = i < v.length ? parseSegment(v[i]) : 0;
            int b = i < t.length ? parseSegment(t[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /**
     * Only the leading digits are used: "3beta" gives 3 and "rc1" gives 0. Digit runs too large
     * for int also give 0 through the catch.
     */
    private static int parseSegment(String segment) {
        StringBuilder digits = new StringBuilder();
        for (char c : segment.toCharArray()) {
            if (c < '0' || c > '9') {
                break;
            }
            digits.append(c);
        }
        try {
            return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 从 offset 起读 length 个字节的 UTF-8 字符串 */
    public static String readString(byte[] bytes, int length, int offset) {
        // The parameter order here is (length, offset), the reverse of readHex's (offset, length).
        return new String(bytes, offset, length, UTF8);
    }

    /** 从 offset 起读 length 个字节，转成十六进制字符串 */
    public static String readHex(byte[] bytes, int offset, int length) {
        return bytesToHex(bytes, offset, length);
    }

    /** bytes[offset, offset + length) 的十六进制小写字符串 */
    public static String bytesToHex(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // High nibble, then low nibble. The & 0x0f after the shift removes sign extension, so
            // (byte) 0xA5 becomes "a5" rather than a negative index.
            sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        return bytes == null ? "" : bytesToHex(bytes, 0, bytes.length);
    }

    /** offset 处两个字节的大端无符号整数（帧长度字段） */
    public static int bytesToInt(byte[] bytes, int offset) {
        // Masking each byte with 0xff keeps the result in 0..65535; for example, bytes 0x01 0x2C
        // give 300.
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    /** 以空格分隔的十六进制字节，日志用 */
    public static String formatBytes(byte[] bytes) {
        if (bytes == null) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
        }
        return sb.append(']').toString();
    }

    /** 按 UTF-8 转成文本，日志用 */
    public static String bytesToText(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, UTF8);
    }
}
