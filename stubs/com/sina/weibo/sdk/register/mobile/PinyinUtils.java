// Stand-in for the Weibo SDK pinyin helper (no Weibo SDK here): converts Chinese text to pinyin with ICU.
package com.sina.weibo.sdk.register.mobile;

import android.content.Context;
import android.icu.text.Transliterator;

public class PinyinUtils {
    private static PinyinUtils instance;
    private final Transliterator transliterator;

    private PinyinUtils() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * @return 拼音（音节之间没有空格），如 "中国" 得到 "zhongguo"
     */
    public String getPinyin(String text) {
        if (text == null) {
            return null;
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
