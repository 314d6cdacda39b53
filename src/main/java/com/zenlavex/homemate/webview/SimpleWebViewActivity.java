/*
 * Lays out a title bar, a progress bar and the web container, and gives the base class the URL
 * from getUrl. The back arrow and the system back key follow one rule: step back in web history
 * while there is any, otherwise leave the page.
 */
package com.zenlavex.homemate.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

/**
 * 标题加网页的页面：标题为 webTitle（没有时用网页标题），网址由 getUrl() 提供
 */
public class SimpleWebViewActivity extends BaseWebViewActivity {
    protected TextView titleView;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        titleView = (TextView) findViewById(R.id.user_web_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.user_web_progress);
        // A null webTitle leaves the title blank until the page reports its own.
        titleView.setText(getIntent().getStringExtra("webTitle"));
        findViewById(R.id.user_web_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPageLoading()) {
                    pauseWebView();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public ViewGroup getWebContainer() {
        return (ViewGroup) findViewById(R.id.user_web_container);
    }

    /**
     * 子类在 onCreate 中准备好网址后由这里返回
     */
    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    protected String getInitialUrl() {
        return getUrl();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Visible only strictly between 0 and 100, so it is hidden both before loading starts and
        // once a page completes.
        progressBar.setVisibility(newProgress > 0 && newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Any webTitle extra, even an empty one, keeps the page title from replacing it.
        if (getIntent().getStringExtra("webTitle") == null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        if (isPageLoading()) {
            pauseWebView();
        } else {
            super.onBackPressed();
        }
    }
}
