/*
 * Holds one entry of a list-selection dialog and has only getters and setters. Every field starts
 * as null, or false for selected, until it is set.
 */
package com.zenlavex.homemate.common.item;

/**
 * 列表选择弹窗中的一项：标题、描述、选中状态及对应的数据对象
 */
public class HMItem {
    private String id;
    private String title;
    private String describe;
    /**
     * Holds any data the caller attaches, so callers cast it back to the type they stored.
     */
    private Object object;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
