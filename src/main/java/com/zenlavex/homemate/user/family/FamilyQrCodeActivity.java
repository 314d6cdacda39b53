/*
 * Shows a family's join code and shares it as plain text through the system chooser. The code is
 * the text familyId= followed by the id of the Family read from the family_key extra.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 家庭的邀请码：其他用户在"加入已有家庭"中输入（或扫描）这个码加入家庭，可以分享给对方
 */
public class FamilyQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_simple);
        Family family = (Family) getIntent().getSerializableExtra("family_key");
        // Without a family there is nothing to show, so the screen closes before touching any
        // views.
        if (family == null) {
            finish();
            return;
        }
        // 与 FamilyManager2.parseFamilyId 解析的格式一致
        final String code = "familyId=" + family.getFamilyId();
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(family.getFamilyName());
        ((TextView) findViewById(R.id.user_family_message_tv)).setText(getString(R.string.user_family_code_tip, code));
        // The shared layout's primary button is used as the share button, and its text and
        // visibility are set here.
        Button shareButton = (Button) findViewById(R.id.user_family_primary_btn);
        shareButton.setText(R.string.user_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a family with id abc shares the text familyId=abc.
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code);
                startActivity(Intent.createChooser(intent, getString(R.string.user_share)));
            }
        });
    }
}
