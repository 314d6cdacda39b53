/*
 * Shows a water sensor's settings with two rows, FAQ and clear-records, taking the device and a
 * first-edit flag from the fragment arguments. Both rows send clicks to this fragment's onClick,
 * which dispatches by view id. The FAQ row opens SensorFAQActivity with the device. The clear row
 * asks for confirmation before erasing the device's records through ActionDescriptionUtil. During
 * first edit both rows are hidden, and onResume keeps that rule when it shows the FAQ row again.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class WaterSettingFragment extends BaseFragment {
    private CustomItemView faqView;
    private boolean firstEditDevice;
    private CustomItemView clearMessageView;
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        firstEditDevice = getArguments().getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_setting, container, false);
        faqView = (CustomItemView) view.findViewById(R.id.faq);
        clearMessageView = (CustomItemView) view.findViewById(R.id.clearMessag);
        // The fragment itself is the listener, and onClick below tells the two rows apart by their
        // view ids.
        clearMessageView.setOnClickListener(this);
        faqView.setOnClickListener(this);

        // One visibility value serves both rows. For example, firstEditDevice true gives GONE for
        // FAQ and clear alike.
        int visibility = firstEditDevice ? View.GONE : View.VISIBLE;
        faqView.setVisibility(visibility);
        clearMessageView.setVisibility(visibility);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FAQ row is forced visible only for a non-null device that ControllerManager
        // supports, and never during first edit, so a first-edit screen stays without it.
        if (device != null && ControllerManager.isSupported(device)) {
            if (!firstEditDevice) {
                faqView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearRecordDialog();
                break;
            case R.id.faq:
                // isAdded() guards getActivity(), which returns null once the fragment is
                // detached, so the Intent is only built while attached.
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

                break;
        }
    }

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        ToastUtil.show(R.string.tips_clear_lock_record_success);
                        dialog.dismiss();
                        // Records are cleared with the application context rather than the
                        // activity, after the dialog has already been dismissed.
                        ActionDescriptionUtil.clearRecords(appContext, device);
                    }
                });
    }

}
