/*
 * Holds the latest version info read from the server's XML description. parse is a pull loop that
 * assigns each element's text to the field named by that element. Missing elements keep their
 * defaults: null strings, size 0 (unknown) and force false.
 */
package com.zenlavex.homemate.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 服务器上的最新版本信息，来自版本描述文件（xml：versionCode、versionName、url、md5、size、description、force）
 */
public class UpdateInfo implements Serializable {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String md5;
    /** 安装包字节数，0 表示未知 */
    private long fileSize;
    private String description;
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForce() {
        return force;
    }

    /**
     * 解析版本描述文件，没有 versionCode 时返回 null
     */
    public static UpdateInfo parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        UpdateInfo info = new UpdateInfo();
        String tag = null;
        // tag holds the element whose text is being read. It is reset at every end tag, so
        // whitespace between elements and text after a nested closing tag are ignored.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (type == XmlPullParser.END_TAG) {
                tag = null;
            } else if (type == XmlPullParser.TEXT && tag != null) {
                // Trimmed so that spaces and newlines around a value do not break number parsing.
                String text = parser.getText().trim();
                switch (tag) {
                    case "versionCode":
                        // Text that is not a number throws NumberFormatException out of parse. The
                        // same applies to size.
                        info.versionCode = Integer.parseInt(text);
                        break;
                    case "versionName":
                        info.versionName = text;
                        break;
                    case "url":
                        info.downloadUrl = text;
                        break;
                    case "md5":
                        info.md5 = text;
                        break;
                    case "size":
                        info.fileSize = Long.parseLong(text);
                        break;
                    case "description":
                        info.description = text;
                        break;
                    case "force":
                        // Only "1", or "true" in any case, turns force on; "yes", for example,
                        // leaves it false.
                        info.force = "1".equals(text) || "true".equalsIgnoreCase(text);
                        break;
                    default:
                        break;
                }
            }
        }
        // A missing, zero or negative versionCode returns null instead of an info without a
        // version.
        return info.versionCode > 0 ? info : null;
    }

    @Override
    public String toString() {
        // md5 and description are left out of the text.
        return "UpdateInfo{versionCode=" + versionCode + ", versionName='" + versionName + "', downloadUrl='"
                + downloadUrl + "', fileSize=" + fileSize + ", force=" + force + '}';
    }
}
