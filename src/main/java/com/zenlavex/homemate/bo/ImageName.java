/*
 * Pairs a widget icon id with its image and name indexes; all three are set only in the
 * constructor, with no setters, so an instance does not change.
 */
package com.zenlavex.homemate.bo;

/**
 * 小部件可选图标：图标与名称都是资源数组里的下标
 */
public class ImageName implements java.io.Serializable {
    private int id;
    private int imgResId;
    private int nameResId;

    public int getId() {
        return id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public ImageName(int id, int imgResId, int nameResId) {
        this.id = id;
        this.imgResId = imgResId;
        this.nameResId = nameResId;
    }
}
