/*
 * Hosts the voice announcement fragment. The activity's intent extras become the fragment's
 * arguments, and the fragment is added once into the container. Clicks on the right side of the
 * navigation bar are passed to whichever fragment is current.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;

/**
 * 声音通知编辑或个性化（MixPadVoiceAnnouncementsFragment）的界面：intent 的参数即 Fragment 的参数，
 * Fragment 把结果设给本界面后关闭它。
 */
public class MixPadVoiceAnnouncementsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            MixPadVoiceAnnouncementsFragment fragment = new MixPadVoiceAnnouncementsFragment();
            // An empty Bundle is passed when the intent has no extras, so the fragment always gets
            // non-null arguments.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            String tag = fragment.getClass().getSimpleName();
            getFragmentManager().beginTransaction().add(getContainerId(), fragment, tag).addToBackStack(tag).commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.voice_announcements_container;
    }

    /**
     * 导航栏右侧（编辑语句时的“完成”）交给 Fragment
     */
    @Override
    public void onBarRightClick(View view) {
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBarRightClick(view);
        }
    }
}
