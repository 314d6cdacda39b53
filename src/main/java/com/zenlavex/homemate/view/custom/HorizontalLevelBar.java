/*
 * Builds three equal-width 40dp text tabs in a row and repaints them from selectedTab and
 * topicColor. The selected tab is filled with the colour and has white text; the others are white
 * with coloured text, and all are outlined in the colour. A click only reaches the listener and
 * does not change the selection, so the caller must call setSelectTab to show the new level.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横排的三档选择条，档位编号 1-3（从左到右）。点选时通知 LevelTabListener；设置进行中时不响应点击。
 */
public class HorizontalLevelBar extends LinearLayout {
    private static final int TAB_COUNT = 3;
    private final TextView[] tabs = new TextView[TAB_COUNT];
    private int topicColor = 0xFFF18F00;
    /**
     * Level 1-3 of the selected tab, stored as given; -1 or any other value selects no tab.
     */
    private int selectedTab = -1;
    private boolean inProgress;
    private LevelTabListener listener;

    public interface LevelTabListener {
        /** @param index 档位 1-3 */
        void tableSelected(int index);
    }

    public HorizontalLevelBar(Context context) {
        this(context, null);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i < TAB_COUNT; i++) {
            // Levels are 1-based, so tabs[0] is level 1. The final copy gives each click handler
            // its own level.
            final int index = i + 1;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while in progress, on the level already selected, or when
                    // no listener is set.
                    if (!inProgress && index != selectedTab && listener != null) {
                        listener.tableSelected(index);
                    }
                }
            });
            tabs[i] = tab;
            addView(tab, new LayoutParams(0, height, 1f));
        }
        refresh();
    }

    public void setTopicColor(int color) {
        topicColor = color;
        refresh();
    }

    public void setLevelTabListener(LevelTabListener listener) {
        this.listener = listener;
    }

    public void setTabName(String[] names) {
        // Extra names are ignored, missing names leave the earlier text, and a null array does
        // nothing.
        for (int i = 0; i < TAB_COUNT && names != null && i < names.length; i++) {
            tabs[i].setText(names[i]);
        }
    }

    /** 选中档位 index（1-3），其他值不选 */
    public void setSelectTab(int index) {
        selectedTab = index;
        refresh();
    }

    public void setIsProgress(boolean inProgress) {
        this.inProgress = inProgress;
        // Progress shows only as dimming to 60% opacity; the tabs stay clickable, but their clicks
        // are ignored.
        setAlpha(inProgress ? 0.6f : 1f);
    }

    private void refresh() {
        for (int i = 0; i < TAB_COUNT; i++) {
            boolean selected = i + 1 == selectedTab;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(selected ? topicColor : 0xFFFFFFFF);
            // The outline is 1 pixel wide and always uses the topic colour, so an unselected tab
            // stays outlined.
            bg.setStroke(1, topicColor);
            tabs[i].setBackground(bg);
            tabs[i].setTextColor(selected ? 0xFFFFFFFF : topicColor);
        }
    }
}
