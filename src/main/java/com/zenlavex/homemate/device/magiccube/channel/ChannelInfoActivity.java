/*
 * Lets the user add, edit or delete one custom TV channel for a device, pairing a channel name
 * with a channel number. The screen starts from intent extras: a device, an optional existing
 * channel (edit mode, which also shows the delete button) and an optional preset name that is
 * looked up on the server. The name is picked in SelectChannelActivity and comes back through
 * onActivityResult. The number is typed and tracked by a text watcher, and both must be non-empty
 * before save is enabled. Save and delete go through CustomChannelApi and share one callback that
 * closes the screen on success.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aztech.AztechKyla.R;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.channel.CustomChannelApi;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.IrDeviceUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class ChannelInfoActivity extends BaseActivity {

    private static final int REQUEST_CODE = 1;
    private String channelName;
    private String channelNumber;
    private Device device;
    /**
     * Non-null only in edit mode; it holds the channel as it was when the screen opened and is
     * never replaced by the edited values.
     */
    private CustomChannel customChannel;
    private CustomChannelApi channelApi;
    private HttpCallBack<CustomChannel> saveCallback;
    /**
     * Set when the intent carried a channel name; together with sourceActivity it decides where a
     * successful add navigates.
     */
    private boolean hasPresetName;
    private String sourceActivity;
    @BindView(R.id.nar)
    NavigationBar nar;
    @BindView(R.id.civ_channel_name)
    CustomItemView civ_channel_name;
    @BindView(R.id.et_channel_number)
    EditText et_channel_number;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.btn_delete)
    Button btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info);
        ButterKnife.bind(this);
        // Listeners are attached before loadIntentData so that filling the number field in edit
        // mode fires the watcher and sets channelNumber; updateSaveButton then reflects the loaded
        // state.
        initListeners();
        loadIntentData();
        updateSaveButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing device extra is checked here, and the screen closes instead of continuing
        // without a device for save or delete.
        if (device == null) {
            AppLogger.getInstance().error("device is null");
            finish();
        }
    }

    private void initListeners() {
        civ_channel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectChannel();
            }
        });

        et_channel_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the programmatic setText in edit mode, updates
                // channelNumber and re-evaluates the buttons.
                channelNumber = s.toString();
                updateSaveButton();
            }
        });
    }

    private void updateChannelNameView(String channelName) {
        // An empty name shows a hint in the warning color; a real name is shown in gray.
        if (TextUtils.isEmpty(channelName)) {
            civ_channel_name.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
            civ_channel_name.setRightText(getString(R.string.tv_set_channel_name_hint));
        } else {
            civ_channel_name.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_font_color_gray_898989));
            civ_channel_name.setRightText(channelName);
        }
    }

    private void loadIntentData() {
        device = (Device) getIntent().getSerializableExtra("device");
        customChannel = (CustomChannel) getIntent().getSerializableExtra("custom_channel");
        sourceActivity = getIntent().getStringExtra("toMainSource");
        // channelName has not been read from the intent yet at this point, so this first call
        // shows the hint.
        updateChannelNameView(channelName);
        channelName = getIntent().getStringExtra("channel_name");
        if (!TextUtils.isEmpty(channelName)) {
            hasPresetName = true;
            // The preset name is replaced by whatever the server returns asynchronously; an empty
            // result sets it to an empty string, which disables save.
            queryChannelName(device != null ? device.getDeviceId() : "", channelName);
        }
        // Edit mode takes the name and number from the existing channel, overriding a preset name;
        // e.g. channel 12 fills the field with "12" and puts the cursor after the 2.
        if (customChannel != null) {
            channelName = customChannel.getChannelName();
            et_channel_number.setText("" + customChannel.getChannel());
            et_channel_number.setSelection(et_channel_number.getText().length());
            updateChannelNameView(channelName);
        }
        // Giving the title bar focus keeps the number field from holding the initial focus.
        nar.getTitleBarRootLayout().setFocusable(true);
        nar.getTitleBarRootLayout().setFocusableInTouchMode(true);
        nar.getTitleBarRootLayout().requestFocus();
    }

    private void updateSaveButton() {
        // Delete is offered only in edit mode, which lets the delete branch of onViewClicked use
        // customChannel without a null check.
        if (customChannel != null) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }

        // Save needs both a name and a number; e.g. a chosen name with an empty number field
        // leaves save disabled in the warning color.
        if (StringUtil.isEmpty(channelName) || StringUtil.isEmpty(channelNumber)) {
            btn_save.setEnabled(false);
            btn_save.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
        } else {
            String fontColor = AppSettingUtil.getFontColor();
            // The enabled text color comes from app settings and stays unchanged when none is
            // configured.
            if (!TextUtils.isEmpty(fontColor)) {
                btn_save.setTextColor(Color.parseColor(fontColor));
            }
            btn_save.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String channelName = data.getStringExtra("channel_name");
                // An empty name from the picker is ignored, keeping the previous one.
                if (!StringUtil.isEmpty(channelName)) {
                    this.channelName = channelName;
                    updateSaveButton();
                    updateChannelNameView(this.channelName);
                }
            }
        }
    }

    @OnClick({R.id.btn_save, R.id.btn_delete})
    public void onViewClicked(View view) {
        // The API object and shared callback are created lazily here, so both exist before either
        // request below.
        initCallbacks();
        int channelNo = IrDeviceUtil.toInt(channelNumber);
        switch (view.getId()) {
            case R.id.btn_save:
                CustomChannel customChannel = buildChannel(channelName, channelNo);
                // In edit mode a request is sent only when something changed; e.g. opening channel
                // 5 and saving it as 5 with the same name just returns RESULT_OK with no network
                // call.
                if (this.customChannel != null) {
                    if (this.customChannel.getChannel() != channelNo || StringUtil.isEmpty(channelName) || !channelName.equals(this.customChannel.getChannelName())) {
                        //名称或者号码有变化
                        customChannel.setCustomChannelId(this.customChannel.getCustomChannelId());
                        // The update carries the original id and sequence so it targets the
                        // existing entry rather than creating a new one.
                        customChannel.setSequence(this.customChannel.getSequence());
                        nar.showLoadProgressBar();
                        channelApi.updateChannel(customChannel, saveCallback);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    nar.showLoadProgressBar();
                    // Add mode sends the freshly built channel, which carries only the name,
                    // number and device id.
                    channelApi.addChannel(customChannel, saveCallback);
                }
                break;
            case R.id.btn_delete:
                nar.showLoadProgressBar();
                // Reached only in edit mode, since the delete button is hidden otherwise.
                channelApi.deleteChannel(this.customChannel.getCustomChannelId(), saveCallback);
                break;
            default:
                break;
        }
    }

    private CustomChannel buildChannel(String channelName, int channelNo) {
        CustomChannel customChannel = new CustomChannel();
        customChannel.setChannelName(channelName);
        customChannel.setChannel(channelNo);
        // Requires device to be non-null; onResume closes the screen when it is missing.
        customChannel.setDeviceId(device.getDeviceId());
        return customChannel;
    }

    private void openSelectChannel() {
        Intent intent = new Intent(ChannelInfoActivity.this, SelectChannelActivity.class);
        intent.putExtra("device", device);
        // The current name is passed to the picker, and the chosen name comes back under the same
        // key.
        intent.putExtra("channel_name", channelName);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void initCallbacks() {
        if (channelApi == null) {
            channelApi = new CustomChannelApi();
        }

        if (saveCallback == null) {
            saveCallback = new HttpCallBack<CustomChannel>() {
                @Override
                public void onSuccess(HttpResult<CustomChannel> result) {
                    nar.cancelLoadProgressBar(true);
                    // The anonymous class reads the activity field, so customChannel here is the
                    // original edit-mode channel and is null in add mode. An add that started with
                    // a preset name or from RemoteControlActivity opens the common channel list.
                    // Otherwise the original channel is returned as the result, which is null
                    // after an add.
                    if (customChannel == null && (hasPresetName || RemoteControlActivity.class.getName().equals(sourceActivity))) {
                        // 添加,返回到常用频道列表
                        ActivityNavigator.startActivity(ChannelInfoActivity.this, CommonChannelListActivity.class, device);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("custom_channel", customChannel);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    nar.cancelLoadProgressBar(true);
                    // Error code 3 also removes the device's local data, posts a device view event
                    // and closes every activity except MainActivity; other codes only show a
                    // toast.
                    if (errorCode == 3) {
                        ToastUtil.showFailToast(FailType.HTTP, (errorCode));
                        DeviceHelper.deleteDeviceData(ChannelInfoActivity.this, device);
                        ViewEvent.postViewEvent("device");
                        ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    } else {
                        ToastUtil.showFailToast(FailType.HTTP, (errorCode));
                    }

                }
            };
        }

    }

    private void queryChannelName(String deviceId, String channel) {
        if (channelApi == null) {
            channelApi = new CustomChannelApi();
        }
        // Only the channel name is sent to queryChannel, and the first match supplies the
        // displayed name.
        HttpCallBack callback = new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> result) {
                if (result != null) {
                    List<CustomChannel> channelList = result.getData();
                    if (!CollectionUtil.isEmpty(channelList)) {
                        channelName = channelList.get(0).getChannelName();
                    } else {
                        channelName = "";
                    }
                    updateChannelNameView(channelName);
                    updateSaveButton();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Failure only logs, leaving the preset name in place.
                AppLogger.getInstance().error(errorMsg);
            }
        };
        channelApi.queryChannel(channel, callback);
    }
}
