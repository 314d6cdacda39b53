/*
 * Renders a RecyclerView of home-screen devices, drawing every list it shows from a
 * RoomDevicePresenter on each call instead of keeping copies, so the presenter's lists and this
 * adapter's counts must change together before a notify. getItemCount adds one footer row whenever
 * the family-device list is non-empty, getItemViewType maps each device's type code to one of five
 * row kinds, and bindDeviceItem fills one shared layout according to that kind. Status text comes
 * from the status map, helper utilities, DAOs and a single KKACManagerV2 that is re-initialised
 * for each IR AC row it binds. Row taps, long presses and setting-icon taps all go to the same
 * presenter.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DevicePropertyDao;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.vrv.VrvStatusHelper;
import com.zenlavex.homemate.device.xinfeng.XinfengStatusHelper;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.cache.DeviceStatusRequester;
import com.zenlavex.homemate.helper.TemperatureUnitFormatter;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicPlayHelper;
import com.zenlavex.homemate.util.AcModeUtil;
import com.zenlavex.homemate.util.AcStatusUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.FloorHeatUtil;
import com.zenlavex.homemate.util.LightLevelUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType; every kind inflates the same layout, so they only
     * steer what bindDeviceItem writes into it.
     */
    protected static final int TYPE_NORMAL = 1;
    protected static final int TYPE_CONTROL = 2;
    protected static final int TYPE_SENSOR = 3;
    protected static final int TYPE_AC = 4;
    protected static final int TYPE_FOOTER = 5;
    /**
     * Supplies the devices, family devices, status map and controlling set, and also acts as the
     * click and long-click listener for every row.
     */
    private RoomDevicePresenter listener;
    /**
     * Fill colour for the "on" status icon built by createOnIconDrawable, fixed once in the
     * constructor.
     */
    private int themeColor;

    public HomeDeviceAdapter(Context context, RoomDevicePresenter listener) {
        this.listener = listener;
        this.context = context;
        // An empty topic colour falls back to R.color.green; otherwise Color.parseColor reads the
        // stored string and throws IllegalArgumentException if it cannot parse it.
        String topicColor = AppSettingUtil.getTopicColor();
        if (TextUtils.isEmpty(topicColor)) {
            themeColor = context.getResources().getColor(R.color.green);
        }else {
            themeColor = Color.parseColor(topicColor);
        }
    }

    /**
     * Used for resources and strings during binding; it has no initializer and is assigned in the
     * constructor, so its position after the constructor does not matter.
     */
    private Context context;

    /**
     * Decides the row kind in a fixed order: footer slot, explicit type-code lists, the category-3
     * check, IR rules, then sub-device or type 11; every other non-footer row, including all rows
     * when the device list is null, falls back to TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        List<Device> familyDevices = listener.getFamilyDevices();
        // The footer always takes the last index, e.g. 3 devices plus a non-empty family list give
        // a count of 4, and position 3 becomes the footer.
        if (familyDevices != null && !familyDevices.isEmpty() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        List<Device> devices = listener.getDevices();
        if(devices != null) {
            // The position indexes the device list directly; this works because the footer slot is
            // checked first and only ever follows the devices.
            Device device = devices.get(position);
            int type = device.getDeviceType();
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 19:
                case 102:
                case 10:
                case 29:
                case 38:
                case 43:
                case 116:
                    return TYPE_CONTROL;
                case 18:
                case 22:
                case 23:
                case 101:
                case 14:
                case 52:
                case 57:
                case 104:
                case 107:
                case 112:
                case 120:
                case 128:
                case 64:
                case 65:
                case 66:
                    return TYPE_NORMAL;
            }
            // Only type codes that fell through both explicit lists reach the category-3 check, so
            // a code listed above wins even if it is also category 3.
            if(DeviceHelper.isCategory3Type(type)) {
                return TYPE_SENSOR;
            }

            if(ControllerManager.isIrDevice(device)) {
                IrData irData = DeviceStateStore.getIrData(device.getDeviceId());
                // A type-5 IR device becomes a normal row only when its stored IrData has type 1;
                // type 5 with no IrData or another IrData type, and every type-58 IR device, gets
                // TYPE_AC, e.g. type 5 with irData.type 2 gives TYPE_AC, and every other IR type
                // gives TYPE_NORMAL.
                if(type == 5 && irData != null && irData.type == 1) {
                    return TYPE_NORMAL;
                }else if(type == 5 || type == 58) {
                    return TYPE_AC;
                }else {
                    return TYPE_NORMAL;
                }
            }
            if (DeviceHelper.isSubDeviceType(device) || type == 11) {
                return TYPE_NORMAL;
            }
        }
        return TYPE_NORMAL;
    }

    /**
     * Counts the devices plus one footer slot, e.g. 5 devices and 2 family devices give 6, while 5
     * devices and an empty or null family list give 5.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        List<Device> devices = listener.getDevices();
        List<Device> familyDevices = listener.getFamilyDevices();
        if (devices != null) {
            size += devices.size();
        }
        if (familyDevices != null && !familyDevices.isEmpty()) {
            size += 1;
        }
        return size;
    }

    /**
     * Returns the adapter position as the item id, so an id stays with the slot rather than with
     * the device in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All row kinds inflate home_device_text_item with no parent; the differences between kinds
     * come only from bindDeviceItem.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.home_device_text_item, null);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceItem(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payload contents are not read: both branches end in a full bindDeviceItem for the
        // position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindDeviceItem(holder, position);
        }
    }

    /**
     * 绑定设备数据。
     */
    private void bindDeviceItem(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the row kind from the presenter's current lists, tags the item view with it,
        // and hides status2TextView first because holders are recycled and only the VRV/AC
        // branches switch it back on.
        int type = getItemViewType(position);
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        deviceViewHolder.itemView.setTag(R.id.home_item_type, type);
        deviceViewHolder.status2TextView.setVisibility(View.GONE);
        // The footer clears the status text and hides both icons, so a recycled device row does
        // not carry its state into the "other devices" entry.
        if (type == TYPE_FOOTER) {
            deviceViewHolder.iconImageView.setImageResource(R.drawable.home_icon_equipment);
            deviceViewHolder.nameTextView.setText(R.string.device_other);
            deviceViewHolder.statusTextView.setText("");
            deviceViewHolder.settingImageView.setVisibility(View.GONE);
            deviceViewHolder.statusImageView.setVisibility(View.GONE);
            deviceViewHolder.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
        } else {
            // Looks up the status by device id; a null map or a missing entry leaves status null,
            // which later branches treat as "no status".
            Device device = listener.getDevices().get(position);
            String deviceId = device.getDeviceId();
            Map<String, DeviceStatus> deviceStatusMap = listener.getDeviceStatusMap();
            DeviceStatus status = null;
            if (deviceStatusMap != null) {
                status = deviceStatusMap.get(deviceId);
            }
            // A status value1 of 0 counts as on, and a missing status counts as off; only the
            // TYPE_CONTROL branch reads this flag.
            boolean isOn = status != null && status.getValue1() == 0;
            boolean[] deviceOnline = new boolean[1];
            int imageResId;
            // The icon comes from ActionDescriptionUtil, which is handed a one-element boolean
            // array as an output slot.
            imageResId = ActionDescriptionUtil.getDeviceIconRes(device, false, deviceOnline);
            deviceViewHolder.iconImageView.setImageResource(imageResId);
            String deviceName = device.getDeviceName();
            deviceViewHolder.nameTextView.setText(deviceName);
            deviceViewHolder.settingImageView.setVisibility(View.VISIBLE);
            // The device is stored on both the row and its setting icon under R.id.device, so the
            // shared presenter receiving either view can recover the device from it.
            deviceViewHolder.itemView.setTag(R.id.device, device);
            deviceViewHolder.settingImageView.setTag(R.id.device, device);
            deviceViewHolder.statusImageView.setVisibility(View.GONE);
            int deviceType = device.getDeviceType();
            // A missing status counts as online, so "offline" appears only when a status
            // explicitly reports the device offline.
            boolean deviceIsOnline = true;
            if (status != null) {
                deviceIsOnline = status.isOnline();
            }

            // Resets the text colour to gray on every bind, because the smart-lock and
            // sensor-alarm branches recolour it and holders are reused.
            deviceViewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.gray));
            boolean isOffline = false;
            Set<String> controllingDevices = listener.getControllingDevices();
            switch (type) {
                case TYPE_NORMAL:
                    // The setting icon shows only for devices the presenter reports as special;
                    // the smart-lock branch below hides it again.
                    deviceViewHolder.settingImageView.setVisibility(listener.isSpecialDevice(device)?View.VISIBLE:View.GONE);
                    if (status != null) {
                        deviceViewHolder.statusTextView.setText("");
                        // Smart locks show a safety tip, with its own text colour, only when their
                        // uid or model is recognised as a lock; other smart locks get blank text.
                        if (ControllerManager.isSmartLock(device)) {
                            deviceViewHolder.statusImageView.setVisibility(View.GONE);
                            deviceViewHolder.settingImageView.setVisibility(View.GONE);
                            if (ControllerManager.getInstance().isLockUid(device.getUid()) ||
                                    ControllerManager.getInstance().isLockModel(device.getModel())) {
                                LockSafetyProblem problem = LockSafetyChecker.check(context, device, status);
                                deviceViewHolder.statusTextView.setTextColor(context.getResources().getColor(problem.getHomeTiptextColorResId()));
                                deviceViewHolder.statusTextView.setText(problem.getHomeTip());
                            } else {
                                deviceViewHolder.statusTextView.setText("");
                            }
                        }else if (deviceType == 23) {
                            deviceViewHolder.statusTextView.setText(NumberUtil.formatValue(status.getValue2()) + "%");
                        }else if(deviceType == 22) {
                            // Shows value1 with the unit symbol taken from
                            // conditioner_temperature_unit; when the unit is not Celsius the
                            // formatted value is passed through roundTemperature first.
                            if(TemperatureUnitFormatter.isCelsius(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                                deviceViewHolder.statusTextView.setText(NumberUtil.formatValue(status.getValue1()) + TemperatureUnitFormatter.getUnitSymbol(context.getString(R.string.conditioner_temperature_unit)));
                            }else {
                                deviceViewHolder.statusTextView.setText(NumberUtil.roundTemperature(NumberUtil.formatValue(status.getValue1())) + TemperatureUnitFormatter.getUnitSymbol(context.getString(R.string.conditioner_temperature_unit)));
                            }
                        } else if (deviceType == 66 || deviceType == 65 || deviceType == 129) {
                            // These three types check online first, then look up sensor data by
                            // uid: a non-zero alarm status gives red alarm text, otherwise 66, 65
                            // and 129 map to level kinds 1, 2 and 10 for SensorLevelUtil, and
                            // missing data gives blank text.
                            if (!deviceIsOnline) {
                                deviceViewHolder.statusTextView.setText(R.string.offline);
                            } else {
                                SensorData sensorData = sensorDataManager.getSensorData(device.getUid());
                                AppLogger.getLogger().debugData(sensorData);
                                if (sensorData != null) {
                                    if (sensorData.getAlarmStatus() != 0) {
                                        String alarming = context.getString(R.string.sensor_alarming);
                                        deviceViewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.arm_red));
                                        deviceViewHolder.statusTextView.setText(alarming);
                                    } else {
                                        int type1 = -1;
                                        if (deviceType == 66) {
                                            type1 = 1;
                                        } else if (deviceType == 65) {
                                            type1 = 2;
                                        } else if (deviceType == 129) {
                                            type1 = 10;
                                        }
                                        if (type1 != -1) {
                                            deviceViewHolder.statusTextView.setText(SensorLevelUtil.getSensorLevelText(type1, sensorData));
                                        }
                                    }
                                } else {
                                    deviceViewHolder.statusTextView.setText("");
                                }
                            }
                        }else if(deviceType == 18) {
                            // LightLevelUtil returns a label array for value1, and only its second
                            // entry is shown.
                            String[] lightLevelLabels = LightLevelUtil.getLevelLabels(context, status.getValue1());
                            deviceViewHolder.statusTextView.setText(lightLevelLabels[1]);
                        } else if (ControllerManager.isIrDevice(device) || deviceType == 52 || deviceType == 101) {
                            if (!deviceIsOnline) {
                                deviceViewHolder.statusTextView.setText(R.string.offline);
                            } else {
                                deviceViewHolder.statusTextView.setText("");
                            }
                        } else if (deviceType == 36) {
                            deviceViewHolder.statusImageView.setVisibility(View.VISIBLE);
                            deviceViewHolder.status2TextView.setVisibility(View.VISIBLE);
                            if (ControllerManager.isVrvDevice(device)) {
                                if (status.getValue1() == 1) {
                                    deviceViewHolder.statusImageView.setImageResource(R.drawable.home_icon_off);
                                    deviceViewHolder.statusTextView.setText(R.string.closed);
                                    deviceViewHolder.status2TextView.setText("");
                                } else {
                                    deviceViewHolder.statusImageView.setImageDrawable(createOnIconDrawable());
                                    // When on, the set temperature is decoded from value4, but it
                                    // is shown only when value2 reports temperature support;
                                    // otherwise the second line is blank.
                                    int temperature = VrvStatusHelper.decodeSetTemperature(status.getValue4());
                                    deviceViewHolder.statusTextView.setText(VrvStatusHelper.describeStatus(status));
                                    deviceViewHolder.status2TextView.setText(VrvStatusHelper.supportsTemperature(VrvStatusHelper.passThrough(status.getValue2()))
                                            ? temperature + context.getString(R.string.conditioner_temperature_unit) : "");
                                }
                            } else if (!AcStatusUtil.isOn(status)) {
                                deviceViewHolder.statusImageView.setImageResource(R.drawable.home_icon_off);
                                deviceViewHolder.statusTextView.setText(R.string.closed);
                                deviceViewHolder.status2TextView.setText("");
                            } else {
                                deviceViewHolder.statusImageView.setImageDrawable(createOnIconDrawable());
                                deviceViewHolder.statusTextView.setText(AcStatusUtil.getStatusText(status));
                                deviceViewHolder.status2TextView.setText(AcStatusUtil.getTemperatureText(status));
                            }
                        } else if (deviceType == 14 || deviceType == 57 || deviceType == 120 || DeviceHelper.isSubDeviceType(device)
                                || deviceType == 11 || DeviceHelper.isNoStatusDevice(device)) {
                            // These types, sub-devices, type 11 and devices with no status show no
                            // status text.
                            deviceViewHolder.statusTextView.setText("");
                        } else if (deviceType == 128) {
                            // Shows the name of the currently playing track for this device id,
                            // with null turned into an empty string so the old text is cleared.
                            String musicName = MusicPlayHelper.getPlayingName(context, deviceId);
                            if (musicName == null) {
                                musicName = "";
                            }
                            deviceViewHolder.statusTextView.setText(musicName);
                        } else if (deviceType == 108) {
                            deviceViewHolder.statusTextView.setText(XinfengStatusHelper.getStatusText(status));
                        } else if (deviceType == 112) {
                            // A power state of 0 shows "closed"; any other value shows the target
                            // temperature through the floor_heat_temp format string.
                            if (FloorHeatUtil.getPowerState(status) == 0) {
                                deviceViewHolder.statusTextView.setText(context.getString(R.string.closed));
                            } else {
                                int targetTemperature = FloorHeatUtil.getTargetTemperature(status);
                                String format = String.format(context.getString(R.string.floor_heat_temp), targetTemperature);
                                deviceViewHolder.statusTextView.setText(format);
                            }
                        }
                    } else {
                        // With no status entry, deviceIsOnline keeps its default of true, so this
                        // path clears the text.
                        AppLogger.getLogger().debug("Could not found deviceStatus by "+device);
                        if(!deviceIsOnline) {
                            deviceViewHolder.statusTextView.setText(R.string.offline);
                        }else {
                            deviceViewHolder.statusTextView.setText("");
                        }
                    }
                    // Type 120 is handled after the chain above and overrides its blank text: an
                    // "online" property of 0 gives "offline", otherwise a "music_play_status" of 1
                    // gives "playing"; Integer.parseInt throws NumberFormatException on a
                    // non-numeric property value.
                    if (deviceType == 120) {
                        DevicePropertyStatus musicOnlineStatus = DevicePropertyDao.getInstance().getProperty(device.getUid(), "online");
                        if (musicOnlineStatus != null) {
                            int onlineValue = Integer.parseInt(musicOnlineStatus.getValue());
                            if (onlineValue == 0) {
                                deviceViewHolder.statusTextView.setText(R.string.offline);
                            } else {
                                DevicePropertyStatus musicStatus = DevicePropertyDao.getInstance().getProperty(device.getUid(), "music_play_status");
                                if (musicStatus != null && Integer.parseInt(musicStatus.getValue()) == 1) {
                                    deviceViewHolder.statusTextView.setText(R.string.playing);
                                }
                            }
                        }
                    }
                    break;
                // While a device id is in the controlling set, only the status icon is shown, and
                // only if the device is online or not a remote device; the status text is left as
                // it was.
                case TYPE_CONTROL:
                    if (controllingDevices != null && controllingDevices.contains(deviceId)) {
                        if (deviceIsOnline || !ControllerManager.getInstance().isRemoteDevice(device)) {
                            deviceViewHolder.statusImageView.setVisibility(View.VISIBLE);
                        }

                        AppLogger.getLogger().debug("controllingDevices:" + controllingDevices + ",deviceId:" + deviceId);
                    } else {
                        // Only a remote device that reports offline counts as offline here; a
                        // non-remote device always gets the on/off icon and text from isOn.
                        isOffline = !deviceIsOnline && ControllerManager.getInstance().isRemoteDevice(device);
                        if (isOffline) {
                            if (ControllerManager.getInstance().isRemoteDevice(device)) {
                                deviceViewHolder.statusTextView.setText(R.string.offline);
                            } else {
                                AppLogger.getLogger().debug("Unknow device status.\ndeviceStatus:" + status);
                            }
                        } else {
                            deviceViewHolder.statusImageView.setVisibility(View.VISIBLE);
                            if (isOn) {
                                deviceViewHolder.statusImageView.setImageDrawable(createOnIconDrawable());
                            } else {
                                deviceViewHolder.statusImageView.setImageResource(R.drawable.home_icon_off);
                            }
                            deviceViewHolder.statusTextView.setText(isOn ? R.string.device_on : R.string.device_off);
                        }
                    }
                    break;
                // Rows whose device is in the controlling set skip this branch entirely and keep
                // whatever text they already had.
                case TYPE_SENSOR:
                    if (controllingDevices == null || !controllingDevices.contains(deviceId)) {
                        // Stateless curtains show only "offline" or nothing, because they have no
                        // position to report.
                        if (ControllerManager.isStatelessCurtain(device)) {
                            if (!deviceIsOnline) {
                                deviceViewHolder.statusTextView.setText(R.string.offline);
                            } else {
                                deviceViewHolder.statusTextView.setText("");
                            }
                        } else if (status != null) {
                            // Only models listed for online checks can show "offline" here; other
                            // curtains show their position even when the status says offline.
                            if (ControllerManager.isOnlineCheckModel(device.getModel()) && !deviceIsOnline) {
                                isOffline = true;
                            }
                            // value1 ≥ 98 视为全开，≤ 2 视为全关，其余为停止
                            if (ControllerManager.getInstance().isIrKeyCurtain(device)) {
                                if (isOffline) {
                                    deviceViewHolder.statusTextView.setText(R.string.offline);
                                } else {
                                    // IR-key curtains show the name of the stored IR key that
                                    // matches the position, e.g. value1 50 looks up "stop", and a
                                    // missing key gives blank text.
                                    DeviceIr deviceIr;
                                    if (status.getValue1() >= 98) {
                                        deviceIr = DeviceIrDao.getInstance().getDeviceIr(deviceId, "open");
                                    } else if (status.getValue1() <= 2) {
                                        deviceIr = DeviceIrDao.getInstance().getDeviceIr(deviceId, "close");
                                    } else {
                                        deviceIr = DeviceIrDao.getInstance().getDeviceIr(deviceId, "stop");
                                    }
                                    if (deviceIr != null) {
                                        deviceViewHolder.statusTextView.setText(deviceIr.getKeyName());
                                    } else {
                                        deviceViewHolder.statusTextView.setText("");
                                    }
                                }
                            } else if (status.getValue1() >= 98) {
                                // Reversed curtains swap the open and close labels, e.g. value1 99
                                // shows "close" for a reversed curtain and "open" otherwise;
                                // values from 3 to 97 show "stop".
                                if (DeviceHelper.isReversedCurtain(deviceType)) {
                                    deviceViewHolder.statusTextView.setText(isOffline ? R.string.offline : R.string.device_close);
                                } else {
                                    deviceViewHolder.statusTextView.setText(isOffline ? R.string.offline : R.string.device_open);
                                }
                            } else if (status.getValue1() <= 2) {
                                if (DeviceHelper.isReversedCurtain(deviceType)) {
                                    deviceViewHolder.statusTextView.setText(isOffline ? R.string.offline : R.string.device_open);
                                } else {
                                    deviceViewHolder.statusTextView.setText(isOffline ? R.string.offline : R.string.device_close);
                                }
                            } else {
                                deviceViewHolder.statusTextView.setText(isOffline ? R.string.offline : R.string.device_stop);
                            }
                        } else {
                            deviceViewHolder.statusTextView.setText("");
                        }
                    }
                    break;
                // AC rows show nothing for devices with no status and "offline" when the status
                // reports offline; only type 5 with stored IrData goes on to draw a state, and
                // type 58 gets blank text.
                case TYPE_AC:
                    if(ControllerManager.hasNoStatus(device)) {
                        deviceViewHolder.statusTextView.setText("");
                    } else if(deviceIsOnline) {
                        if(deviceType == 5) {
                            IrData irData = DeviceStateStore.getIrData(deviceId);
                            if(irData != null) {
                                deviceViewHolder.statusImageView.setVisibility(View.VISIBLE);
                                deviceViewHolder.status2TextView.setVisibility(View.VISIBLE);
                                // Compares the IR device id saved when status was last requested
                                // with the device's current one; a blank saved id also counts as a
                                // mismatch.
                                String savedIrDeviceId = DeviceStatusRequester.getRequestedIrDeviceId(deviceId);
                                String irDeviceId = device.getIrDeviceId();
                                //保存的irDeviceId与当前的一致时，状态才有效
                                boolean requestStatus = false;
                                if(!TextUtils.isEmpty(savedIrDeviceId) && StringUtil2.isSame(savedIrDeviceId, irDeviceId)) {
                                    requestStatus = true;
                                }
                                //不管怎样，都要更新irDeviceId
                                DeviceStatusRequester.saveIrDeviceId(deviceId, irDeviceId);
                                //如果两者不一致说明可能在其他客户端更换了遥控器，遥控器的状态需要重置
                                if(!requestStatus) {
                                    // On a mismatch the stored IR state and IrData are cleared and
                                    // the row is blanked; on later binds getIrData returns null,
                                    // so the row takes the no-IR-data path.
                                    AppLogger.getLogger().debug("此空调在其他客户端更换了遥控器，它的状态需要重置");
                                    DeviceStateStore.clearIrState(deviceId);
                                    DeviceStateStore.clearIrData(deviceId);
                                    deviceViewHolder.statusTextView.setText("");
                                    deviceViewHolder.status2TextView.setText("");
                                    deviceViewHolder.statusImageView.setVisibility(View.GONE);
                                }else {
                                    // The single kkac is shared by all AC rows, so it must be
                                    // re-initialised with this row's rid and exts, then given this
                                    // device's saved AC state string, before any of its getters
                                    // are read.
                                    kkac.initIRData(irData.rid, irData.exts, null);
                                    String acState = DeviceStateStore.getAcState(deviceId);
                                    kkac.setACStateV2FromString(acState);
                                    // A power state other than 1 counts as on: the row shows the
                                    // mode name, the current temperature when it can be
                                    // controlled, and the themed "on" icon.
                                    if (kkac.getPowerState() != 1) {
                                        if (kkac.isTempCanControl()) {
                                            deviceViewHolder.status2TextView.setText(kkac.getCurTemp() + context.getString(R.string.conditioner_temperature_unit));
                                        } else {
                                            deviceViewHolder.status2TextView.setText("");
                                        }
                                        String modeName = AcModeUtil.getModeName(kkac);
                                        deviceViewHolder.statusTextView.setText(modeName);
                                        deviceViewHolder.statusImageView.setImageDrawable(createOnIconDrawable());
                                    } else {
                                        deviceViewHolder.statusTextView.setText(R.string.closed);
                                        deviceViewHolder.status2TextView.setText("");
                                        deviceViewHolder.statusImageView.setImageResource(R.drawable.home_icon_off);
                                    }
                                }
                            }else { //没有红外码数据
                                deviceViewHolder.statusTextView.setText("");
                                deviceViewHolder.status2TextView.setText("");
                            }
                        }else {
                            deviceViewHolder.statusTextView.setText("");
                        }
                    }else {
                        deviceViewHolder.statusTextView.setText(R.string.offline);
                    }
                    break;
            }
            // Only control rows the PressedItemHelper marks as pressed get the pressed background;
            // every other row is reset to white, so recycled rows lose a stale pressed look.
            if (deviceViewHolder.rootLayout != null) {
                if (type == TYPE_CONTROL &&
                        PressedItemHelper.getInstance().isPressed(device)) {
                    deviceViewHolder.rootLayout.setBackgroundResource(R.drawable.main_item_pressed);
                } else {
                    deviceViewHolder.rootLayout.setBackgroundResource(R.drawable.btn_rectangle_white);
                }
            } else {
                AppLogger.getLogger().error("llItemRootView is null");
            }
        }
    }

    /**
     * Caches the row's child views and wires every touch, click and long-click listener once, when
     * the holder is created.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout rootLayout;
        ImageView iconImageView;
        TextView nameTextView;
        TextView statusTextView;
        TextView status2TextView;
        ImageView settingImageView;
        ImageView statusImageView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setId(R.id.home_device_item);
            // 1/3的区域响应iv的点击事件。
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the setting icon is visible, touches in the top-right area of the row
                    // go to it, e.g. a 300×100 row maps x ≥ 200 and y ≤ 40 to the icon.
                    if (settingImageView.getVisibility() == View.VISIBLE) {
                        int eventX = v.getWidth() * 2 / 3;
                        int eventY = v.getHeight() * 2 / 5;
                        float x = event.getX();
                        float y = event.getY();
                        if (x >= eventX && y <= eventY) {
                            AppLogger.getVerbose().info("click the 1/3 region, perfrom iv click...");
                            // Every event in that area is consumed, so the row's own click never
                            // fires there, and the icon's click runs only once, on ACTION_UP.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                settingImageView.performClick();
                            }
                            return true;
                        }
                    }
                    // Touches outside the area, or with the icon hidden, fall through to the row's
                    // normal click and long-click handling.
                    return false;
                }
            });
            // The presenter serves as the click and long-click listener for the row and the click
            // listener for the setting icon, so it must handle all three kinds of event.
            this.itemView.setOnClickListener(listener);
            this.itemView.setOnLongClickListener(listener);
            // rootLayout may come back null if the layout lacks llItemRootView; bindDeviceItem
            // checks for that before setting the background.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llItemRootView);
            iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            status2TextView = (TextView) itemView.findViewById(R.id.status2TextView);
            settingImageView = (ImageView) itemView.findViewById(R.id.iv_home_setting);
            statusImageView = (ImageView) itemView.findViewById(R.id.iv_device_status);
            settingImageView.setOnClickListener(listener);
        }
    }

    /**
     * Casts the device_icon_on resource to GradientDrawable, so that resource must be a shape
     * drawable, and fills it with the theme colour.
     */
    private Drawable createOnIconDrawable() {
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.device_icon_on);
        drawable.setColor(themeColor);
        return drawable;
    }

    /**
     * One AC decoder reused for every AC row; each bind overwrites its IR data and state before
     * reading from it.
     */
    private KKACManagerV2 kkac = new KKACManagerV2();
    /**
     * Looks up sensor data by device uid for the alarm and level text of types 66, 65 and 129.
     */
    private SensorDataDao sensorDataManager = new SensorDataDao();
}
