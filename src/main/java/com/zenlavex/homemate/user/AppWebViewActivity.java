/*
 * Adds two options to the simple web view screen. The webRightSrc extra gives an optional
 * right-hand icon that reloads the page, and the isShowLeftProgressBar extra can stop progress
 * updates from reaching the parent.
 */
package com.zenlavex.homemate.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * 应用内网页（协议等）：webTitle 标题，webURL 网址，webRightSrc 右侧按钮图标（0 不显示，点击刷新），
 * isShowLeftProgressBar 是否显示加载进度
 */
public class AppWebViewActivity extends SimpleWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int rightSrc = getIntent().getIntExtra("webRightSrc", 0);
        ImageView rightView = (ImageView) findViewById(R.id.user_web_right_iv);
        // A resource id of 0 means no icon, so the view keeps its layout visibility and gets no
        // click listener.
        if (rightSrc != 0) {
            rightView.setImageResource(rightSrc);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadPage();
                }
            });
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // This defaults to true when the extra is missing. When it is false, the parent's progress
        // handling is skipped for every update.
        if (getIntent().getBooleanExtra("isShowLeftProgressBar", true)) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
