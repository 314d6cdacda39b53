/*
 * Names the text colors a dialog button can take; CustomizeDialog passes them to
 * AppSettingUtil.setFontColor.
 */
package com.zenlavex.homemate.view.custom.dialog;

/**
 * 按钮文字颜色：默认（主题字体色，未设置时绿色）、绿、红、黑
 */
public enum ButtonColorStyle {
    COLOR_DEFAULT,
    COLOR_GREEN,
    COLOR_RED,
    COLOR_BLACK
}
