/*
 * Lets the user type a family invitation code and hands it to FamilyQrCodeHandler, the same
 * handling used for a scanned code. The button trims the input and, when nothing is left, shows a
 * toast instead of looking up the code.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.user.family.FamilyQrCodeHandler;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 加入已有家庭：输入家庭的邀请码，查询到家庭后打开加入页面
 */
public class FamilyJoinExistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_simple);
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(R.string.user_family_join);
        ((TextView) findViewById(R.id.user_family_message_tv)).setText(R.string.user_family_join_tip);
        final EditText codeEdit = (EditText) findViewById(R.id.user_family_input_et);
        codeEdit.setVisibility(View.VISIBLE);
        Button nextButton = (Button) findViewById(R.id.user_family_primary_btn);
        nextButton.setText(R.string.user_next);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty; for example "  "
                // becomes "" and is rejected.
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(R.string.user_family_code_empty);
                    return;
                }
                // 与扫描家庭二维码相同的处理：查询家庭后打开加入页面，并关闭本页面
                new FamilyQrCodeHandler(FamilyJoinExistActivity.this).handleQrCode(null, code);
            }
        });
    }
}
