/*
 * A FrameLayout that wraps a ViewPager of caller-built pages. Setters configure it, and start()
 * must be called after setPages to attach the adapter. With more than one item, the adapter
 * reports 1000 pages per item and maps pager positions back with modulo; start jumps to a middle
 * page that shows item 0, so the user can swipe far in either direction. Auto-play is a
 * self-reposting runnable gated by the playing flag, paused and resumed by touches and removed on
 * detach.
 */
package com.zenlavex.homemate.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;
import com.zenlavex.homemate.view.banner.holder.HolderCreator;
import com.zenlavex.homemate.view.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：多于一页时可无限循环滑动并自动翻页（手指按住时暂停）。
 * 翻页监听收到的是 ViewPager 的位置，对数据个数取模即数据位置；点击回调给的是数据位置。
 */
public class Banner extends FrameLayout {
    /**
     * Page count factor: with 5 items the pager holds 5000 pages and starts at 2500, leaving about
     * 2500 swipes in either direction before the ends.
     */
    private static final int LOOP_MULTIPLIER = 1000;
    private static final long DEFAULT_INTERVAL = 3000;
    private final ViewPager viewPager;
    private final List<Object> items = new ArrayList<>();
    private HolderCreator<? extends BannerViewHolder> holderCreator;
    private OnBannerClickListener clickListener;
    private boolean autoPlay;
    private boolean playing;
    private int bannerStyle;
    /**
     * Each run posts itself again, so one post keeps pages turning until stopAutoPlay clears the
     * flag and removes the callback.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (playing && items.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, DEFAULT_INTERVAL);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        // Values below 1 are raised to 1.
        viewPager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner setPages(List<?> data, HolderCreator<? extends BannerViewHolder> creator) {
        // The items are copied into the banner's own list, so later changes to data are not seen.
        // Shown pages change only when start() sets a new adapter.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        holderCreator = creator;
        return this;
    }

    /** 显示样式（0 为只有图片，指示点由页面自己画） */
    public Banner setBannerStyle(int style) {
        bannerStyle = style;
        return this;
    }

    /** 装载页面，停在第一页；设了自动播放时开始播放 */
    public Banner start() {
        viewPager.setAdapter(new BannerAdapter());
        if (items.size() > 1) {
            // The value after subtracting middle % size is a page whose data position is 0. For
            // example, 3 items give 3000 pages, middle 1500, and 1500 % 3 = 0, so the pager opens
            // on item 0.
            int middle = items.size() * LOOP_MULTIPLIER / 2;
            viewPager.setCurrentItem(middle - middle % items.size(), false);
        }
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void setBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.clearOnPageChangeListeners();
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    public void startAutoPlay() {
        // Removing any pending post first stops repeated calls from stacking several runnables,
        // which would turn pages faster.
        removeCallbacks(nextPage);
        playing = true;
        postDelayed(nextPage, DEFAULT_INTERVAL);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only when auto-play is enabled: a finger down stops paging, and lifting or cancelling
        // restarts it with a full interval.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending page turns are dropped here while playing is left unchanged, so paging resumes
        // only through startAutoPlay.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A single item or an empty list is not looped.
            return items.size() > 1 ? items.size() * LOOP_MULTIPLIER : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount is 0 for an empty list, so this method is not called then and the modulo
            // never divides by zero.
            final int dataPosition = position % items.size();
            // Each page gets a new holder from the creator, so setPages must have supplied a
            // creator before start.
            BannerViewHolder<Object> holder = (BannerViewHolder<Object>) holderCreator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), dataPosition, items.get(dataPosition));
            // The click reports the data position captured here, not the pager position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(dataPosition);
                    }
                }
            });
            // The view itself is the page key, which matches the identity check in
            // isViewFromObject and the removeView in destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
