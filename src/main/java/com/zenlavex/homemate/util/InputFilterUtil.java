/*
 * Supplies Android InputFilter factories and character-class regexes for restricting text fields.
 * Both filters reject a whole insertion by returning the empty string and accept it by returning
 * null, as the InputFilter contract defines. The regex strings are public so callers can match
 * against them; in this class only the emoji pattern and the pattern inside containsNonChinese are
 * used.
 */
package com.zenlavex.homemate.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入过滤管理类
 */

public class InputFilterUtil {
    //中文标点、空格等特殊字符
    public static final String SPECIAL_CHARS_REGEX = "[\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";
    //表情Emoji的Unicode编码范围
    private static Pattern EMOJI_PATTERN = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    /**
     * 用户名过滤特殊字符的正则表达式(大小写英文字母数字以及中文汉字)
     */
    public static String NAME_CHARS_REGEX = "[0-9a-zA-Z\u4e00-\u9fa5\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";

    //中文及特殊字符
    public static String CHINESE_CHARS_REGEX = "[\u4e00-\u9fa5\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!]+";
    /**
     * 仅中文
     */
    public static String CHINESE_ONLY_REGEX = "[\u4e00-\u9fa5]+";

    public static InputFilter createNoFilter() {
        return null;
    }

    public static InputFilter createEmojiFilter() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole source is searched, so one emoji anywhere in the inserted text
                // discards the entire insertion; e.g. pasting "hi" followed by an emoji inserts
                // nothing.
                Matcher emojiMatcher = EMOJI_PATTERN.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        return filter;
    }

    public static InputFilter createChineseFilter() {

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source, and returning "" replaces the range with
                // nothing, so deletions still go through.
                if(TextUtils.isEmpty(source)) {
                    return "";
                }
                // Each pass checks the entire source, so any non-Chinese character in the inserted
                // text, such as a digit, drops the whole insertion.
                for (int i = start; i < end; i++) {
                    if(containsNonChinese(source)) {
                        return "";
                    }
                }
                return null;
            }
        };

        return filter;
    }

    /**
     * Returns true as soon as a character outside U+4E00 to U+9FA5 is found, so an empty input
     * gives false.
     */
    public static boolean containsNonChinese(CharSequence input) {
        // 定义一个正则表达式来匹配非中文字符
        String pattern = "[^\u4e00-\u9fa5]";

        // 使用正则表达式查找输入字符串中是否包含非中文字符
        Matcher matcher = Pattern.compile(pattern).matcher(input);

        return matcher.find();
    }
}
