/*
 * Shows the screen for a user with no family, using the shared simple family layout with two
 * buttons. The primary button opens the create-family screen, and the secondary button opens the
 * join-by-code screen. One click listener serves both buttons and tells them apart by view id.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;

/**
 * 没有家庭时：创建家庭或加入已有家庭
 */
public class FamilyJoinActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_simple);
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(R.string.user_family_none);
        Button createButton = (Button) findViewById(R.id.user_family_primary_btn);
        createButton.setText(R.string.user_family_create);
        createButton.setVisibility(View.VISIBLE);
        createButton.setOnClickListener(this);
        Button joinButton = (Button) findViewById(R.id.user_family_secondary_btn);
        joinButton.setText(R.string.user_family_join);
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Only the two button ids below start a screen;
        // any other view does nothing here.
        super.onClick(v);
        if (v.getId() == R.id.user_family_primary_btn) {
            startActivity(new Intent(this, FamilyAddActivity.class));
        } else if (v.getId() == R.id.user_family_secondary_btn) {
            startActivity(new Intent(this, FamilyJoinExistActivity.class));
        }
    }
}
