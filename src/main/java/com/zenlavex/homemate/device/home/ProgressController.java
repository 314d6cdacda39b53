/*
 * Shared wrapper around the title bar progress bar that tolerates a null bar and can fade it out
 * before hiding it.
 */
package com.zenlavex.homemate.device.home;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

/**
 * 首页标题栏上的加载进度条，各房间页共用
 */
public class ProgressController {
    private static final long FADE_MILLIS = 500L;
    public final ProgressBar progressBar;

    public ProgressController(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setVisibility(int visibility) {
        if (progressBar != null) {
            // Cleared before the visibility is set, so a fade still running cannot leave its own
            // visibility in place afterwards.
            progressBar.clearAnimation();
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * 隐藏时可以先淡出再隐藏
     */
    public void setVisibilityWithAnimation(final int visibility, boolean animate) {
        if (progressBar == null) {
            return;
        }
        // Only a visible bar being hidden with animate set fades. Showing it, non-animated changes
        // and a bar that is already not visible all switch at once.
        if (!animate || visibility == View.VISIBLE || progressBar.getVisibility() != View.VISIBLE) {
            setVisibility(visibility);
            return;
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_MILLIS);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Applied when the 500 ms fade ends. Until then the bar stays visible but turns
                // transparent.
                progressBar.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressBar.startAnimation(fadeOut);
    }
}
