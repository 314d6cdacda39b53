/*
 * Checks a gesture entered by tapping numbered dots, kept as a string of dot digits in tap order.
 * When no pattern is stored yet, submit takes the first valid entry, asks for it again, and stores
 * it only if both entries match. Later visits compare each entry against the stored string. A
 * successful check records the time in a static field that isVerifiedSince reads, so other code
 * can ask whether a check passed after a given moment without holding this activity.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 手势密码验证：依次点选 3x3 的点组成手势（至少 4 个点）。还没有手势时，先设定并确认一次。
 * 验证通过以 RESULT_OK 返回，并记下通过的时间
 */
public class GestureActivity extends BaseActivity {
    private static final String PREFS = "gesture_lock";
    private static final String KEY_PATTERN = "pattern";
    private static final int MIN_POINTS = 4;
    /**
     * The field is static so it outlives this activity. It starts at 0, so isVerifiedSince(t) is
     * false for any positive t until the first successful check.
     */
    private static volatile long verifiedAt;
    private final StringBuilder input = new StringBuilder();
    private TextView tipText;
    private TextView inputText;
    private String firstEntry;

    /**
     * time 之后是否验证通过过
     */
    public static boolean isVerifiedSince(long time) {
        return verifiedAt >= time;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        tipText = (TextView) findViewById(R.id.tv_gesture_tip);
        inputText = (TextView) findViewById(R.id.tv_gesture_input);
        LinearLayout grid = (LinearLayout) findViewById(R.id.ll_gesture_dots);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(this);
            line.setGravity(Gravity.CENTER);
            for (int col = 0; col < 3; col++) {
                // Numbers the dots 1 to 9 row by row; for example, row 1, column 2 gives 1*3+2+1 =
                // 6.
                final int dot = row * 3 + col + 1;
                Button button = new Button(this);
                button.setText(String.valueOf(dot));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dot can be used once per entry, and because dots are single digits,
                        // indexOf on the string finds repeats exactly.
                        if (input.indexOf(String.valueOf(dot)) < 0) {
                            input.append(dot);
                            inputText.setText(input);
                        }
                    }
                });
                line.addView(button);
            }
            grid.addView(line);
        }
        findViewById(R.id.btn_gesture_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        findViewById(R.id.btn_gesture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tipText.setText(prefs().contains(KEY_PATTERN) ? R.string.gesture_draw : R.string.gesture_set);
    }

    private void clearInput() {
        input.setLength(0);
        inputText.setText("");
    }

    private void submit() {
        String entry = input.toString();
        // Input is cleared before any check, so after every result, good or bad, the next entry
        // starts empty.
        clearInput();
        // An entry with fewer than MIN_POINTS dots, such as "123", is rejected before any
        // comparison and counts as neither a first nor a confirming entry.
        if (entry.length() < MIN_POINTS) {
            ToastUtil.show(R.string.gesture_too_short);
            return;
        }
        String saved = prefs().getString(KEY_PATTERN, null);
        if (saved == null) {
            if (firstEntry == null) {
                firstEntry = entry;
                tipText.setText(R.string.gesture_confirm);
                return;
            }
            if (!firstEntry.equals(entry)) {
                // A mismatched confirmation discards the first entry, so setting a pattern starts
                // over from the first step.
                firstEntry = null;
                tipText.setText(R.string.gesture_set);
                ToastUtil.show(R.string.gesture_not_match);
                return;
            }
            // Only a confirmed pattern is stored, and storing it also counts as a successful
            // verification.
            prefs().edit().putString(KEY_PATTERN, entry).apply();
        } else if (!saved.equals(entry)) {
            ToastUtil.show(R.string.gesture_wrong);
            return;
        }
        verifiedAt = System.currentTimeMillis();
        setResult(RESULT_OK);
        finish();
    }
}
