/*
 * Pairs each dialog confirm button's string resource with its text color; CustomizeDialog reads
 * both package-private fields to label and tint its right-hand button.
 */
package com.zenlavex.homemate.view.custom.dialog;

import com.aztech.AztechKyla.R;

/**
 * 对话框确认按钮的文字与颜色
 */
public enum ButtonTextStyle {
    GO_SET_BTN(R.string.uic_btn_go_setting, ButtonColorStyle.COLOR_DEFAULT),
    DELETE_BTN(R.string.uic_btn_delete, ButtonColorStyle.COLOR_RED),
    EXIT_BTN(R.string.uic_btn_exit, ButtonColorStyle.COLOR_RED),
    CONFIRM_BTN(R.string.uic_btn_confirm, ButtonColorStyle.COLOR_DEFAULT),
    KNOW_BTN(R.string.uic_btn_know, ButtonColorStyle.COLOR_DEFAULT);

    /**
     * String resource id, resolved with Context.getString each time a dialog is shown.
     */
    final int textRes;
    final ButtonColorStyle colorStyle;

    ButtonTextStyle(int textRes, ButtonColorStyle colorStyle) {
        this.textRes = textRes;
        this.colorStyle = colorStyle;
    }
}
