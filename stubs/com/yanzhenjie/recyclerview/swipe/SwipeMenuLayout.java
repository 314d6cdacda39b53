// Stand-in for recyclerview-swipe: a row that slides sideways to show its left or right menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

/**
 * Children: 0 the left menu, 1 the content (holding the adapter's row view), 2 the right menu. The
 * content fills the row; the menus sit beside it and come into view as the row scrolls.
 */
public class SwipeMenuLayout extends ViewGroup {
    static final int DEFAULT_DURATION = 200;

    interface MenuClickCallback {
        void onMenuClick(SwipeMenuLayout layout, int position);
    }

    private final LinearLayout leftMenu;
    private final FrameLayout content;
    private final LinearLayout rightMenu;
    private final OverScroller scroller;
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private float downX, downY;
    private int downScrollX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        super(context);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        leftMenu = new LinearLayout(context);
        content = new FrameLayout(context);
        rightMenu = new LinearLayout(context);
        addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setContentView(View view) {
        content.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
        content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : height));
    }

    View getContentView() {
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    void setMenus(SwipeMenu left, SwipeMenu right, MenuClickCallback callback) {
        fillMenu(leftMenu, left, callback);
        fillMenu(rightMenu, right, callback);
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void fillMenu(LinearLayout menu, SwipeMenu swipeMenu, final MenuClickCallback callback) {
        menu.removeAllViews();
        if (swipeMenu == null) {
            return;
        }
        for (int i = 0; i < swipeMenu.items.size(); i++) {
            SwipeMenuItem item = swipeMenu.items.get(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.text);
            view.setTextColor(item.textColor);
            if (item.textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
            }
            view.setBackground(item.background);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.width, item.height);
            lp.setMargins(item.marginLeft, item.marginTop, item.marginRight, item.marginBottom);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMenuClick(SwipeMenuLayout.this, position);
                    }
                }
            });
            menu.addView(view, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        measureMenu(leftMenu, width, menuHeight);
        measureMenu(rightMenu, width, menuHeight);
        setMeasuredDimension(width, height);
    }

    // A menu item of MATCH_PARENT width is as wide as the row.
    private void measureMenu(LinearLayout menu, int rowWidth, int heightSpec) {
        int total = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menu.getChildAt(i).getLayoutParams();
            int w = lp.width == LayoutParams.MATCH_PARENT ? rowWidth : lp.width;
            View child = menu.getChildAt(i);
            child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.AT_MOST), heightSpec);
            lp.width = child.getMeasuredWidth();
            total += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        menu.measure(MeasureSpec.makeMeasureSpec(total, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, height);
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
    }

    boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                scroller.forceFinished(true);
                // A tap on the content of an open row only closes the row.
                return isMenuOpen() && ev.getX() + getScrollX() >= 0 && ev.getX() + getScrollX() <= getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (swipeEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnabled && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int target = downScrollX - (int) (ev.getX() - downX);
                    scrollTo(Math.max(-leftMenu.getWidth(), Math.min(rightMenu.getWidth(), target)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                } else {
                    smoothClose(DEFAULT_DURATION);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    // Opens the side that is more than half shown, else closes.
    private void settle() {
        // The library's layout also opens or closes on a fast fling; this stub judges only by how
        // far the row is shown.
        int x = getScrollX();
        if (x > 0 && x > rightMenu.getWidth() / 2) {
            smoothScrollTo(rightMenu.getWidth(), DEFAULT_DURATION);
        } else if (x < 0 && -x > leftMenu.getWidth() / 2) {
            smoothScrollTo(-leftMenu.getWidth(), DEFAULT_DURATION);
        } else {
            smoothClose(DEFAULT_DURATION);
        }
    }

    void smoothClose(int duration) {
        smoothScrollTo(0, duration);
    }

    private void smoothScrollTo(int x, int duration) {
        scroller.forceFinished(true);
        if (duration <= 0) {
            scrollTo(x, 0);
            return;
        }
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
