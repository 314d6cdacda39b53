/*
 * An EditText that shows a clear icon on the right while it is focused, enabled and non-empty, and
 * empties the field when that icon is tapped. Each text change refreshes the icon, re-checks
 * validity and forwards the change to the text-change listener. Text is valid when it is
 * non-blank, within maxLength and, when restricted, free of any SPECIAL character. The input
 * listener and the background swap fire only when validity flips; lastRightful remembers the
 * previous result.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点一下清空。
 * 内容非空、不超过最大长度（且限制输入时不含表情等特殊字符）为合法，变化时通知 OnInputListener，
 * 并切换合法/不合法时的背景。
 */
public class EditTextWithCompound extends EditText {
    /**
     * When restriction is on, characters matched here are stripped from typed or pasted input and
     * make the text invalid. The pattern covers the listed code-point ranges, U+FE0F, and the
     * characters < > " ' and backslash.
     */
    private static final Pattern SPECIAL = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\uFE0F<>\"'\\\\]");
    private final Drawable deleteDrawable;
    private boolean deleteHidden;
    private boolean needRestrict = true;
    private int maxLength = Integer.MAX_VALUE;
    private Drawable rightfulBackground;
    private Drawable unlawfulBackground;
    private OnInputListener inputListener;
    private OnTextChangeListener textChangeListener;
    /**
     * Null until the first check, so the first check always notifies and sets a background;
     * Boolean is used to allow this third state.
     */
    private Boolean lastRightful;

    public interface OnInputListener {
        void onClearText(EditTextWithCompound editText);

        void onRightful(EditTextWithCompound editText);

        void onUnlawful(EditTextWithCompound editText);
    }

    public interface OnTextChangeListener {
        void afterTextChanged(Editable editable);
    }

    public EditTextWithCompound(Context context) {
        this(context, null);
    }

    public EditTextWithCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (deleteDrawable != null) {
            // The icon's side is 1.2 times the text size at construction; for example, 40 px text
            // gives a 48 px icon. Later text-size changes do not resize it.
            int size = (int) (getTextSize() * 1.2f);
            deleteDrawable.setBounds(0, 0, size, size);
        }
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                updateDeleteIcon();
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
                checkRightful();
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s);
                }
            }
        });
        // Filters are installed here because needRestrict starts as true. No validity check runs
        // until the text or the restriction changes.
        updateFilters();
    }

    public void setNeedRestrict(boolean needRestrict) {
        this.needRestrict = needRestrict;
        updateFilters();
        // The restriction changes the validity rule, so validity is checked again at once.
        // setMaxLength does not re-check, so a new limit affects validity only on the next edit.
        checkRightful();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // The length filter limits only new input; text already longer than the limit stays.
        updateFilters();
    }

    public void setRightfulBackgroundDrawable(Drawable drawable) {
        rightfulBackground = drawable;
        // Applied at once unless the current text is known to be invalid.
        if (lastRightful == null || lastRightful) {
            setBackground(drawable);
        }
    }

    /** 白底、不合法时也保持白底 */
    public void setWhiteBackground() {
        setBackgroundColor(Color.WHITE);
        // Both fields hold the same colour drawable, so validity changes no longer alter the look.
        rightfulBackground = getBackground();
        unlawfulBackground = getBackground();
    }

    public void hideDeleteDrawable() {
        deleteHidden = true;
        updateDeleteIcon();
    }

    public void setOnInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    private void updateFilters() {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        if (!needRestrict) {
            setFilters(new InputFilter[]{lengthFilter});
            return;
        }
        InputFilter special = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String part = source.subSequence(start, end).toString();
                // Returning null accepts the input unchanged; otherwise the matches are removed,
                // so pasting a<b gives ab.
                return SPECIAL.matcher(part).find() ? SPECIAL.matcher(part).replaceAll("") : null;
            }
        };
        setFilters(new InputFilter[]{special, lengthFilter});
    }

    private void updateDeleteIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is swapped; the left, top and bottom drawables are kept as they are.
        boolean show = !deleteHidden && isFocused() && length() > 0 && isEnabled();
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    private void checkRightful() {
        String text = getText() == null ? "" : getText().toString();
        // trim makes whitespace-only text invalid, while the length check counts the untrimmed
        // text. For example, two spaces are invalid, and "ab" with maxLength 2 is valid.
        boolean rightful = text.trim().length() > 0 && text.length() <= maxLength
                && !(needRestrict && SPECIAL.matcher(text).find());
        // Repeated results are ignored, so listeners hear only transitions, not every keystroke.
        if (lastRightful != null && lastRightful == rightful) {
            return;
        }
        lastRightful = rightful;
        // If no drawable is set for the new state, the current background stays.
        if (rightful && rightfulBackground != null) {
            setBackground(rightfulBackground);
        } else if (!rightful && unlawfulBackground != null) {
            setBackground(unlawfulBackground);
        }
        if (inputListener != null) {
            if (rightful) {
                inputListener.onRightful(this);
            } else {
                inputListener.onUnlawful(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A release within the icon's width plus the right padding, measured from the right edge,
        // counts as a tap on the icon. The icon is set only while shown, so other taps reach the
        // EditText.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Clearing goes through the text watcher. If the text was valid, listeners hear
            // onUnlawful before onClearText.
            setText("");
            if (inputListener != null) {
                inputListener.onClearText(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
