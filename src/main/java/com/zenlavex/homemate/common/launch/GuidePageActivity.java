/*
 * Steps through the strings of events_guide_pages one at a time with a single text view and
 * button. showPage records the index and labels the button next, or start on the last page.
 * onClick advances one page per tap until the last page. There it opens the screen chosen by
 * LaunchActivity.entryIntent and finishes.
 */
package com.zenlavex.homemate.common.launch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 功能介绍页：依次显示各页介绍，最后一页点击后进入应用（主界面或登录页）
 */
public class GuidePageActivity extends BaseActivity {
    private String[] pages;
    private int pageIndex;
    private TextView pageText;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        pages = getResources().getStringArray(R.array.events_guide_pages);
        pageText = (TextView) findViewById(R.id.guide_page_text);
        nextButton = (TextView) findViewById(R.id.guide_page_next);
        nextButton.setOnClickListener(this);
        // The array must hold at least one string, because page 0 is read immediately.
        showPage(0);
    }

    private void showPage(int index) {
        pageIndex = index;
        pageText.setText(pages[index]);
        // With three pages, the label is next on indexes 0 and 1 and start on index 2.
        nextButton.setText(index == pages.length - 1 ? R.string.events_guide_start : R.string.events_guide_next);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.guide_page_next) {
            // Clicks on other views go to BaseActivity without changing the page.
            super.onClick(v);
        } else if (pageIndex < pages.length - 1) {
            showPage(pageIndex + 1);
        } else {
            startActivity(LaunchActivity.entryIntent(this, GuidePageActivity.class.getSimpleName()));
            finish();
        }
    }
}
