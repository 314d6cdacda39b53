/*
 * Runs the personal tab. It shows the current family's name and sends taps to family details,
 * MixPad management or widget settings. familyId and activity come from BaseFragment. The name is
 * read again in onResume, so a change made on the details screen shows when the user comes back.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;

/**
 * 主界面的“我的”tab：当前家庭（进入家庭详情）、MixPad 管理和小部件设置
 */
public class PersonalFragment extends BaseFragment {
    private TextView familyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        bindBaseViews(rootView);
        familyText = (TextView) rootView.findViewById(R.id.personal_family);
        familyText.setOnClickListener(this);
        rootView.findViewById(R.id.personal_mixpad).setOnClickListener(this);
        rootView.findViewById(R.id.personal_widget).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Family family = FamilyManager.getInstance().getFamily(familyId);
        // An unknown family id shows an empty name instead of keeping old text.
        familyText.setText(family == null ? "" : family.getFamilyName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_family) {
            Family family = FamilyManager.getInstance().getFamily(familyId);
            // Nothing opens when the family is missing. Otherwise the whole Family object is
            // passed under the family_key extra.
            if (family != null) {
                startActivity(new Intent(activity, NewFamilyDetailsActivity.class).putExtra("family_key", family));
            }
        } else if (v.getId() == R.id.personal_mixpad) {
            startActivity(new Intent(activity, MixpadManagerActivity.class));
        } else if (v.getId() == R.id.personal_widget) {
            startActivity(new Intent(activity, WidgetSettingActivity.class));
        }
    }
}
