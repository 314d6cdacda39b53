/*
 * Shows one of three preset scenes chosen by an int extra. Its name, description and icon all come
 * from one zero-based index. The use button opens the scene manager prefilled with that preset's
 * name and picture index, then closes this page.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconUtil;

/**
 * 预设情景（1 起床、2 睡眠、3 聚会）的介绍，可以用它创建情景
 */
public class ScenePresuppositionActivity extends BaseActivity {
    private static final int[] NAMES = {R.string.user_scene_preset_morning, R.string.user_scene_preset_sleep,
            R.string.user_scene_preset_party};
    private static final int[] DESCRIPTIONS = {R.string.user_scene_preset_morning_desc,
            R.string.user_scene_preset_sleep_desc, R.string.user_scene_preset_party_desc};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_presupposition);
        int type = getIntent().getIntExtra("SCENE_PRESUPPOSITION_TYPE_KEY", 1);
        // Maps type 1..3 to index 0..2. A missing extra defaults to type 1, and any type out of
        // range falls back to index 0, e.g. type 5 gives 0.
        final int index = type >= 1 && type <= NAMES.length ? type - 1 : 0;
        ((TextView) findViewById(R.id.user_preset_name_tv)).setText(NAMES[index]);
        ((TextView) findViewById(R.id.user_preset_desc_tv)).setText(DESCRIPTIONS[index]);
        ((ImageView) findViewById(R.id.user_preset_icon_iv)).setImageResource(SceneIconUtil.getIcon(index));
        findViewById(R.id.user_preset_use_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScenePresuppositionActivity.this, IntelligentSceneManagerActivity.class);
                intent.putExtra("scene_type", 1);
                intent.putExtra(IntelligentSceneManagerActivity.EXTRA_PRESET_NAME, getString(NAMES[index]));
                // The same zero-based index that chose the icon above is passed as the picture.
                intent.putExtra(IntelligentSceneManagerActivity.EXTRA_PRESET_PIC, index);
                startActivity(intent);
                // Finishing here means going back from the scene manager does not return to this
                // introduction.
                finish();
            }
        });
    }
}
