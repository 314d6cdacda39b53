/*
 * Chainable settings: each setter returns the same object. Defaults are two buttons, cancelable,
 * dismiss after a selection, and single selection. Fields are package-private, so other classes in
 * this package read or set them directly.
 */
package com.zenlavex.homemate.view.dialog;

/**
 * 列表弹窗的配置
 */
public class DialogConfig {
    int buttonNumber = 2;
    boolean cancelable = true;
    boolean dismissAfterSelect = true;
    boolean multiSelection;

    /** 底部按钮个数：0、1（只有右按钮）或 2 */
    public DialogConfig setButtonNumber(int buttonNumber) {
        this.buttonNumber = buttonNumber;
        return this;
    }

    /** 点外面或返回键是否关闭 */
    public DialogConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** 点选一项后是否立即关闭 */
    public DialogConfig setDismissAfterSelect(boolean dismissAfterSelect) {
        this.dismissAfterSelect = dismissAfterSelect;
        return this;
    }

    /**
     * When false, ListPopup clicks select exactly one item; when true, and single select is not
     * forced, clicks toggle items independently.
     */
    public DialogConfig setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
        return this;
    }

    public int getButtonNumber() {
        return buttonNumber;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isDismissAfterSelect() {
        return dismissAfterSelect;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }
}
