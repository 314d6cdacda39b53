/*
 * Builds in code a RelativeLayout bar with a left back group, a centred title with a small spinner
 * before it, and a right group of text and icon. Clicks go to listeners set with
 * setBarLeftListener or setBarRightListener. Without a listener, the activity found by unwrapping
 * the view's context handles them. Once shown, the spinner stays visible for at least
 * MIN_PROGRESS_MS unless it is hidden immediately. The right text can also come from layout XML
 * through the rightText attribute.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 页面顶部的导航栏：左侧返回（图标+文字）、居中标题（左侧可显示加载圈）、右侧文字与图标。
 * 未设置监听时，左右点击交给所在 BaseActivity 的 onBarLeftClick / onBarRightClick（普通 Activity 左侧为返回）。
 */
public class NavigationBar extends RelativeLayout {
    /**
     * The shortest time, in ms, that the spinner stays on screen when cancelLoadProgressBar is
     * called without immediately.
     */
    private static final long MIN_PROGRESS_MS = 300;

    private final LinearLayout leftLayout;
    private final ImageView leftImage;
    private final TextView leftText;
    private final ProgressBar progressBar;
    private final TextView titleText;
    private final LinearLayout rightLayout;
    private final TextView rightText;
    private final ImageView rightImage;
    private OnClickListener leftListener;
    private OnClickListener rightListener;
    /**
     * Wall-clock time of the last showLoadProgressBar, used to work out how much of
     * MIN_PROGRESS_MS remains.
     */
    private long progressShownAt;
    /**
     * Kept as a single instance so that removeCallbacks can cancel a pending delayed hide.
     */
    private final Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(GONE);
        }
    };

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is only a minimum; a taller height from the layout is kept.
        setMinimumHeight(dp(48));
        // Only a background from XML or a style prevents the white default.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(dp(12), 0, dp(12), 0);
        leftImage = new ImageView(context);
        // The left group starts as the back icon alone; setLeftText swaps the icon for text.
        leftImage.setImageResource(R.drawable.nav_back_black_n);
        leftLayout.addView(leftImage);
        leftText = textView(context, 16);
        leftText.setVisibility(GONE);
        leftLayout.addView(leftText);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER);
        // A small 20dp spinner with a 6dp gap before the title. It starts GONE, so the title is
        // centred alone.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(6);
        center.addView(progressBar, progressParams);
        titleText = textView(context, 18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Long titles are capped at 220dp and end with an ellipsis.
        titleText.setMaxWidth(dp(220));
        center.addView(titleText);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(dp(12), 0, dp(12), 0);
        rightText = textView(context, 16);
        rightText.setVisibility(GONE);
        rightLayout.addView(rightText);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        rightLayout.addView(rightImage);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else {
                    // Fallback order: a BaseActivity gets onBarLeftClick, any other activity goes
                    // back, and with no activity in the context chain the tap does nothing.
                    Activity activity = activity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onBarLeftClick(v);
                    } else if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        // One listener is shared by the right text and icon so both act the same. The right layout
        // itself has no click handler.
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the left side, a plain Activity gets no default right action.
                if (rightListener != null) {
                    rightListener.onClick(v);
                } else if (activity() instanceof BaseActivity) {
                    ((BaseActivity) activity()).onBarRightClick(v);
                }
            }
        };
        rightText.setOnClickListener(right);
        rightImage.setOnClickListener(right);
        // 布局里可用 rightText 给右侧文字
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        setRightText(a.getString(R.styleable.NavigationBar_rightText));
        a.recycle();
    }

    private TextView textView(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Activity activity() {
        Context context = getContext();
        // A view's context may be a wrapper around the Activity, so the chain of base contexts is
        // walked until an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setBarLeftListener(OnClickListener listener) {
        leftListener = listener;
    }

    public void setBarRightListener(OnClickListener listener) {
        rightListener = listener;
    }

    /** 标题左侧显示加载圈 */
    public void showLoadProgressBar() {
        // Cancels a hide still pending from an earlier cancel, so it cannot cut this new showing
        // short.
        removeCallbacks(hideProgress);
        progressShownAt = System.currentTimeMillis();
        progressBar.setVisibility(VISIBLE);
    }

    /** 隐藏加载圈；显示不足 300ms 时稍后隐藏，避免一闪而过 */
    public void cancelLoadProgressBar() {
        cancelLoadProgressBar(false);
    }

    /** @param immediately true 立即隐藏 */
    public void cancelLoadProgressBar(boolean immediately) {
        removeCallbacks(hideProgress);
        // If showLoadProgressBar was never called, progressShownAt is 0, so shown is huge and the
        // hide happens at once.
        long shown = System.currentTimeMillis() - progressShownAt;
        if (immediately || shown >= MIN_PROGRESS_MS) {
            hideProgress.run();
        } else {
            // Worked case: cancelled 120ms after showing, the hide runs 180ms later, so the
            // spinner is on screen for 300ms in all.
            postDelayed(hideProgress, MIN_PROGRESS_MS - shown);
        }
    }

    public void setCenterTitleText(String title) {
        titleText.setText(title);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        // Text and back icon exclude each other: non-empty text shows only the text, and empty
        // text brings back the icon.
        leftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        leftImage.setVisibility(TextUtils.isEmpty(text) ? VISIBLE : GONE);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftImage(int resId) {
        // This makes the icon visible even after setLeftText hid it, so icon and text can then
        // show together.
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightTextViewEnable(boolean enable) {
        rightText.setEnabled(enable);
        // Only the right text is disabled and dimmed to 0.4; the right icon stays clickable.
        rightText.setAlpha(enable ? 1f : 0.4f);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public void setRightImageViewVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightBarLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * Returns the bar itself, which is its own root layout.
     */
    public RelativeLayout getTitleBarRootLayout() {
        return this;
    }
}
