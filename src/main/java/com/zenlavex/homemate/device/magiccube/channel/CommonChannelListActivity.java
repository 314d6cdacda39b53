/*
 * Lists a device's custom channels and opens ChannelInfoActivity to add or edit one. The list is
 * first filled from the local ValueUtil cache when the adapter is built. On each resume it is
 * refilled from the cache, and a server query is started whose success refills it again. The same
 * list object backs the adapter and is only refilled in place. The title bar's right button and
 * the empty view's button both start an add.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.aztech.AztechKyla.R;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.ValueUtil;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.channel.CustomChannelApi;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class CommonChannelListActivity extends BaseListActivity {

    private Device device;
    private CustomChannelApi channelApi;
    /**
     * Shared with the adapter; after createAdapter it is only cleared and refilled, never
     * reassigned, so item positions index it directly.
     */
    private List<CustomChannel> channelList;
    private final static int REQUEST_CODE = 1;

    @Override
    protected View createEmptyView() {
        // The placeholder's button starts an add and only uses device when clicked, which matters
        // because this runs before initData.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_common_channel_list, null, false);
        Button addKey = (Button) view.findViewById(R.id.btnAddKey);
        addKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelInfo(null);
            }
        });
        return view;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes channelList because the adapter was built over the same list.
                CustomChannel customChannel = channelList.get(position);
                openChannelInfo(customChannel);
            }
        };
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Runs after initData, so device has been read; the cache supplies the initial rows.
        channelList = ValueUtil.getInstance().getCustomChannels(device.getDeviceId());
        CommonChannelAdapter adapter = new CommonChannelAdapter(getApplicationContext(), channelList, R.layout.item_common_channel_list);
        return adapter;
    }

    @Override
    protected void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            AppLogger.getInstance().error("the device is null");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached list is shown right away, then the server query refreshes it again on
        // success.
        refreshChannelList();
        loadChannels(device.getDeviceId());
    }

    private void refreshChannelList() {
        // Clearing and refilling keeps the adapter's list reference; e.g. a cache of three
        // channels gives three rows and a visible right button, while an empty cache hides the
        // button and shows the empty view.
        channelList.clear();
        channelList.addAll(ValueUtil.getInstance().getCustomChannels(device.getDeviceId()));
        if (getNavigationBar() != null) {
            if (!CollectionUtil.isEmpty(channelList)) {
                getNavigationBar().setRightBarLayoutVisibility(View.VISIBLE);
            } else {
                getNavigationBar().setRightBarLayoutVisibility(View.GONE);
            }
        }
        refreshList();
    }

    @Override
    protected void initNavigationBar(NavigationBar navigationBar) {
        super.initNavigationBar(navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.civ_common_channel));
        navigationBar.setRightBarLayoutVisibility(View.VISIBLE);
        navigationBar.setRightText(getString(R.string.join_admin));
    }

    @Override
    public void onBarRightClick(View rightBarLayout) {
        super.onBarRightClick(rightBarLayout);
        AppLogger.getInstance().trace();
        // The right button starts an add, with no channel passed.
        openChannelInfo(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadChannels(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            AppLogger.getInstance().error("the deviceId is null");
            return;
        }
        if (channelApi == null) {
            channelApi = new CustomChannelApi();
        }
        HttpCallBack callback = new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> result) {
                // The returned list is not read; the rows are re-read from the cache.
                refreshChannelList();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Error code 3 also deletes the device's local data, posts a device view event and
                // closes all activities but MainActivity; other codes only show a toast.
                if (errorCode == 3) {
                    ToastUtil.showFailToast(FailType.HTTP, (errorCode));
                    DeviceHelper.deleteDeviceData(CommonChannelListActivity.this, device);
                    ViewEvent.postViewEvent("device");
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                } else {
                    ToastUtil.showFailToast(FailType.HTTP, (errorCode));
                }
            }
        };
        channelApi.queryChannels(deviceId, callback);
    }

    private void openChannelInfo(CustomChannel customChannel) {
        Intent intent = new Intent(this, ChannelInfoActivity.class);
        intent.putExtra("device", device);
        // Without a channel, ChannelInfoActivity opens in add mode.
        if (customChannel != null) {
            AppLogger.getInstance().debug("toChannelInfoActivity customChannel:" + customChannel);
            intent.putExtra("custom_channel", customChannel);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    CustomChannel customChannel = (CustomChannel) data.getSerializableExtra("custom_channel");
                    AppLogger.getInstance().debug("onActivityResult customChannel:" + customChannel);
                    // Only results that carry a channel trigger a refresh here, and a finished add
                    // returns a null channel; onResume, which runs after this, reloads the list in
                    // every case.
                    if (customChannel != null) {
                        refreshChannelList();
                        loadChannels(device.getDeviceId());
                    }
                }
            }
        }
    }


}
