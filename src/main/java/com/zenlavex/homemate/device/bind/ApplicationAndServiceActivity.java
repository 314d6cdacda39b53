/*
 * Opens the bind-action picker screen. It reads a mode string, a Device and an Action from the
 * launching Intent, then picks one of three fragments by that mode. It hands the fragment the
 * device and action as arguments and adds it to the container named by getContainerId. A missing
 * or empty mode string logs an error and ends the activity at once.
 */
package com.zenlavex.homemate.device.bind;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

public class ApplicationAndServiceActivity extends BaseFragmentActivity {

    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The mode must equal one of the three exact strings compared below, and matching is
        // case-sensitive.
        String selectBindAction = intent.getStringExtra("select_bind_action");
        Device device = (Device) intent.getSerializableExtra("device");
        Action action = (Action) intent.getSerializableExtra("action");

        if (TextUtils.isEmpty(selectBindAction)) {
            AppLogger.getLogger().e("selectBindAction is null;finish ApplicationAndServiceActivity");
            finish();
        } else {
            if (selectBindAction.equals("select application and services")) {
                currentFragment = new ApplicationAndServiceFragment();
            } else if (selectBindAction.equals("select music")) {
                currentFragment = new SelectMusicActionFragment();
            } else if (selectBindAction.equals("select voice call")) {
                currentFragment = new SelectVoiceCallActionFragment();
            }
            // Only the device and action are passed on; the mode string itself is not, because the
            // fragment's class stands for it.
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            args.putSerializable("action", action);

            currentFragment.setArguments(args);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The fragment's simple class name serves as both its tag and its back-stack entry
            // name, so it can later be looked up or popped by that name.
            transaction.add(getContainerId(), currentFragment, currentFragment.getClass().getSimpleName())
                    .addToBackStack(currentFragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_application_and_service;
    }
}
