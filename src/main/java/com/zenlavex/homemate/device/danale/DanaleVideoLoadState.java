/*
 * Overlay for a video window with three looks: hidden (initial state or loaded), a spinner with a
 * loading message, or a message alone. Only the two fail states allow a retry. In that state a tap
 * switches back to loading and calls the registered TryAgainListener.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

/**
 * 视频加载状态：加载中显示进度，失败显示原因并可点击重试，成功或初始状态时隐藏
 */
public class DanaleVideoLoadState extends LinearLayout implements View.OnClickListener {
    private final ProgressBar progressBar;
    private final TextView stateText;
    private TryAgainListener tryAgainListener;
    /**
     * True only while a retryable failure is shown; every other state clears it.
     */
    private boolean canTryAgain;

    public interface TryAgainListener {
        void tryAgain();
    }

    public DanaleVideoLoadState(Context context) {
        this(context, null);
    }

    public DanaleVideoLoadState(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are built in code, so the view needs no layout file.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(stateText);
        setOnClickListener(this);
        // Starts hidden, with retry off.
        setIntState();
    }

    public void setTryAgainPlayVideo(TryAgainListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
    }

    public void setIntState() {
        canTryAgain = false;
        setVisibility(GONE);
    }

    public void setLoadingState() {
        show(true, getContext().getString(R.string.danale_video_loading), false);
    }

    public void setLoadSuccessState() {
        canTryAgain = false;
        setVisibility(GONE);
    }

    public void setLoadFailState() {
        show(false, getContext().getString(R.string.danale_video_load_fail), true);
    }

    public void setLoadFailState(int reasonResId) {
        show(false, getContext().getString(reasonResId), true);
    }

    /**
     * 设备固件升级中等不能播放的提示，不可重试
     */
    public void setFirmWareUpgradeState(String tips) {
        show(false, tips, false);
    }

    /**
     * Common path for every visible state: sets the retry flag, the spinner visibility and the
     * text, then shows the whole view.
     */
    private void show(boolean loading, String text, boolean tryAgain) {
        canTryAgain = tryAgain;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateText.setText(text);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps while loading, while hidden or after a firmware tip do nothing; switching to
        // loading first also clears the flag, so a second tap cannot retry twice.
        if (canTryAgain && tryAgainListener != null) {
            setLoadingState();
            tryAgainListener.tryAgain();
        }
    }
}
