/*
 * Shows the result of an authorized-unlock request from the "authUnlockData" argument: phone,
 * unlock code, valid time and number of uses. The code is not part of the data. It is looked up in
 * AuthUnlockCodeCache under a key built from the current user, the device and the authorization
 * id.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.sharedpreferences.AuthUnlockCodeCache;

/**
 * 授权开锁的信息：被授权的手机号、开锁码、有效时长和可用次数
 */
public class AuthInfoFragment extends NewBaseFragment {
    private AuthUnlockData authUnlockData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(getArguments());
        // Without arguments authUnlockData stays null, and createContentView returns the layout
        // with no fields filled.
        if (getArguments() != null) {
            authUnlockData = (AuthUnlockData) getArguments().getSerializable("authUnlockData");
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_auth_info, null);
        if (authUnlockData != null) {
            // The key joins user id, device id and authorizedUnlockId with no separator. It must
            // match the key under which the code was cached.
            String key = SessionUtil.getUserId(ViHomeApplication.getAppContext()) + authUnlockData.getDeviceId()
                    + authUnlockData.getAuthorizedUnlockId();
            // A missing cache entry yields null, which is shown as an empty code further down.
            String code = AuthUnlockCodeCache.getCode(key);
            ((TextView) view.findViewById(R.id.tv_auth_phone)).setText(authUnlockData.getPhone());
            ((TextView) view.findViewById(R.id.tv_auth_code)).setText(code != null ? code : "");
            ((TextView) view.findViewById(R.id.tv_auth_time)).setText(getString(R.string.auth_unlock_time_value, authUnlockData.getTime()));
            ((TextView) view.findViewById(R.id.tv_auth_number)).setText(getString(R.string.auth_unlock_number_value, authUnlockData.getNumber()));
        }
        return view;
    }
}
