/*
 * Hosts the authorized-unlock flow for a lock device and picks its first fragment from the intent
 * extras: AuthInfoFragment when unlock data is present, otherwise AuthLockFragment. Either one
 * gets the device in its arguments. Later view events are forwarded to whichever fragment is
 * current. On each resume the gesture screen is pushed in front when gesture lock is enabled,
 * unless the lock fragment is already verified. With no current fragment the activity finishes.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.helper.GestureLockHelper;
import com.zenlavex.homemate.util.ActivityNavigator;

public class Auth9113LockActivity extends BaseFragmentActivity {
    private Device device;
    /**
     * 开门所需的验证数据
     */
    private AuthUnlockData authUnlockData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        authUnlockData = (AuthUnlockData) getIntent().getSerializableExtra("authUnlockData");
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            NewBaseFragment fragment;
            Bundle bundle = new Bundle();
            if (authUnlockData != null) {
                fragment = new AuthInfoFragment();
                bundle.putSerializable("authUnlockData", authUnlockData);
            } else {
                fragment = new AuthLockFragment();
            }
            bundle.putSerializable("device", device);
            fragment.setArguments(bundle);
            // The class's simple name serves as both the fragment tag and the back-stack entry
            // name.
            getFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())//加到栈中
                    .commit();
        }
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            curFragment.handleEvent(event);
        } else {
            // No fragment is left to take the event, so the activity closes instead of showing an
            // empty container.
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            if (GestureLockHelper.isGestureLockEnabled()) {
                if (curFragment instanceof AuthLockFragment || curFragment instanceof AuthInfoFragment) {
                    if (curFragment instanceof AuthLockFragment) {
                        if (!((AuthLockFragment) curFragment).isVerified()) {
                            // A lock fragment that has already passed verification skips the
                            // gesture check, while an info fragment always triggers it.
                            ActivityNavigator.navigate(this, GestureActivity.class, device);
                        }
                    } else {//AuthInfoFragment
                        ActivityNavigator.navigate(this, GestureActivity.class, device);
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_9113_lock_view;
    }

}
