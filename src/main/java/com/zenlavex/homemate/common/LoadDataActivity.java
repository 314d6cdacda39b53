/*
 * Waiting screen that asks the server to load the current family's data. It closes on whichever
 * comes first: a matching load-finished refresh event, no signed-in user, or a 30-second timeout.
 * Each of these paths ends in onLoadFinished, which cancels the timeout, can bring MainActivity to
 * the front with loadImportantData set, and then finishes.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.LoadUtil;

/**
 * 读取数据的等待页：从服务器读取当前家庭的数据，读取完成（或超时）后关闭；
 * "goToMain" 为 true 时回到主界面并告知重要数据已读取。
 * 参数："uid" 只接受该 uid 的读取完成通知（为空时接受任意），"loadDataType" 为读取类型。
 */
public class LoadDataActivity extends BaseActivity {
    private static final long LOAD_TIMEOUT_MS = 30000;

    private String uid;
    private boolean goToMain;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper after LOAD_TIMEOUT_MS, so the screen cannot wait forever when no
     * matching event arrives.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            AppLogger.common().warn("Load data timeout, uid:" + uid);
            onLoadFinished();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_data);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        goToMain = intent.getBooleanExtra("goToMain", false);
        int loadDataType = intent.getIntExtra("loadDataType", 0);
        AppLogger.common().info("Load data, uid:" + uid + ",goToMain:" + goToMain + ",type:" + loadDataType);
        handler.postDelayed(timeout, LOAD_TIMEOUT_MS);
        // userId and familyId are inherited from BaseActivity; with no user there is nothing to
        // load, so the screen closes right away.
        if (TextUtils.isEmpty(userId)) {
            onLoadFinished();
            return;
        }
        LoadUtil.loadServerData(LoadParam.getLoadServerParam(mAppContext, userId, familyId));
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only loadDataType 10 counts. With no uid extra, any user's event matches; otherwise uid
        // must equal event.uid, so uid "a" ignores an event for "b".
        if (event.loadDataType == 10 && (TextUtils.isEmpty(uid) || uid.equals(event.uid))) {
            onLoadFinished();
        }
    }

    private void onLoadFinished() {
        handler.removeCallbacks(timeout);
        // Skips the work once the activity is finishing or destroyed, for example when a second
        // matching refresh event arrives after finish() was already called.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (goToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("loadImportantData", true);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the activities
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout so it cannot run against a destroyed activity.
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
