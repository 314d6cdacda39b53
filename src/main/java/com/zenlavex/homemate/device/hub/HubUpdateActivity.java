/*
 * Shows whether the hub named by the intent's event has newer firmware, starts the upgrade and
 * follows it to the end. Version data comes from DeviceVersionManager through VersionListener, and
 * upgrade progress comes from HubUpgradeManager through HubUpdateListener. Each callback is
 * filtered by the hub uid, and refreshVersion derives the button, text and progress bar state from
 * the cached version info. Both listeners are registered in onCreate and removed in onDestroy.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

/**
 * 主机固件升级：显示主机的新版本，点击升级后显示进度，完成或失败时提示。
 * 需要 intent 中的 "hubUpgradeEvent"。
 */
public class HubUpdateActivity extends BaseActivity implements HubUpdateListener, DeviceVersionManager.VersionListener {
    /**
     * Hub uid from the "hubUpgradeEvent" extra; it is null when the extra is missing, and every
     * callback compares against it.
     */
    private String uid;
    /**
     * The version entry whose target equals uid, or null when no newer version is known; it gates
     * the upgrade button.
     */
    private DeviceNewVersionInfo versionInfo;
    private TextView infoText;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button upgradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_update);
        HubUpgradeEvent event = (HubUpgradeEvent) getIntent().getSerializableExtra("hubUpgradeEvent");
        uid = event != null ? event.getUid() : null;
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.hub_update_title));
        infoText = (TextView) findViewById(R.id.hubUpdateInfo);
        statusText = (TextView) findViewById(R.id.hubUpdateStatus);
        progressBar = (ProgressBar) findViewById(R.id.hubUpdateProgress);
        upgradeButton = (Button) findViewById(R.id.hubUpdateButton);
        upgradeButton.setOnClickListener(this);
        // Both listeners are registered before the version check and the progress report below, so
        // results from those calls can reach this activity.
        HubUpgradeManager.getInstance().setListener(this);
        DeviceVersionManager.getInstance().addListener(this);
        refreshVersion();
        // A network check is started only when the cached infos hold no entry for this hub; the
        // answer comes back through onVersionInfosChanged.
        if (versionInfo == null) {
            DeviceVersionManager.getInstance().checkForUpdates();
        }
        if (uid != null) {
            HubUpgradeManager.getInstance().reportAllProgress(uid);
        }
    }

    /**
     * Looks up this hub's entry among the cached infos and redraws the view from it. The button is
     * enabled only when a newer version exists and no upgrade of that type is running for this
     * uid. For example, with an entry present and isUpdating true, the button is disabled and the
     * progress bar is shown.
     */
    private void refreshVersion() {
        // Reset first, so a hub that has dropped out of the infos reads as up to date.
        versionInfo = null;
        List<DeviceNewVersionInfo> infos = DeviceVersionManager.getInstance().getVersionInfos();
        if (infos != null) {
            for (DeviceNewVersionInfo info : infos) {
                if (info != null && StringUtil2.isEqual(info.getTarget(), uid)) {
                    versionInfo = info;
                    // Only the first matching entry is used.
                    break;
                }
            }
        }
        boolean updating = versionInfo != null && HubUpgradeManager.getInstance().isUpdating(uid, versionInfo.getType());
        infoText.setText(versionInfo == null ? getString(R.string.hub_update_latest)
                : String.format(getString(R.string.hub_update_new_version), versionInfo.getNewVersion()));
        upgradeButton.setEnabled(versionInfo != null && !updating);
        progressBar.setVisibility(updating ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hubUpdateButton && versionInfo != null) {
            // The button is disabled before the request goes out, so a second tap cannot send a
            // duplicate request.
            upgradeButton.setEnabled(false);
            statusText.setText(R.string.hub_update_upgrading);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            HubUpgradeManager.getInstance().requestUpgrade(versionInfo);
        } else {
            // Clicks on other views go to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onUpgradeRequested(UpdateBean updateBean) {
        if (isMine(updateBean)) {
            statusText.setText(R.string.hub_update_upgrading);
        }
    }

    @Override
    public void onUpdateBeanChanged(UpdateBean updateBean) {
        // Only a change that marks this hub's bean as new ends the progress display; other changes
        // are ignored here.
        if (isMine(updateBean) && updateBean.isNew()) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.hub_update_finished);
            // The cached infos are read again, so the button and info text follow whatever the
            // version manager now reports.
            refreshVersion();
        }
    }

    @Override
    public void onProgressChanged(String uid, int type, float progress) {
        // Negative progress values are ignored. The float is truncated for both the bar and the
        // text, so 42.7 shows as 42 and "… 42%".
        if (StringUtil2.isEqual(this.uid, uid) && progress >= 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) progress);
            statusText.setText(getString(R.string.hub_update_upgrading) + " " + (int) progress + "%");
        }
    }

    @Override
    public void onUpgradeFailed(String uid, int type, int errorCode) {
        if (StringUtil2.isEqual(this.uid, uid)) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.hub_update_failed);
            // The button is re-enabled only when a target version is still known, so the user can
            // retry.
            upgradeButton.setEnabled(versionInfo != null);
            ToastUtil.showErrorToast(errorCode);
        }
    }

    /**
     * Matches an update bean to this screen by comparing its target with uid.
     */
    private boolean isMine(UpdateBean updateBean) {
        return updateBean != null && StringUtil2.isEqual(updateBean.getTarget(), uid);
    }

    @Override
    public void onError(int errorCode) {
        ToastUtil.showErrorToast(errorCode);
    }

    @Override
    public void onVersionInfosChanged(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        refreshVersion();
    }

    @Override
    public void onCountChanged(int count) {
        // Any change in the update count also triggers a fresh lookup of this hub's entry.
        refreshVersion();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The upgrade manager takes a single listener through setListener, so it is cleared here
        // rather than removed.
        HubUpgradeManager.getInstance().setListener(null);
        DeviceVersionManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
