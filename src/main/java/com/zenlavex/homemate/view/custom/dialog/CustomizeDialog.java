/*
 * Builds a centered, white, rounded alert in code, with an optional title, content text and a bar
 * holding a left and a right button, and reuses it across the show methods. Every show method ends
 * in showTwo or the four-argument showSingleBtnDialog. These set the content, hide or reveal the
 * left button and divider, store the listeners, style the right button and show the dialog unless
 * it is already showing. A button with a listener calls only that listener, so the listener must
 * dismiss the dialog itself. Listeners, cancelable and the btnText labels persist across calls on
 * the same instance.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.util.AppSettingUtil;

/**
 * 居中的提示框：可选标题、内容、一个或两个按钮。两个按钮时左为取消、右为确认；
 * 按钮没有监听时点击只关闭对话框。
 */
public class CustomizeDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonBar;
    private final TextView leftButton;
    private final TextView rightButton;
    private final View buttonDivider;
    /**
     * Listener for the left button; null means a tap only dismisses the dialog.
     */
    private OnBtnClickL leftListener;
    private OnBtnClickL rightListener;
    /**
     * Labels set by btnText; they stay until changed and are read only by
     * showTwoBtnDialogNoBtnText.
     */
    private String leftText;
    private String rightText;

    public CustomizeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(20), dp(20), dp(20), 0);
        // Hidden until setDialogTitleText gets a non-empty title.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF666666);
        contentView.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(contentView);
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A 1-pixel line separates the content from the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        buttonBar = new LinearLayout(context);
        leftButton = button(context);
        // The 1-pixel divider between the buttons is hidden together with the left button in
        // single-button mode.
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        rightButton = button(context);
        buttonBar.addView(leftButton, new LinearLayout.LayoutParams(0, dp(48), 1f));
        buttonBar.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonBar.addView(rightButton, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttonBar);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(leftListener);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(rightListener);
            }
        });
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the rounded white root show its corners. The
            // width is fixed at four fifths of the screen width; for example, 1080 px gives 864
            // px.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF666666);
        return button;
    }

    /**
     * Converts dp to pixels and drops the fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * A listener replaces the default dismiss rather than running before it.
     */
    private void click(OnBtnClickL listener) {
        if (listener != null) {
            listener.onBtnClick();
        } else {
            dismiss();
        }
    }

    public void setDialogTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentInCenter(boolean center) {
        contentView.setGravity(center ? Gravity.CENTER : Gravity.START);
    }

    /** 两个按钮时分别设置左、右按钮；一个按钮时设置它 */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // With the left button shown and at least two listeners, the first two go to left and
        // right. Otherwise the last listener goes to the right button and the left listener is
        // untouched; for example, one listener on a two-button dialog goes to the right button.
        // Calling this after a show method overrides the listeners that method stored.
        if (leftButton.getVisibility() == View.VISIBLE && listeners.length > 1) {
            leftListener = listeners[0];
            rightListener = listeners[1];
        } else if (listeners.length > 0) {
            rightListener = listeners[listeners.length - 1];
        }
    }

    /** 下一次 showTwoBtnDialogNoBtnText 用的左右按钮文字 */
    public void btnText(String left, String right) {
        leftText = left;
        rightText = right;
    }

    public void showSingleKnowBtnDialog(String content) {
        showSingleBtnDialog(content, ButtonTextStyle.KNOW_BTN, null);
    }

    public void showSingleBtnDialog(String content) {
        showSingleKnowBtnDialog(content);
    }

    /**
     * Only the first listener is used; any others are ignored.
     */
    public void showSingleBtnDialog(String content, OnBtnClickL... listeners) {
        showSingleBtnDialog(content, ButtonTextStyle.KNOW_BTN, first(listeners));
    }

    /** @param cancelable 点返回键或框外是否关闭 */
    public void showSingleBtnDialog(String content, boolean cancelable, OnBtnClickL... listeners) {
        // Cancelable stays set for later shows of this instance.
        setCancelable(cancelable);
        showSingleBtnDialog(content, ButtonTextStyle.KNOW_BTN, first(listeners));
    }

    public void showSingleBtnDialog(String content, ButtonTextStyle style, OnBtnClickL listener) {
        contentView.setText(content);
        leftButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        // The left listener is cleared so a listener left over from an earlier two-button show
        // cannot fire.
        leftListener = null;
        rightListener = listener;
        styleRight(getContext().getString(style.textRes), style.colorStyle);
        showSafely();
    }

    /** 左取消、右为 style 的确认按钮；listeners 依次为左、右 */
    public void showTwoBtnCustomDialog(String content, ButtonTextStyle style, OnBtnClickL... listeners) {
        // The left button is labelled cancel; the right text and color come from style.
        showTwo(content, getContext().getString(R.string.uic_btn_cancel), getContext().getString(style.textRes),
                style.colorStyle, listeners);
    }

    /** 左取消、右为 rightText；listeners 依次为左、右 */
    public void showTwoBtnCustomDialog(String content, String rightText, OnBtnClickL... listeners) {
        showTwo(content, getContext().getString(R.string.uic_btn_cancel), rightText, ButtonColorStyle.COLOR_DEFAULT, listeners);
    }

    /**
     * Shows cancel on the left and confirm on the right in the default color; the first listener
     * goes left and the second goes right.
     */
    public void showTwoBtnDialog(String content, OnBtnClickL... listeners) {
        showTwoBtnCustomDialog(content, ButtonTextStyle.CONFIRM_BTN, listeners);
    }

    /** 左"忽略"、右"是" */
    public void showIgnoreAndYesTwoBtnDialog(String content, OnBtnClickL ignoreListener, OnBtnClickL yesListener) {
        showTwo(content, getContext().getString(R.string.uic_btn_ignore), getContext().getString(R.string.uic_btn_yes),
                ButtonColorStyle.COLOR_DEFAULT, ignoreListener, yesListener);
    }

    /** 按钮文字用 btnText 设置的（未设置时为取消/确认） */
    public void showTwoBtnDialogNoBtnText(String content, boolean cancelable, OnBtnClickL left, OnBtnClickL right) {
        // The two labels fall back separately, so setting only one through btnText keeps the
        // default for the other.
        setCancelable(cancelable);
        showTwo(content, leftText != null ? leftText : getContext().getString(R.string.uic_btn_cancel),
                rightText != null ? rightText : getContext().getString(R.string.uic_btn_confirm),
                ButtonColorStyle.COLOR_DEFAULT, left, right);
    }

    private void showTwo(String content, String left, String right, ButtonColorStyle rightColor, OnBtnClickL... listeners) {
        contentView.setText(content);
        // The left button and divider are shown again because a single-button show may have hidden
        // them.
        leftButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        leftButton.setText(left);
        // Missing listeners become null, so those buttons just dismiss.
        leftListener = listeners != null && listeners.length > 0 ? listeners[0] : null;
        rightListener = listeners != null && listeners.length > 1 ? listeners[1] : null;
        styleRight(right, rightColor);
        showSafely();
    }

    private void styleRight(String text, ButtonColorStyle colorStyle) {
        rightButton.setText(text);
        // Only the right button is recolored; the left button keeps its 0xFF666666 text.
        AppSettingUtil.setFontColor(rightButton, colorStyle);
    }

    private static OnBtnClickL first(OnBtnClickL[] listeners) {
        return listeners != null && listeners.length > 0 ? listeners[0] : null;
    }

    private void showSafely() {
        // Calling a show method while the dialog is open updates the texts and listeners in place.
        if (!isShowing()) {
            show();
        }
    }
}
