/*
 * Derives identity data for this app from its package: a CRC32 checksum string for message bodies,
 * the cipher type for a protocol tag, MD5 or SHA1 fingerprints of the first signing certificate,
 * and checks for installed packages, the hub upgrade activity and hub mode. Both fingerprints go
 * through firstCertificate, digest and hex. The MD5 result is kept in a volatile static field
 * until clearSignatureCache resets it. refreshFamily is a separate path that asks LoadManager to
 * reload the current family's "family" table.
 */
package com.zenlavex.homemate.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.MessageCipher;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.info.UidProvider;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 应用签名、报文校验与加密类型等与本应用身份相关的工具
 */
public class AppSignatureUtil {
    private static final String HUB_UPDATE_ACTIVITY = "com.zenlavex.homemate.device.hub.HubUpdateActivity";
    /**
     * Holds the MD5 result once computed; volatile so other threads see the write, though two
     * first callers may both compute it.
     */
    private static volatile String signatureCache;

    /**
     * 报文体的 CRC32，8 位十六进制小写（报文头里的 4 字节 CRC 与之比较，不区分大小写）
     */
    public static String getCrc(byte[] data) {
        CRC32 crc32 = new CRC32();
        if (data != null) {
            crc32.update(data);
        }
        // %08x pads to eight lowercase digits, so a checksum of 0x1a2b becomes 00001a2b; null data
        // gives the checksum of nothing, 00000000.
        return String.format(Locale.US, "%08x", crc32.getValue());
    }

    /**
     * 报文类型对应的加密方式："pk" 用公共密钥，"dk" 用会话密钥，其他不加密（0）
     */
    public static int getEncryptType(String protocolType) {
        // Comparing from the literal side means a null protocolType falls through to 0 without an
        // exception.
        if ("pk".equals(protocolType)) {
            return MessageCipher.TYPE_PK;
        } else if ("dk".equals(protocolType)) {
            return MessageCipher.TYPE_DK;
        }
        return 0;
    }

    /**
     * 本应用签名证书的 MD5（十六进制小写），无签名时为包名。结果缓存，clearSignatureCache 清除。
     */
    public static String getAppSignature(Context context) {
        String cached = signatureCache;
        if (cached != null) {
            return cached;
        }
        byte[] cert = firstCertificate(context);
        // Falls back to the package name when no certificate can be read, and to an empty string
        // when the Context is also null. Either fallback is cached like a real fingerprint until
        // clearSignatureCache runs.
        String signature = cert == null ? (context == null ? "" : context.getPackageName()) : hex(digest("MD5", cert), "");
        signatureCache = signature;
        return signature;
    }

    public static String getSignature(Context context) {
        return getAppSignature(context);
    }

    /** 应用来源标识（服务器下发的配置按它区分） */
    public static String getAppSource(Context context) {
        return AppConfig.SOURCE;
    }

    /**
     * The Context argument is not used; only the cached field is reset, so the next
     * getAppSignature recomputes.
     */
    public static void clearSignatureCache(Context context) {
        signatureCache = null;
    }

    /**
     * 签名证书的 SHA1，形如 "AB:CD:..."（地图 key 绑定用），取不到时为空串
     */
    public static String getSha1(Context context) {
        byte[] cert = firstCertificate(context);
        // Bytes are joined by colons and then uppercased, so 0xab,0x0c gives AB:0C.
        return cert == null ? "" : hex(digest("SHA1", cert), ":").toUpperCase(Locale.US);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 本应用是否带主机升级界面（清单里注册了才支持） */
    public static boolean isHubUpgradeSupported(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Looks up the activity by component name under this package; NameNotFoundException
            // means the manifest does not declare it.
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), HUB_UPDATE_ACTIVITY), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 应用是否运行在主机上：主机上 UidProvider 给出本机的主机 uid */
    public static boolean isRunningOnHub() {
        return !TextUtils.isEmpty(UidProvider.getUid());
    }

    /** 重新读取当前家庭的 family 表 */
    public static void refreshFamily(Context context) {
        // Without a Context or a current family id, a warning is logged and nothing is loaded.
        String familyId = FamilyManager2.getCurrentFamilyId();
        if (context == null || TextUtils.isEmpty(familyId)) {
            AppLogger.common().warn("refreshFamily()-no current family");
            return;
        }
        LoadManager.getInstance(context).load(LoadParam.getLoadFamilySingleTableParam(context, familyId, "family"));
    }

    @SuppressWarnings("deprecation")
    private static byte[] firstCertificate(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Only the first signature is used; any failure in the lookup is logged and treated as
            // having no certificate.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures == null || signatures.length == 0 ? null : signatures[0].toByteArray();
        } catch (Exception e) {
            AppLogger.common().exception(e);
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // Only "MD5" and "SHA1" are passed here; an unavailable algorithm surfaces as an
            // unchecked exception, not a null.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // b & 0xff turns the signed byte into 0-255, so a byte of -1 prints as ff; the
            // separator goes only between pairs.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
