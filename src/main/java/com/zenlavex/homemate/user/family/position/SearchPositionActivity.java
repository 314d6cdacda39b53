/*
 * Lets the user search for an address and pick one from a suggestions list. Typed text goes to
 * SearchTipsPresenter, which reports back through the PositionSearch.SearchResultListener
 * callbacks. Stored history and search results share one list adapter, and history is shown while
 * the input is empty. Picking a row records it in the history, stops searching and returns the tip
 * to the caller with result code 1.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.KeyboardUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

/**
 * 添加地址页。
 */
public class SearchPositionActivity extends BaseActivity implements PositionSearch.SearchResultListener, AdapterView.OnItemClickListener {
    private NavigationBar navigationBar;
    /**
     * 输入框
     */
    private EditTextWithCompound searchInput;
    /**
     * 提示列表
     */
    private ListView listView;
    /**
     * 地址提示适配器
     */
    private TipsAdapter tipsAdapter;

    private SearchTipsPresenter tipsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_position);
        navigationBar = findViewById(R.id.bar);
        searchInput = findViewById(R.id.et_position);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        setupSearchInput();
        listView = findViewById(R.id.lv_positions);
        listView.setOnItemClickListener(this);
        String city = getIntent().getStringExtra("city");
        // The optional "city" extra is passed to the presenter unchanged and may be null.
        tipsPresenter = new SearchTipsPresenter(mContext, this, city);
        // History fills the list straight away, before anything is typed.
        tipsPresenter.loadHistory();
    }

    private void setupSearchInput() {
        searchInput.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Progress is shown only when search returns true; otherwise the bar is left as it
                // is.
                if (tipsPresenter.search(s.toString())) {
                    navigationBar.showLoadProgressBar();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search, done and go keys hide the keyboard and consume the event. Other
                // actions return false so they keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH||
                        actionId == EditorInfo.IME_ACTION_DONE||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(),
                                0);
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.setWhiteBackground();
    }

    /**
     * Returns false when the view is missing, so onTipsSearched then shows the results.
     */
    private boolean isInputEmpty() {
        if (searchInput != null) {
            return TextUtils.isEmpty(searchInput.getText().toString());
        }
        return false;
    }

    @Override
    public void onTipsLoaded(List<HmPositionTip> tips) {
        // Results can arrive after the screen closes; they are dropped then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        showTips(tips);
    }

    @Override
    public void onTipsSearched(List<HmPositionTip> tips) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        navigationBar.cancelLoadProgressBar(true);
        //搜索结果返回时，如果输入框为空，则展示缓存的历史地址
        if (isInputEmpty()) {
            // Otherwise results for earlier text, arriving after the field was cleared, would
            // replace the history list.
            tipsPresenter.loadHistory();
        } else {
            showTips(tips);
        }
    }

    /**
     * <p>显示搜索结果的tips列表</p>
     */
    private void showTips(List<HmPositionTip> tips) {
        // The adapter is created on the first list shown. Later lists, whether history or results,
        // refresh it in place.
        if (tipsAdapter == null) {
            tipsAdapter = new TipsAdapter(mContext, tips);
            listView.setAdapter(tipsAdapter);
        } else {
            tipsAdapter.refresh(tips);
        }
    }

    @Override
    public void onSearchFailed(int errorCode) {
        AppLogger.main().d("Fail to search position.errorCode:" + errorCode);
        if (isFinishingOrDestroyed()) {
            return;
        }
        navigationBar.cancelLoadProgressBar(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tip is read from the row view's tag, not looked up by position, so the adapter must
        // set tag_amap_tip on each row. The caller receives it under "HmPositionTip" with result
        // code 1 instead of RESULT_OK.
        HmPositionTip tip = (HmPositionTip) view.getTag(R.id.tag_amap_tip);
        AppLogger.main().info("Select " + tip);
        tipsPresenter.addHistory(tip);
        tipsPresenter.stopSearch();
        Intent intent = new Intent();
        intent.putExtra("HmPositionTip", tip);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard in case the input still holds focus when the screen closes.
        KeyboardUtil.hideSoftInput(mContext, searchInput);
    }
}
