/*
 * Builds one settings row with a left label and optional icon. On the right it can show a text, a
 * second text line, an arrow-free text, a switch and an arrow, plus an optional corner mark and
 * bottom line. Every constructor funnels into init, which inflates the row layout into this view,
 * reads the styled attributes, then calls initViews to find the children and apply their starting
 * visibility, text and image. After that, public setters change single children. Each right-text
 * setter hides the second line and setRightTextLine2Text shows it again, so call order decides
 * whether the second line stays visible.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.StyleRes;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;

public class CustomItemView extends RelativeLayout {
    /**
     * Line cap the two singleLine setters apply when multi-line text is requested.
     */
    private static final int MAX_LINE = 2;
    private TextView leftText;
    private TextView rightText;
    private TextView rightTextLine2;
    private TextView rightNoArrowText;
    private SwitchButton rightCheck;
    private ImageView rightArrow;
    private ImageView mleftImage;

    private boolean showRightArrow;//右边箭头是否显示
    private boolean showReftText;//右边文本是否显示
    private boolean showRightCheck;//右边开关是否显示

    /**
     * Resource ids read from attributes; 0 means none was given, and initViews then leaves the
     * layout's own text or image in place.
     */
    private int leftTextId;
    private int mRightTextId;
    private int mLeftImageId;
    private boolean mShowBottomLine;
    private boolean mShowCornerMark;
    private boolean mShowLeftImage;

    private LineView mBottomLineView;
    private boolean showRightNoArrowText;
    private TextView tv_corner_mark;

    public CustomItemView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children this view's own, which is what
     * lets initViews find them with findViewById; attrs is null from the one-argument constructor,
     * so every attribute then takes the default given below.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_device_setting_item, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleRes.StyleableAttrs.CustomItemView);
        // Indices are positions in the StyleRes.StyleableAttrs.CustomItemView array, so reordering
        // that array would swap these reads; by default the right text, arrow and bottom line show
        // and the left image, arrow-free text, switch and corner mark are hidden.
        leftTextId = ta.getResourceId(1, 0);
        mRightTextId = ta.getResourceId(2, 0);
        mLeftImageId = ta.getResourceId(0, 0);
        showReftText = ta.getBoolean(6, true);
        mShowLeftImage = ta.getBoolean(5, false);
        showRightArrow = ta.getBoolean(7, true);
        showRightNoArrowText = ta.getBoolean(9, false);
        showRightCheck = ta.getBoolean(8, false);
        mShowBottomLine = ta.getBoolean(3, true);
        mShowCornerMark = ta.getBoolean(4, false);
        // Recycled only after every read, since the TypedArray must not be used afterwards.
        ta.recycle();
        initViews();
    }

    private void initViews() {
        leftText = (TextView) findViewById(R.id.leftText);
        mleftImage=(ImageView)findViewById(R.id.iv_left);
        rightText = (TextView) findViewById(R.id.rightText);
        rightNoArrowText = (TextView) findViewById(R.id.rightNoArrowText);
        rightCheck = (SwitchButton) findViewById(R.id.rightCheck);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        rightTextLine2 = (TextView) findViewById(R.id.rightTextLine2);
        tv_corner_mark = (TextView) findViewById(R.id.tv_corner_mark);
        mBottomLineView = (LineView) findViewById(R.id.lineView_line_bottom);
        // GONE rather than INVISIBLE, so hidden children take no space in the row.
        rightText.setVisibility(showReftText ? VISIBLE : GONE);
        mleftImage.setVisibility(mShowLeftImage ? VISIBLE : GONE);
        rightNoArrowText.setVisibility(showRightNoArrowText ? VISIBLE : GONE);
        rightCheck.setVisibility(showRightCheck ? VISIBLE : GONE);
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        mBottomLineView.setVisibility(mShowBottomLine? VISIBLE:GONE);
        tv_corner_mark.setVisibility(mShowCornerMark ? VISIBLE:GONE);

        // setText with an int treats it as a string resource id, so only non-zero ids are applied.
        if (leftTextId != 0) {
            leftText.setText(leftTextId);
        }

        if (mLeftImageId != 0) {
            mleftImage.setImageResource(mLeftImageId);
        }

        if (mRightTextId != 0) {
            rightText.setText(mRightTextId);
        }
    }


    /**
     * 获取左边TextView的文本
     */
    public String getLeftText() {
        // Returns null only when the label view is absent; otherwise its current text, which may
        // be empty.
        if (leftText != null) {
            return leftText.getText().toString();
        }
        return null;
    }

    /**
     * 设置左边文本的内容
     */
    public void setLeftText(CharSequence leftTextString) {
        if (leftText != null) {
            leftText.setText(leftTextString);
        }
    }

    /**
     * 设置右边文本的内容
     */
    public void setRightText(CharSequence content) {
        if (rightText != null) {
            rightText.setText(content);
        }
        // Any new single right text hides the second line, so call setRightTextLine2Text after
        // this when both lines are wanted.
        setRightTextLine2Visibility(GONE);
    }

    /**
     * 设置右边文本的内容及右边距
     */
    public void setRightText(CharSequence content, int rightPadding) {
        if (rightText != null) {
            rightText.setText(content);
            // Left, top and bottom padding are reset to 0, replacing whatever the layout set.
            rightText.setPadding(0, 0, rightPadding, 0);
        }
        setRightTextLine2Visibility(GONE);
    }

    public void setLeftText(CharSequence leftTextString, boolean singleLine) {
        if (leftText != null) {
            // With singleLine false the label may wrap to at most MAX_LINE lines; with true it
            // stays on one line.
            leftText.setSingleLine(singleLine);
            if (!singleLine) {
                leftText.setMaxLines(MAX_LINE);
            }
            leftText.setText(leftTextString);
        }
    }

    public void setRightText(CharSequence content, boolean singleLine) {
        if (rightText != null) {
            rightText.setSingleLine(singleLine);
            if (!singleLine) {
                rightText.setMaxLines(MAX_LINE);
            }
            rightText.setText(content);
        }
        setRightTextLine2Visibility(GONE);
    }

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setRightNoArrowText(String content) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setText(content);
            // Showing the arrow-free text also hides the arrow, and nothing here brings it back;
            // setRightArrowVisibility does.
            rightNoArrowText.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        }
    }

    public void setRightNoArrowTextColor(int textColor) {
        if (rightNoArrowText != null) {
            rightNoArrowText.setTextColor(textColor);
        }
    }

    public void setBottomLine(boolean isShow) {
        if (mBottomLineView != null) {
            mBottomLineView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void setRightArrowVisibility(int visibility) {
        if (rightArrow != null) {
            rightArrow.setVisibility(visibility);
        }
    }


    public void setRightTextLine2Visibility(int visibility) {
        if (rightTextLine2 != null) {
            rightTextLine2.setVisibility(visibility);
        }
    }

    public void setRightTextLine2Text(String content) {
        if (rightTextLine2 != null) {
            // The line is shown even for null or empty content, in which case its previous text is
            // kept.
            rightTextLine2.setVisibility(VISIBLE);
            if (!StringUtil.isEmpty(content)) {
                rightTextLine2.setText(content);
            }
        }
    }

    /**
     * 设置右边按钮是否被选中
     */
    public void setRightCheck(boolean isOn) {
        if (rightCheck != null) {
            rightCheck.setIsOn(isOn);
        }
    }

    /**
     * 设置右边按钮监听
     */
    public void setOnRightCheckListener(SwitchButton.OnSwitchButtonOnOffListener onSwitchButtonOnOffListener) {
        if (rightCheck != null) {
            rightCheck.setOnSwitchButtonOnOffListener(onSwitchButtonOnOffListener);
        }

    }

    /**
     * 判断右边开关是否被选中
     */
    public boolean isChecked() {
        // Reports false when the switch view was not found.
        return rightCheck != null ? rightCheck.isOn() : false;
    }

    public void setLeftTextColor(int colorRes) {
        if (leftText != null) {
            leftText.setTextColor(colorRes);
        }

    }

    public void setRight2TextColor(int colorRes) {
        if (rightTextLine2 != null) {
            rightTextLine2.setTextColor(colorRes);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        if (leftText != null) {
            // Only the left label's color reflects the enabled state; the black and gray_deep
            // colors are resolved on each call before the framework flag is set.
            leftText.setTextColor(enabled ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_deep));
        }
        super.setEnabled(enabled);
    }

}
