/*
 * Immutable holder for one music category: icon, title and tag-array resource ids, plus the tag
 * names already loaded for the current language. The names array is kept and returned as given, so
 * every caller shares the same array.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * 音乐分类（风格、语言、心情、场景、主题）及其中的标签
 */
public class MusicClassification {
    private final int iconResId;
    private final int titleResId;
    private final int arrayResId;
    private final String[] names;

    /**
     * @param arrayResId 标签的字符串数组资源
     * @param names      当前语言的标签名称
     */
    public MusicClassification(int iconResId, int titleResId, int arrayResId, String[] names) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.arrayResId = arrayResId;
        this.names = names;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getArrayResId() {
        return arrayResId;
    }

    public String[] getNames() {
        return names;
    }
}
