/*
 * Reduces a phrase to the part used when checking for duplicates.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

/**
 * 个性化短语
 */
public class IndividuationUtil {
    /**
     * 短语保存时可带前缀，如 "key:打开客厅"，比较时只看冒号后的部分
     */
    private static final char KEY_SEPARATOR = ':';

    private IndividuationUtil() {
    }

    /**
     * 比较短语是否重复时使用的部分：去掉前缀、空白和标点
     */
    public static String getKeySuffix(String text) {
        if (text == null) {
            return "";
        }
        // With no separator, lastIndexOf returns -1, so the whole text is kept. For example,
        // "a:b:c d!" keeps "c d!", and removing the whitespace and punctuation leaves "cd".
        String suffix = text.substring(text.lastIndexOf(KEY_SEPARATOR) + 1);
        return suffix.replaceAll("[\\s\\p{P}]", "");
    }
}
