/*
 * Collects a phone number, a duration in minutes and a use count, and sends an authorized-unlock
 * request (command 105) for the fragment's device. Submitting validates the input, then replaces
 * any earlier AuthRequest with a new one. The reply arrives as an AuthUnlockEvent on the main
 * thread. On success an AuthInfoFragment is opened with the returned data. isVerified lets a
 * caller require a gesture check made after this fragment was created.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.helper.GestureLockHelper;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 授权开锁：填写被授权人的手机号、有效时长（分钟）和可用次数，向服务器申请（cmd 105），成功后显示授权信息
 */
public class AuthLockFragment extends NewBaseFragment {
    private static final int CMD_AUTH_UNLOCK = 105;
    /**
     * Fixed when the instance is built, so a gesture verified before this fragment existed does
     * not satisfy isVerified.
     */
    private final long createdAt = System.currentTimeMillis();
    private EditText phoneEdit;
    private EditText timeEdit;
    private EditText numberEdit;
    private AuthRequest request;

    /**
     * 手势锁开着时，要在本页打开之后验证过手势
     */
    public boolean isVerified() {
        // With the gesture lock off this is always true; otherwise GestureActivity must report a
        // verification at or after createdAt.
        return !GestureLockHelper.isGestureLockEnabled() || GestureActivity.isVerifiedSince(createdAt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(getArguments());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_auth_lock, null);
        phoneEdit = (EditText) view.findViewById(R.id.et_auth_phone);
        timeEdit = (EditText) view.findViewById(R.id.et_auth_time);
        numberEdit = (EditText) view.findViewById(R.id.et_auth_number);
        view.findViewById(R.id.btn_auth_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_auth_submit) {
            super.onClick(v);
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        // parse returns 0 for empty or non-numeric text, so "" or "abc" fails the positive check
        // below, as do negative values.
        int time = parse(timeEdit.getText().toString());
        int number = parse(numberEdit.getText().toString());
        if (TextUtils.isEmpty(phone) || time <= 0 || number <= 0 || device == null) {
            ToastUtil.show(R.string.auth_unlock_input_error);
            return;
        }
        // onEditDone runs only after validation has passed and before the request goes out.
        onEditDone();
        // Releasing the previous request unregisters its event handler and stops it, so a late
        // reply to an earlier tap cannot open a second info page.
        if (request != null) {
            request.release();
        }
        request = new AuthRequest();
        request.send(phone, time, number);
    }

    private static int parse(String s) {
        try {
            // Trimming lets " 30 " parse as 30. A value past int range, such as "99999999999",
            // throws NumberFormatException and becomes 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Releases any pending request so its reply is no longer handled after the fragment is
        // gone.
        if (request != null) {
            request.release();
        }
        super.onDestroy();
    }

    /**
     * Holds one in-flight authorization request. It sends the request through RequestCanceller and
     * handles its own reply event.
     */
    public class AuthRequest extends RequestCanceller {
        void send(String phone, int time, int number) {
            ReadRequest readRequest = RequestFactory.createAuthUnlockRequest(getActivity(), device.getUid(),
                    device.getDeviceId(), phone, time, number);
            doRequestAsync(getActivity(), this, readRequest);
        }

        void release() {
            unregisterEvent(this);
            stopRequest();
        }

        public final void onEventMainThread(AuthUnlockEvent event) {
            long serial = event.getSerial();
            // Events with another serial or another command belong to other requests and are
            // ignored.
            if (!needProcess(serial) || event.getCmd() != CMD_AUTH_UNLOCK) {
                return;
            }
            // Unregisters after the first matching event, so each request is handled at most once.
            unregisterEvent(this);
            // When isUpdateData is true for this serial and result, handling ends here without
            // stopRequest or any UI change.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            // The reply can arrive after the fragment has been detached; it is then dropped
            // without a toast or navigation.
            if (!isAdded()) {
                return;
            }
            // A non-zero result, or success without data, shows the toast for that result code
            // instead of the info page.
            if (event.getResult() != 0 || event.getAuthUnlockData() == null) {
                ToastUtil.showResultToast(event.getResult());
                return;
            }
            AuthInfoFragment info = new AuthInfoFragment();
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            args.putSerializable("authUnlockData", event.getAuthUnlockData());
            info.setArguments(args);
            openFragment(info);
        }

        @Override
        protected void onAsyncException(String reqHead, long serial, int errorNo) {
            // Turns an async failure into an AuthUnlockEvent with the same serial and command, so
            // it goes through onEventMainThread like a server reply.
            EventBus.getDefault().post(new AuthUnlockEvent(null, null, CMD_AUTH_UNLOCK, serial, null, errorNo, null));
        }
    }
}
