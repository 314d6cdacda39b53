/*
 * Shows one centered text tab per ViewPager page in a horizontally scrolling row, and draws a
 * theme-colored bar under the current tab that slides toward the next tab as the pager scrolls.
 * setViewPager binds the pager and registers a page listener. That listener stores the scroll
 * position and offset for onDraw, recolors tabs on selection, and forwards every event to an
 * optional delegate. refreshTabs rebuilds the tabs from the adapter's titles; tabs are created
 * nowhere else. Both the tab text color and the bar read the theme color from ThemeManager each
 * time they are applied.
 */
package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.skin.theme.ThemeManager;

/**
 * ViewPager 的页签条：每页一个标题，当前页下方画指示线，点击标题切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition;
    private float positionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the strip's width, so weighted tabs share the full
        // width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing this flag is what lets the indicator bar
        // be drawn.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 3.0 the bar is 6 px tall and each tab has 36 px of side padding; the
        // int cast drops any fraction.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The inner page listener reads this field at every event, so the delegate can be set before
     * or after setViewPager; null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void setViewPager(ViewPager pager, int position) {
        this.viewPager = pager;
        this.currentPosition = position;
        // Jumps without animation, so the strip and pager both start on the same page.
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The position is the left page of the current scroll: during a swipe from page 2
                // to page 3 it stays 2 while the offset runs from 0 toward 1.
                currentPosition = position;
                positionOffset = offset;
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only text colors change here; the bar's place comes from onPageScrolled.
                updateTabColors(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        refreshTabs();
    }

    /**
     * 按适配器的标题重新生成页签
     */
    public void refreshTabs() {
        // Old tabs are dropped first, so calling this before a pager and adapter exist leaves the
        // strip empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener captures its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights whichever page the pager currently shows, which may differ from the position
        // passed to setViewPager.
        updateTabColors(viewPager.getCurrentItem());
    }

    /**
     * A selected index that matches no tab, such as -1, leaves every tab gray.
     */
    private void updateTabColors(int selected) {
        int themeColor = ThemeManager.getInstance().getThemeColor();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? themeColor : Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when there are no tabs, or when the stored position is past the last tab,
        // for example after a refresh with fewer pages.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab by the offset. Example: the current tab spans 0 to
        // 100, the next spans 100 to 250, and the offset is 0.4, so the bar spans 40 to 160. The
        // last tab has no neighbor, so its bar stays put.
        if (positionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        indicatorPaint.setColor(ThemeManager.getInstance().getThemeColor());
        // Fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
