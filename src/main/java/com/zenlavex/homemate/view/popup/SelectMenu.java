/*
 * Holds the fixed title of one entry that SelectMenuPopup shows as a row.
 */
package com.zenlavex.homemate.view.popup;

/**
 * 下拉菜单的一项
 */
public class SelectMenu {
    private final String title;

    public SelectMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
