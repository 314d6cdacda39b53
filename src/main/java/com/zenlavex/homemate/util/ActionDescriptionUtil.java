/*
 * Converts device records into what the screens need: display names, icon resource ids, the
 * activity class to open for a device's control or action-picking screen, the selectable Action
 * list for a device, and readable labels for stored actions. Almost every lookup switches on the
 * integer device type, and outlet and switch types go through the sub-type tables from
 * SensorTypeUtil (getMappedIconRes, then findMappedIconRes, then getDefaultIconRes).
 * getDeviceActions builds Action lists forward, and buildActionName does the reverse, turning a
 * command plus value1 to value4 back into a localized label. getTimingActionName,
 * getCountdownActionName and getActionName all end in buildActionName. Lookups read shared
 * singletons such as DeviceManager, DeviceIrDao, DeviceStatusManager and the Acpanel instance, and
 * strings come from the static application context.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.cache.PreferenceCache;
import com.zenlavex.homemate.common.lib.log.Logger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDescManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceLanguageManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.FloorRoomDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.BaseConfig;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.action.ActionSecurityActivity;
import com.zenlavex.homemate.device.action.AlarmHostActionActivity;
import com.zenlavex.homemate.device.action.FloorHeatActionActivity;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionAcPanelActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionConditionerActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSTBControllerActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSelfRemoteActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionTVControllerActivity;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.control.AcPanelActivity;
import com.zenlavex.homemate.device.control.AcPanelControlActivity;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.control.Curtain2SelectActionActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.control.LightSensorActivity;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.AirmonitorStatusActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity;
import com.zenlavex.homemate.device.danale.CameraModelUtils;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity;
import com.zenlavex.homemate.device.infrared.ConditionerActivity;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.infrared.STBControllerActivity;
import com.zenlavex.homemate.device.infrared.TVControllerActivity;
import com.zenlavex.homemate.device.infrared.irlearn.ConditionerIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteAddButtonActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.light.MultipleLightActivity;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.light.action.ColorfulPopActionActivity;
import com.zenlavex.homemate.device.light.action.MultipleActionLightActivity;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorStateStore;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.device.vrv.VrvStatusHelper;
import com.zenlavex.homemate.device.water.WaterControlActivity;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusHelper;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:操作Description帮助类
 */
public class ActionDescriptionUtil {
    /**
     * Captured once when the class loads, so ViHomeApplication must have its context before any method
     * here runs. All strings come from this context's locale at call time.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * Builds the label shown for a device. Only devices of type 114 get a room prefix; every other
     * type returns the bare device name. For type 114 with no room name and a family that has one
     * floor, the result is the default room string, a space, then the device name.
     */
    public static String getRoomAndDeviceName(Device device) {
        String roomName = "";
        if (device.getDeviceType() == 114) {
            roomName = device.getRoomName();
            // An empty or null room name falls back to the localized default room, so a type 114
            // label never starts with an empty prefix.
            if (TextUtils.isEmpty(roomName)) {
                roomName = appContext.getString(R.string.floor_default_room);
            }
            // Adds the floor name only when the current family has more than one floor, so that
            // rooms with the same name on different floors can be told apart.
            if (RoomNameUtil.hasMultipleFloors(FamilyManager2.getCurrentFamilyId())) {
                //区分同名房间
                roomName = device.getFloorName() + " " + roomName;
            }
            // The trailing space separates the prefix from the device name that is appended on the
            // return line.
            roomName += " ";
        }
        return roomName + device.getDeviceName();
    }

    /**
     * 获取设备类型名称
     */
    public static String getDeviceTypeLabel(Context context, int deviceType) {
        // Returns an empty string rather than null when there is nothing to show, so callers can
        // set it on a view directly.
        String deviceTypeLabel = "";
        // A null context or type -1 is treated as "no type" and gives the empty label without
        // touching resources.
        if (context == null || deviceType == -1) {
            return deviceTypeLabel;
        }
        // Only types 14, 44 and 45 have a label here. Any other type falls through and keeps the
        // empty string.
        if (deviceType == 14) {
            deviceTypeLabel = context.getString(R.string.device_type_P2P_CAMERA);
        } else if (deviceType == 44) {
            deviceTypeLabel = context.getString(R.string.device_type_VICENTER_44);
        } else if (deviceType == 45) {
            deviceTypeLabel = context.getString(R.string.device_type_MINIHUB_45);
        }
        return deviceTypeLabel;
    }

    /**
     * Matches the add-menu name against localized strings resolved on every call, so the result
     * follows the current locale: a name captured under another language will not match. Because
     * equals is called on addName, a null argument throws a NullPointerException.
     */
    public static boolean isSocketAddName(String addName) {
        return addName.equals(BaseUtil.getString(R.string.device_add_coco))
                || addName.equals(BaseUtil.getString(R.string.device_add_s20c))
                || addName.equals(BaseUtil.getString(R.string.device_add_s30))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_s25))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_us))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_eu))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_uk))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_au))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_cn))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_yd))
                || addName.equals(BaseUtil.getString(R.string.device_add_yidong))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_b25))
                || addName.equals(BaseUtil.getString(R.string.device_add_socket_s31))
                || addName.equals(BaseUtil.getString(R.string.device_add_s31_socket))
                || addName.equals(BaseUtil.getString(R.string.device_add_liangba))
                || addName.equals(BaseUtil.getString(R.string.device_add_oujia))
                || addName.equals(BaseUtil.getString(R.string.device_add_aoke_liangyi))
                || addName.equals(BaseUtil.getString(R.string.device_add_mairunclothes))
                || addName.equals(BaseUtil.getString(R.string.device_add_feidiao_lincoln))
                || addName.equals(BaseUtil.getString(R.string.device_add_feidiao_xiaoe))
                || addName.equals(BaseUtil.getString(R.string.device_add_zfc))
                || addName.equals(BaseUtil.getString(R.string.device_add_xiaofang_tv))
                || addName.equals(BaseUtil.getString(R.string.device_add_co))
                || addName.equals(BaseUtil.getString(R.string.device_add_formalin))
                || addName.equals(BaseUtil.getString(R.string.device_add_banghe))
                || addName.equals(BaseUtil.getString(R.string.device_add_rfhub))
                || addName.equals(BaseUtil.getString(R.string.wifi_cuttain_motor));
    }

    /**
     * Tells whether the device has usable infrared codes stored locally. A null device gives false
     * before any database query is made.
     */
    public static boolean hasInfraredCodes(Device device) {
        if (device == null) {
            return false;
        }
        List<DeviceIr> irs;
        String deviceId = device.getDeviceId();
        // Reads every stored IR entry for the device id. Both branches below work from this one
        // result.
        irs = DeviceIrDao.getInstance().queryDeviceIrs(deviceId);
        // Type 33 entries can exist before any code is learned, so for this type the method needs
        // at least one entry whose ir byte array is non-null and non-empty. An entry list with
        // only empty buttons gives false.
        if (device.getDeviceType() == 33) {
            for (DeviceIr button : irs) {
                if (button.getIr() != null && button.getIr().length > 0) { //已经添加了按键
                    return true;
                }
            }
            return false;
        } else {
            // For other types, any stored entry counts. A null or empty list gives false.
            return irs != null && irs.size() > 0;
        }
    }

    /**
     * 特殊设备的deviceId
     *
     * @param deviceId 设备的唯一id
     * @return true for special, false for ordinary
     */
    public static boolean isSpecialDeviceId(String deviceId) {
        // Compares against one fixed id string. Calling equals on deviceId means a null id throws
        // a NullPointerException rather than returning false.
        return deviceId.equals("a9241f3104c1422b82c7ad2cbd5d6fe0");
    }

    /**
     * 是否为电信渠道提供的设备（设备的 company 为 "chinatelecom"，不分大小写）
     */
    public static boolean isChinaTelecomDevice(Device device) {
        // The constant string is on the left of equalsIgnoreCase, so a device whose company is
        // null gives false instead of throwing.
        return device != null && "chinatelecom".equalsIgnoreCase(device.getCompany());
    }

    public static Drawable getDeviceDrawable(Device device, boolean setValue) {
        // With setValue false, the dormancy background is returned and the device is not read at
        // all. With true, the home icon from getDeviceIconRes is used, with forList false and no
        // on/off state, so state-dependent icons show their "off" form.
        Drawable drawable = !setValue ? appContext.getResources().getDrawable(R.drawable.bg_dormancy) : appContext.getResources().getDrawable(getDeviceIconRes(device, false));
        return drawable;
    }

    /**
     * Builds a round icon for message and notification lists: a white circle with the white-tinted
     * device icon inset on top.
     */
    public static Drawable getDeviceIconDrawable(Context context, Device device, int action) {
        int sourceId = R.drawable.home_icon_equipment;
        // Types 44, 45 and 113, or an action of 52, use the system-message icon instead of the
        // device icon. The default set on the line above is overwritten in both branches.
        if (device.getDeviceType() == 44 || device.getDeviceType() == 45 || device.getDeviceType() == 113 || 52 == action) {
            sourceId = R.drawable.icon_system_message;
        } else {
            sourceId = getDeviceIconRes(device, false);
        }
        // The icon is tinted white through ThemeManager, so it stays visible only because the
        // circle layer below supplies its own colour.
        Drawable sourceDrawable = ThemeManager.getInstance().getTintedDrawable(context, "#FFFFFF", sourceId, true);
        Drawable bgDrawable = context.getResources().getDrawable(R.drawable.circle_white);
        Drawable[] layers = new Drawable[2];
        layers[0] = bgDrawable;
        layers[1] = sourceDrawable;
        // Layer 0 is the background circle and layer 1 the icon. The index order decides what is
        // drawn on top.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The background fills the whole bounds with no inset.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.padding_x2);
        // The icon is inset by the padding_x2 dimension on all four sides, so a ring of the circle
        // shows around it. A larger padding shrinks the icon.
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);
        return layerDrawable;
    }

    /**
     * Resolves the home-screen icon in a fixed order: a null device gives the generic icon, type
     * 93 uses the security sub-type table, VRV devices or type 81 use the VRV icon, outlet and
     * switch types use the sub-type mapping, and everything else goes through the switch. devState
     * is optional; only its first element is read. For example, type 43 with devState true gives
     * the "on" icon, and with no devState it gives the "off" icon.
     */
    public static int getDeviceIconRes(Device device, boolean forList, boolean... devState) {
        if (device == null) {
            return R.drawable.home_icon_equipment;
        }
        int deviceType = device.getDeviceType();
        // Security devices share one type, so their icon depends only on the sub-type, in
        // getSecurityIconRes.
        if (deviceType == 93) {
            return getSecurityIconRes(device);
        }
        // The VRV check comes before the type switch, so a VRV device of type 36 never gets the
        // air-conditioner icon listed below.
        if (ControllerManager.isVrv(device) || deviceType == 81) {
            return R.drawable.home_icon_vrv;
        }
        boolean hasState = false;
        boolean state = false;
        // A missing or empty varargs array means no state is known. hasState then stays false and
        // every on/off pair below shows its "off" form.
        if (devState != null && devState.length > 0) {
            hasState = true;
            state = devState[0];
        }
        // Types 0, 1, 2, 10, 19, 29, 38 and 102 return here, so they never reach the switch below
        // even where it might seem to list them.
        if (isOutletType(deviceType) || isSwitchType(deviceType)) {
            return getMappedIconRes(deviceType, device, hasState, state);
        }

        // Any type not listed in the switch keeps this generic equipment icon.
        int res = R.drawable.home_icon_equipment;
        switch (deviceType) {
            case 3:
            case 73:
            case 109:
                res = R.drawable.home_icon_curtains;
                break;
            case 4:
            case 75:
                res = R.drawable.home_icon_shades;
                break;
            case 5:
                //空调面板(5)和红外空调(36)，显示的图标是一样的。
            case 36:
                res = R.drawable.home_icon_air_condition;
                break;
            case 6:
                res = R.drawable.home_icon_tv;
                break;
            case 7://音响盒
                res = R.drawable.home_icon_sound;
                break;
            case 8:
            case 34:
                // The choice between the two curtain icons depends on the build's third-party
                // company setting, not on the device.
                res = BaseConfig.thirdPartyCompany.equals("OEM_Vti") ? R.drawable.home_icon_drapery : R.drawable.home_icon_window_curtains;
                break;
            case 11:
            case 67:
                res = R.drawable.home_icon_infrared;
                break;
            case 14://摄像头
                // Cameras have a separate list-style icon when forList is true. This is the only
                // case here that reads forList.
                res = forList ? R.drawable.list_camera : R.drawable.home_icon_cammer;
                break;
            case 15:
                res = R.drawable.home_list_scene3;
                break;
            case 16://场景遥控器
                // An empty model, or a model that ControllerManager does not recognise as a scene
                // remote, gives the scene2 icon. Only a recognised model gets scene1.
                res = StringUtil2.isEmpty(device.getModel())
                        || !ControllerManager.isSceneRemoteModel(device.getModel()) ? R.drawable.home_list_scene2 : R.drawable.home_list_scene1;
                break;
            case 18://光照传感器
                res = R.drawable.home_icon_illumination;
                break;
            case 21://门锁
            case 107://蓝牙门锁
            case 125:
            case 130://H1智能门锁
                res = R.drawable.list_lock;
                break;
            case 22:
                res = R.drawable.home_icon_tenperature;
                break;
            case 23:
                res = R.drawable.home_icon_humidity;
                break;
            case 25:
                res = R.drawable.security_facility_icon_combustible_gas_sensor;
                break;
            case 26:
                res = R.drawable.security_facility_icon_motion_sensor;
                break;
            case 27:
                res = R.drawable.security_facility_icon_smoke_alarm_sensor;
                break;
            case 30://小方
                // Type 30 devices use one of two icons, depending on ControllerManager.isXiaoYuan.
                res = ControllerManager.isXiaoYuan(device) ? R.drawable.home_icon_xiaoyuan : R.drawable.home_icon_xiaofang;
                break;
            case 32://机顶盒
                res = R.drawable.home_icon_stb;
                break;
            case 33:
                res = R.drawable.home_icon_distant_control;
                break;
            case 35:
            case 42:
                res = BaseConfig.thirdPartyCompany.equals("OEM_Vti") ? R.drawable.home_icon_roller_shade : R.drawable.home_icon_shutter;
                break;
            case 37:
            case 76:
            case 110:
                res = R.drawable.home_icon_push_window;
                break;
            case 39:
            case 74:
            case 111:
                res = R.drawable.home_icon_rolling_shutter;
                break;
            case 43:
                // Needs both a supplied state and that state true to show "on". A missing state
                // shows "off".
                res = hasState && state ? R.drawable.home_icon_coco_on : R.drawable.home_icon_coco_off;
                break;
            case 44:
            case 45:
                res = R.drawable.home_icon_mainframe;
                break;
            //门磁
            case 46:
            case 47:
            case 48:
            case 49:
                res = R.drawable.security_facility_icon_door_sensor;
                break;
            case 50:
                res = R.drawable.home_list_scene4;
                break;
            case 51:
                res = R.drawable.home_list_scene5;
                break;
            case 52:
                res = R.drawable.home_icon_intelligent_clothes_hanger;
                break;
            case 54:
                res = R.drawable.security_facility_icon_flooding_detect_sensor;
                break;
            case 55:
                res = R.drawable.security_facility_icon_co;
                break;
            case 56:
                res = R.drawable.security_facility_icon_danger_button;
                break;
            case 57:
            case 120:
            case 128:
                res = R.drawable.home_icon_sounder;
                break;
            case 58:
                res = R.drawable.home_icon_fan;
                break;
            case 59:
                res = R.drawable.home_icon_tv_box;
                break;
            case 60:
                res = R.drawable.home_icon_projector;
                break;
            case 64:
            case 104:
                res = R.drawable.home_icon_box;
                break;
            case 65:
                res = R.drawable.home_icon_oxymethylene;
                break;
            case 66:
                res = R.drawable.home_icon_co;
                break;
            case 70:
                res = R.drawable.home_icon_awning_curtains;
                break;
            case 77:
            case 78:
                // For types 77 and 78 with a known "on" state, the lamp-on icon is chosen and the
                // break leaves. Otherwise there is no break, so control falls into case 119 and
                // picks the lamp-off icon.
                if (hasState && state) {
                    res = R.drawable.home_icon_lamp_on;
                    break;
                }
            case 119:
                res = R.drawable.home_icon_lamp_off;
                break;
            case 101:
                res = R.drawable.home_icon_water;
                break;
            case 105:
                res = R.drawable.home_icon_vertical_blinds;
                break;
            case 106:
                res = R.drawable.home_icon_sliding_panel;
                break;
            case 108:
                res = R.drawable.home_icon_fresh_air;
                break;
            case 112:
                res = R.drawable.home_icon_floor_heating;
                break;
            case 114:
                res = R.drawable.icon_add_mixpad;
                break;
            case 115:
                res = R.drawable.security_facility_icon_alarm;
                break;
            case 116:
                // Like type 43, the colorful light shows its "on" icon only when the caller passed
                // a true state.
                res = hasState && state ? R.drawable.home_icon_colorful_light_on : R.drawable.home_icon_colorful_light;
                break;
            case 118:
                res = R.drawable.icon_controlbox;
                break;
            case 126:
                res = R.drawable.home_icon_wind;
                break;
            case 127:
                res = R.drawable.home_icon_roller_shutter;
                break;
            case 129:
                res = R.drawable.home_icon_airmonitor;
                break;
        }
        return res;
    }

    /**
     * 通过映射关系获得图片
     *
     * @param deviceType 设备类型
     * @param device     设备信息
     * @param hasState   是否有开关状态
     * @param isOn       开关状态是开还是关
     * @return 图标资源
     */
    private static int getMappedIconRes(int deviceType, Device device, boolean hasState, boolean isOn) {
        // Picks an icon from the sub-type tables when the device has a sub-type. subDeviceType
        // starts at -1 so that a null device skips the lookups, because every branch also checks
        // device for null, and reaches the default icon.
        int subDeviceType = -1;
        if (device != null) {
            subDeviceType = device.getSubDeviceType();
        }
        int res = R.drawable.home_icon_equipment;
        int[][] map = null;
        // A sub-type of 0 means none is set, and the per-type default icon is used.
        if (subDeviceType != 0) {
            // The outlet check comes first, so type 2, which is both an outlet and a switch type,
            // always uses the outlet table (category 2).
            if (device != null && isOutletType(device.getDeviceType())) {
                // From the table, row 2 holds the sub-types, row 0 the normal icons and row 3 the
                // "on" icons. findMappedIconRes expects them in that argument order.
                map = SensorTypeUtil.getSubTypeResources(device.getDeviceType(), 2);
                res = findMappedIconRes(device, subDeviceType, map[2], map[0], map[3], hasState, isOn);
                return res;
            } else if (device != null && isSwitchType(device.getDeviceType())) {
                // Switch types read category 3 of the same table layout.
                map = SensorTypeUtil.getSubTypeResources(device.getDeviceType(), 3);
                res = findMappedIconRes(device, subDeviceType, map[2], map[0], map[3], hasState, isOn);
                return res;
            }
        }
        // Reached when the sub-type is 0, the device is null, or the type is in neither group. The
        // icon then depends only on type and state.
        res = getDefaultIconRes(deviceType, device, hasState, isOn);
        return res;
    }

    /**
     * 获取黑灯 冷暖灯 RGB 插座 默认图标
     *
     * @param deviceType 设备类型，device不为空时以device的类型为准
     * @param device     设备信息
     * @param hasState   是否有开关状态
     * @param state      开关状态
     * @return 图标资源
     */
    private static int getDefaultIconRes(int deviceType, Device device, boolean hasState, boolean state) {
        // When a device is given, its own type replaces the parameter, so the parameter matters
        // only for a null device.
        if (device != null) {
            deviceType = device.getDeviceType();
        }
        // Each case shows its "on" icon only when hasState and state are both true. Types outside
        // these cases get the generic icon.
        switch (deviceType) {
            case 0:
            case 1:
            case 102:
            case 19://RGB
            case 38: return hasState && state ? R.drawable.home_icon_lamp_on : R.drawable.home_icon_lamp_off; //冷暖灯
            case 2: return hasState && state ? R.drawable.home_icon_outlet_on : R.drawable.home_icon_outlet_off; //有线插板
            case 10: return hasState && state ? R.drawable.home_icon_relay_on : R.drawable.home_icon_relay; //智能开关
            case 29: return hasState && state ? R.drawable.home_icon_outlet_on : R.drawable.home_icon_outlet_off; //S20
            default:
                return R.drawable.home_icon_equipment;
        }
    }

    /**
     * 遍历指定设备子类型图标列表
     *
     * @param device        设备
     * @param subDeviceType 设备子类型
     * @param subTypes      指定设备子类型列表
     * @param pics          默认图标列表
     * @param picsOn        开图标列表，subTypes、pics、picsOn三个参数一一对应
     * @param hasState      是否有开关状态
     * @param isOn          开关状态
     * @return 图标资源
     */
    private static int findMappedIconRes(Device device, int subDeviceType, int[] subTypes, int[] pics, int[] picsOn, boolean hasState, boolean isOn) {
        // The three arrays are parallel: index i of subTypes selects pics[i], or picsOn[i] when
        // on.
        int len1 = subTypes.length;
        int len2 = pics.length;
        int len3 = picsOn.length;
        // Arrays of different lengths are not searched at all, and the method goes straight to the
        // default icon.
        if (len1 == len2 && len2 == len3) {
            for (int i = 0; i < len1; i++) {
                // The first index with a matching sub-type wins. For example, subTypes {5, 7},
                // pics {a, b}, picsOn {c, d}, sub-type 7, hasState true and isOn true give d.
                if (subTypes[i] == subDeviceType) {
                    // Without a known state the normal icon is returned even if isOn is true.
                    if (hasState) {
                        return isOn ? picsOn[i] : pics[i];
                    } else {
                        return pics[i];
                    }
                }
            }
        }
        // Reached when no sub-type matches or the lengths differ. device must be non-null here,
        // which both callers ensure by checking it before calling.
        return getDefaultIconRes(device.getDeviceType(), device, hasState, isOn);
    }

    /**
     * 获取安防的图标资源
     *
     * @param device 设备
     * @return 图标资源
     */
    private static int getSecurityIconRes(Device device) {
        // Maps a type 93 device's sub-type to its icon. Any sub-type not listed keeps the generic
        // equipment icon.
        int icon = R.drawable.home_icon_equipment;
        int subDeviceType = device.getSubDeviceType();
        // Sub-types -1 and -2 have their own icons, so negative values are real entries here and
        // not errors.
        switch (subDeviceType) {
            case 54:
                icon = R.drawable.security_facility_icon_flooding_detect_sensor;
                break;
            case 25:
                icon = R.drawable.security_facility_icon_combustible_gas_sensor;
                break;
            case 26:
                icon = R.drawable.security_facility_icon_motion_sensor;
                break;
            case 95:
                icon = R.drawable.security_facility_icon_active_infrared_intrusion_detectors;
                break;
            case 27:
                icon = R.drawable.security_facility_icon_smoke_alarm_sensor;
                break;
            case 46:
            case 47:
            case 48:
            case 49:
                icon = R.drawable.security_facility_icon_door_sensor;
                break;
            case 56:
                icon = R.drawable.security_facility_icon_danger_button;
                break;
            case 96:
                icon = R.drawable.security_facility_icon_plug_in_card_fetch;
                break;
            case -1:
                icon = R.drawable.security_facility_icon_else;
                break;
            case -2:
                icon = R.drawable.security_facility_icon_temporary_use;
                break;
        }
        return icon;
    }

    /**
     * 获取场景里的设备的图标资源
     *
     * @param linkageResult 场景里的设备
     * @return 图标资源
     */
    public static int getLinkageIconRes(LinkageResult linkageResult) {
        // Gives the icon for a device inside a scene or linkage list. The VRV check uses the
        // linkage's model string, because no Device object is loaded at this point.
        int type = linkageResult.getType();
        String deviceId = linkageResult.getDeviceId();
        if (ControllerManager.isVrvModel(linkageResult.getModel()) || type == 81) {
            return R.drawable.linkage_list_vrv;
        }
        // Everything that is not VRV is decided by type alone, plus the device id where a lookup
        // is needed.
        return getLinkageIconResByType(type, deviceId);
    }

    public static int getLinkageIconResByType(int type, String deviceId) {
        // 0 is the starting value, but every path assigns an icon: the default case gives the
        // scene icon to any type that is not listed.
        int icon = 0;
        // Outlet and switch types load the device so that their sub-type can pick the icon. The
        // state is passed as false, so linkage lists always show the "off" variant.
        if (isOutletType(type) || isSwitchType(type)) {
            // If the id is unknown, device is null and getMappedIconRes falls back to the default
            // icon for the type passed in.
            Device device = DeviceManager.getInstance().getDevice(deviceId);
            return getMappedIconRes(type, device, false, false);
        }
        switch (type) {
            case 77:
            case 78:
            case 119:
                icon = R.drawable.linkage_list_full_on;
                break;
            case 3:
            case 73:
            case 109:
                icon = R.drawable.linkage_list_curtains;
                break;
            case 4:
            case 75:
                icon = R.drawable.linkage_list_shades;
                break;
            case 5:
            case 36://红外空调
                icon = R.drawable.linkage_list_air_condition;
                break;
            case 6:
                icon = R.drawable.linkage_list_tv;
                break;
            case 7://音响盒
                icon = R.drawable.linkage_list_sound;
                break;
            case 8:
            case 34:
                icon = R.drawable.linkage_list_window_curtains;
                break;
            case 9://继电器
            case 10:
                icon = R.drawable.linkage_list_relay;
                break;
            case 14://摄像头
                icon = R.drawable.linkage_list_cammer;
                break;
            case 15:
                icon = R.drawable.icon_scene_panel_gray;
                break;
            case 16:
                icon = R.drawable.icon_scene_remote_control_gray;
                break;
            case 21:
            case 130:
            case 107://蓝牙门锁
                icon = R.drawable.linkage_list_lock;
                break;
            case 30://小方
                // The Device here may be null if the id is unknown. In that case the icon choice
                // depends on how isXiaoYuan handles null.
                icon = ControllerManager.isXiaoYuan(DeviceManager.getInstance().getDevice(deviceId))
                        ? R.drawable.linkage_list_infrared_xiaoyuan : R.drawable.linkage_list_infrared;
                break;
            case 32://机顶盒
                icon = R.drawable.linkage_list_stb;
                break;
            case 33:
                icon = R.drawable.linkage_list_distant_control;
                break;
            case 37:
            case 76:
            case 110:
                icon = R.drawable.linkage_list_push_window;
                break;
            case 35:
            case 42://卷帘
                icon = R.drawable.linkage_list_shutter1;
                break;
            case 39:
            case 74:
            case 111:
                icon = R.drawable.linkage_list_rolling_shutter;
                break;
            case 43:
                icon = R.drawable.linkage_list_coco;
                break;
            case 52://智能晾衣架
                icon = R.drawable.linkage_list_intelligent_clothes_hanger;
                break;
            case 64:
            case 104:
                icon = R.drawable.linkage_list_box;
                break;
            case 70:
                icon = R.drawable.linkage_list_awning_curtains;
                break;
            case 57:
            case 120:
            case 128:
                icon = R.drawable.linkage_list_music;
                break;
            case 58:
                icon = R.drawable.linkage_list_fan;
                break;
            case 59:
                icon = R.drawable.linkage_list_tv_box;
                break;
            case 60:
                icon = R.drawable.linkage_list_projector;
                break;
            case 115:
                icon = R.drawable.linkage_list_gateway;
                break;
            case 118://控壁盒
                icon = R.drawable.linkage_list_controlbox;
                break;
            case 108:
                icon = R.drawable.linkage_list_fresh_air;
                break;
            case 112:
                icon = R.drawable.linkage_list_floor_heating;
                break;
            case 114:
                icon = R.drawable.automation_icon_mixpad;
                break;
            case 116:
                icon = R.drawable.linkage_list_colorful_light;
                break;
            case 126:
                icon = R.drawable.linkage_list_wind_protection;
                break;
            case 127:
                icon = R.drawable.linkage_list_roller_shutter;
                break;
            // Unlisted types, including scene type 13 and sensors, all show the scene icon.
            default:
                icon = R.drawable.linkage_list_scene;
                break;
        }
        return icon;
    }

    /**
     * 获取设备类型名的资源id
     *
     * @param deviceType 设备类型
     * @return 设备类型名的资源id
     */
    public static int getDeviceTypeNameRes(int deviceType) {
        // Maps a device type to the resource id of its type name. The starting value is
        // overwritten by every branch, including the final else.
        int resID = R.string.device_type_CURTAIN_8;
        if (deviceType == 0) {
            resID = R.string.device_type_DIMMER_0;
        } else if (deviceType == 1 || deviceType == 102) {
            resID = R.string.device_type_LAMP_1;
        } else if (deviceType == 2) {
            resID = R.string.device_type_OUTLET_2;
        } else if (DeviceHelper.isCategory3Or109Type(deviceType)) {
            // Types 3 and 109 share the screen label through DeviceHelper.isCategory3Or109Type.
            resID = R.string.device_type_SCREEN_3;
        } else if (deviceType == 4 || deviceType == 75) {//窗帘
            resID = R.string.device_type_WINDOW_SHADES_4;
        } else if (deviceType == 5) {//空调面板
            resID = R.string.device_type_AC_5;
        } else if (deviceType == 6) {//电视
            resID = R.string.device_type_TV_6;
        } else if (deviceType == 7) {//音响盒
            resID = R.string.device_type_SPEAKER_BOX_7;
        } else if (deviceType == 8) {
            resID = R.string.device_type_CURTAIN_8;
        } else if (deviceType == 9) {//弱电电器
            resID = R.string.device_type_CONTACT_RELAY_9;
        } else if (deviceType == 10) {//强电电器
            resID = R.string.device_type_SWITCH_RELAY_10;
        } else if (deviceType == 11) {
            resID = R.string.device_type_IR_REPEATER_11;
        } else if (deviceType == 12) {//无线设备
            resID = R.string.device_type_WIRELESS_12;
        } else if (deviceType == 13) {//情景模式
            resID = R.string.device_type_SCENE_MODE_13;
        } else if (deviceType == 14) {//摄像头
            resID = R.string.device_type_CAMERA_14;
        } else if (deviceType == 15) {//情景面板
            resID = R.string.device_type_SCENE_KEYPAD_15;
        } else if (deviceType == 16) {//遥控器
            resID = R.string.device_type_REMOTE_16;
        } else if (deviceType == 17) {//中继器
            resID = R.string.device_type_REPEATER_17;
        } else if (deviceType == 18) {//照度传感器
            resID = R.string.device_type_LUMINANCE_SENSOR_18;
        } else if (deviceType == 19 || deviceType == 116) {
            resID = R.string.device_type_RGB_19;
        } else if (deviceType == 20) {//可视对讲
            resID = R.string.device_type_VIDEO_INTERCOM_20;
        } else if (deviceType == 107) {//蓝牙门锁
            // Type 107 is tested before 21, and the two give different labels.
            resID = R.string.device_type_BLE_LOCK_107;
        } else if (deviceType == 21) {//门锁
            resID = R.string.device_type_LOCK_21;
        } else if (deviceType == 130) {
            resID = R.string.device_type_H1_LOCK_130;
        } else if (deviceType == 22) {//温度传感器
            resID = R.string.device_type_TEMPERATURE_SENSOR_22;
        } else if (deviceType == 23) {//湿度传感器
            resID = R.string.device_type_HUMIDITY_SENSOR_23;
        } else if (deviceType == 24) {//空气质量传感器
            resID = R.string.device_type_AIR_PURITY_SENSOR_24;
        } else if (deviceType == 25) {//可燃气体传感器
            resID = R.string.device_type_FLAMMABLE_GAS_25;
        } else if (deviceType == 26) {//红外传感器
            resID = R.string.device_type_INFRARED_SENSOR_26;
        } else if (deviceType == 27) {//烟雾传感器
            resID = R.string.device_type_SMOKE_SENSOR_27;
        } else if (deviceType == 28) {
            resID = R.string.device_type_PANALARM_28;
        } else if (deviceType == 29) {
            resID = R.string.device_type_S20_29;
        } else if (deviceType == 30) {
            resID = R.string.device_type_ALLONE_30;
        } else if (deviceType == 31) {
            resID = R.string.device_type_KEPLER_31;
        } else if (deviceType == 32) {//机顶盒
            resID = R.string.device_type_STB_32;
        } else if (deviceType == 33) {
            resID = R.string.device_type_SELF_DEFINE_IR_33;
        } else if (deviceType == 34) {
            resID = R.string.device_type_CURTAIN_8;
        } else if (deviceType == 70) {//遮阳窗帘
            resID = R.string.device_type_curtain_awning_70;
        } else if (deviceType == 35) {
            resID = R.string.device_type_CURTAIN_35;
        } else if (deviceType == 37 || deviceType == 110 || deviceType == 76) {
            resID = R.string.device_type_CURTAIN_37;
        } else if (deviceType == 38) {
            resID = R.string.COLOR_TEMPERATURE_LAMP_38;
        } else if (deviceType == 39 || deviceType == 111 || deviceType == 74) {
            resID = R.string.device_type_ROLLING_GATE_39;
        } else if (deviceType == 42) {
            resID = R.string.device_type_ROLLER_SHUTTERS_42;
        } else if (deviceType == 126) {
            resID = R.string.device_type_curtain_wind_protection_126;
        } else if (deviceType == 127) {
            resID = R.string.device_type_curtain_roller_shutter_127;
        } else if (deviceType == 43) {
            resID = R.string.device_type_COCO_43;
        } else if (deviceType == 44) {
            resID = R.string.device_type_VICENTER_44;
        } else if (deviceType == 45) {
            resID = R.string.device_type_MINIHUB_45;
        } else if (deviceType == 46) {
            resID = R.string.device_type_MAGNETIC_46;
        } else if (deviceType == 47) {
            resID = R.string.device_type_MAGNETIC_WINDOW_47;
        } else if (deviceType == 48) {
            resID = R.string.device_type_MAGNETIC_DRAWER_48;
        } else if (deviceType == 49) {
            resID = R.string.device_type_MAGNETIC_OTHER_49;
        } else if (deviceType == 55) {
            resID = R.string.device_type_CO_SENSOR_55;
        } else if (deviceType == 54) {
            resID = R.string.device_type_WATER_SENSOR_54;
        } else if (deviceType == 56) {
            resID = R.string.device_type_SOS_56;
        } else if (deviceType == 50) {
            resID = R.string.device_type_FIVE_KEY_SCENE_KEYPAD_50;
        } else if (deviceType == 51) {
            resID = R.string.device_type_SEVEN_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 66) {
            resID = R.string.device_type_co_detector;
        } else if (deviceType == 65) {
            resID = R.string.device_type_formalin_detector;
        } else if (deviceType == 118) {
            resID = R.string.device_set_ir_repeater_self_define;
        } else {
            // Any type not matched above gets the app-name string from a different resource
            // package, not a device-type label.
            resID = com.danale.cloud.R.string.app_name;
        }
        return resID;
    }

    /**
     * 获取设备的操作界面
     */
    public static String getDeviceSettingActivity(Device device) {
        // Picks the activity class name to open when the user taps a device. The default is the
        // generic BaseDeviceSettingActivity, which is kept for type 11 and for every type the
        // switch does not list.
        int type = device.getDeviceType();
        int subType = device.getSubDeviceType();
        // Security devices with sub-type -1 or 96 open the sensor status record screen. Other
        // sub-types of 93 continue to the switch, match no case there, and keep the generic
        // settings screen.
        if (type == 93) {//安防
            if (subType == -1 || subType == 96) {
                return SensorStatusRecordActivity.class.getName();
            }
        }
        String place = BaseDeviceSettingActivity.class.getName();
        String activity = place;
        // The app device id is read only for type 5 below.
        int devId = device.getAppDeviceId();
        switch (type) {
            case 0:
            case 19://RGB
            case 38:
            case 116://彩灯
                // The same four light types open the multi-light or single-light screen, decided
                // by ControllerManager.isMultipleLight.
                activity = ControllerManager.isMultipleLight(device) ? MultipleLightActivity.class.getName() : SingleLightActivity.class.getName();//多盏灯
                break;
            case 1:
            case 2:
            case 10: //强电开关
            case 29: //S20插座
            case 43:
            case 102:
                activity = SocketStatusActivity.class.getName();
                break;
            // Type 67 opens its control screen only after a country is stored for the device uid.
            // With none stored, the country list opens first.
            case 67:
                if (!TextUtils.isEmpty(DeviceStateStore.getCountry(device.getUid())))
                    activity = RfHubControlActivity.class.getName();
                else
                    activity = CountryListActivity.class.getName();
                break;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 109:
            case 110:
            case 111:
            case 118: //控壁盒
            case 126:
            case 127:
                activity = CurtainCommonActivity.class.getName();
                break;
            case 14: //摄像头，大拿摄像头进入实时视频
                // Queries the camera record by uid. A missing record, or one whose type fails
                // CameraModelUtils.isValidAddState, opens CameraActivity instead of the live video
                // screen.
                CameraInfo cameraInfo = new CameraInfoDao().getCameraInfo(device.getUid());
                activity = cameraInfo != null && CameraModelUtils.isValidAddState(cameraInfo.getType())
                        ? DanaleDeviceVideoActivity.class.getName() : CameraActivity.class.getName();
                break;
            case 7: //音响盒
                activity = RemoteControlActivity.class.getName();
                break;
            case 5: //空调开关
                // With an app device id of 65533, the remote control screen or the panel screen is
                // chosen by isRemoteControlDevice. Any other id opens the infrared conditioner
                // screen.
                if (devId == 65533) {
                    activity = ControllerManager.isRemoteControlDevice(device)
                            ? RemoteControlActivity.class.getName() : AcPanelActivity.class.getName();
                } else {
                    activity = ConditionerActivity.class.getName();
                }
                break;
            case 36:
                // For type 36 the VRV check decides between the VRV control screen and the AC
                // panel control screen.
                activity = ControllerManager.isVrv(device) ? VrvControlActivity.class.getName() : AcPanelControlActivity.class.getName();
                break;
            case 6: //电视
                // The remote-learn check comes before the remote-control check, so a device that
                // passes both opens RemoteLearnActivity.
                activity = ControllerManager.isRemoteLearnDevice(device) ? RemoteLearnActivity.class.getName() :
                        (ControllerManager.isRemoteControlDevice(device)
                                ? RemoteControlActivity.class.getName() : TVControllerActivity.class.getName());
                break;
            case 32: //机顶盒
                activity = ControllerManager.isRemoteLearnDevice(device) ? RemoteLearnActivity.class.getName() :
                        (ControllerManager.isRemoteControlDevice(device)
                                ? RemoteControlActivity.class.getName() : STBControllerActivity.class.getName());
                break;
            case 33: //自定义命令
                // For type 33 both outcomes of the remote check lead to learning or self-defined
                // screens: remote devices go to RemoteLearnActivity.
                activity = ControllerManager.isRemoteControlDevice(device)
                        ? RemoteLearnActivity.class.getName() : DeviceSetSelfRemoteActivity.class.getName();
                break;
            // Type 11 deliberately keeps the generic settings screen assigned above.
            case 11:
                break;
            case 18: //照度传感器
                activity = LightSensorActivity.class.getName();
                break;
            case 22: //温度传感器
            case 23: //湿度传感器
                activity = TemperatureAndHumidityActivity.class.getName(); //温度和湿度设置
                break;
            case 30:
                if (!TextUtils.isEmpty(DeviceStateStore.getCountry(device.getUid())))
                    activity = MagicCubeActivity.class.getName();
                else
                    activity = CountryListActivity.class.getName();
                break;
            case 65:
            case 66:
                activity = CoFormalinStatusActivity.class.getName();
                break;
            case 129:
                activity = AirmonitorStatusActivity.class.getName();
                break;
            case 64:
            case 104:
                activity = DistributionBoxActivity.class.getName();
                break;
            case 57:
                activity = MusicActivity.class.getName();
                break;
            case 120:
                activity = HMMusicActivity.class.getName();
                break;
            case 128:
                activity = MusicManagerActivity.class.getName();
                break;
            case 60:
            case 59:
            case 58:
            case 119:
                activity = RemoteControlActivity.class.getName();
                break;
            case 52: //智能晾衣架
                // Clothes hangers open the RF control screen when ControllerManager.isRfDevice is
                // true, and the hanger screen otherwise.
                activity = ControllerManager.isRfDevice(device) ? RfControlActivity.class.getName() : ClotheShorseActivity.class.getName();
                break;
            case 77:
            case 78:
                activity = RfControlActivity.class.getName();
                break;
            case 101:
                activity = WaterControlActivity.class.getName();
                break;
            case 21:
            case 107:
            case 130: //门锁
                activity = SmartLockActivity.class.getName();
                break;
        }
        // Never null: every path leaves at least the generic settings screen.
        return activity;
    }

    /**
     * 获取设备的操作界面
     *
     * @return 操作界面的类名，没有时为null
     */
    public static String getDeviceActionActivity(Device device) {
        // Picks the activity used to choose an action for a device in a scene or linkage. Unlike
        // getDeviceSettingActivity it can return null: for type 52 without RF and for every type
        // not listed. Callers must handle that.
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        // A family device id is checked before the type switch, so it always gets
        // SelectActionActivity, whatever its type.
        if (BindToolHelper.isFamilyDeviceId(device.getDeviceId())) {
            return SelectActionActivity.class.getName();
        }

        Device subDevice;
        switch (deviceType) {
            case 0:
            case 19://RGB
            case 38:
                // Light types split on ControllerManager.isMultipleLight, like the settings screen
                // does, but open the action versions of the screens.
                return ControllerManager.isMultipleLight(device) ? MultipleActionLightActivity.class.getName()
                        : SingleActionLightActivity.class.getName();
            case 1:
            case 2:
            case 3:
            case 8:
            case 10:
            case 29:
            case 37:
            case 39:
            case 42:
            case 43:
            case 64:
            case 77:
            case 78:
            case 101:
            case 102:
            case 104:
            case 105:
            case 106:
            case 118:
                return SelectActionActivity.class.getName();
            case 4:
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                // These curtain types look up their related device. Only when it exists and is of
                // type 67 does the simple select screen open; otherwise the curtain action screen
                // opens.
                subDevice = DeviceManager.getInstance().getRelatedDevice(device.getDeviceId());
                // A missing related device takes the Curtain2SelectActionActivity branch.
                return (subDevice != null && subDevice.getDeviceType() == 67) ?
                        SelectActionActivity.class.getName() :
                        Curtain2SelectActionActivity.class.getName();
            case 5: //红外空调面板
                // A related device of type 30 or 67 always opens the remote control screen.
                // Without one, app device id 65533 opens the AC panel action screen only for one
                // specific model and the remote screen for any other model. Every other id opens
                // the conditioner action screen.
                subDevice = DeviceManager.getInstance().getRelatedDevice(device.getDeviceId());
                return subDevice != null && (subDevice.getDeviceType() == 30 || subDevice.getDeviceType() == 67) ?
                        RemoteControlActivity.class.getName() :
                        (device.getAppDeviceId() == 65533 ? ((!StringUtil2.isEmpty(model) && model.equals("81dc0561b6dc496781b6cf69971a96c8")) ?
                                ActionAcPanelActivity.class.getName()
                                : RemoteControlActivity.class.getName()) : ActionConditionerActivity.class.getName());
            case 6: //电视
                return ControllerManager.isRemoteLearnDevice(device) ? RemoteLearnActivity.class.getName() :
                        (ControllerManager.isRemoteControlDevice(device)
                                ? RemoteControlActivity.class.getName() : ActionTVControllerActivity.class.getName());
            case 32://机顶盒
                return ControllerManager.isRemoteLearnDevice(device) ? RemoteLearnActivity.class.getName() :
                        (ControllerManager.isRemoteControlDevice(device)
                                ? RemoteControlActivity.class.getName() : ActionSTBControllerActivity.class.getName());
            case 7: //音响盒
            case 58:
            case 59:
            case 60:
            case 119:
                return RemoteControlActivity.class.getName();
            case 36:
                // Type 36 VRV devices open the VRV control screen, and other type 36 devices open
                // the plain select screen.
                return ControllerManager.isVrv(device) ? VrvControlActivity.class.getName() : SelectActionActivity.class.getName();
            case 22: //温湿度传感器
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return ActionSecurityActivity.class.getName();
            case 33:
                return ControllerManager.isRemoteLearnDevice(device) ? RemoteLearnActivity.class.getName() :
                        (ControllerManager.isRemoteControlDevice(device)
                                ? RemoteLearnActivity.class.getName() : ActionSelfRemoteActivity.class.getName());
            case 35:
            case 109:
            case 110:
            case 111:
                return Curtain2SelectActionActivity.class.getName();
            case 52:
                // Non-RF clothes hangers return null, so no action screen can be opened for them.
                return ControllerManager.isRfDevice(device) ? SelectActionActivity.class.getName() : null;
            case 57:
            case 120:
                return BindMusicActivity.class.getName();
            case 81:
                return VrvControlActivity.class.getName();
            case 108:
                return XinFengActionActivity.class.getName();
            case 112:
                return FloorHeatActionActivity.class.getName();
            case 115:
                return AlarmHostActionActivity.class.getName();
            case 116:
                return ColorfulPopActionActivity.class.getName();
        }
        // The fall-through for unlisted types, which callers treat as "no action screen".
        return null;
    }

    /**
     * 创建联动操作，安防系统
     *
     * @param uid 设备id
     * @return 安防操作
     */
    private static List<Action> createSecurityActions(String uid) {
        // Builds the three security-mode actions in a fixed order: away, at home, disarm. All four
        // value fields are 0, and the label is localized when the list is built.
        List<Action> actions = new ArrayList<Action>(3);
        actions.add(new Action(uid, "outside security", 0, 0, 0, 0, appContext.getString(R.string.outhome_security)));
        actions.add(new Action(uid, "inside security", 0, 0, 0, 0, appContext.getString(R.string.inhome_security)));
        actions.add(new Action(uid, "cancel security", 0, 0, 0, 0, appContext.getString(R.string.security_disarm)));
        return actions;
    }

    /**
     * 获取联动操作
     *
     * @param device     联动设备(优先)
     * @param value      操作值
     * @param securityId 具体安防设备的uid
     * @return 设备操作Action
     */
    public static List<Action> getDeviceActions(Device device, Action value, int actionType, String... securityId) {
        // Returns the actions a user can pick for a device, each with a command string, value1 to
        // value4 and a localized label. The list may be empty but is never null. Unlisted device
        // types give an empty list.
        String deviceId;
        List<Action> list = new ArrayList<Action>();
        // With no device, only two cases produce actions; any other actionType returns the empty
        // list.
        if (device == null) {
            // actionType 7 needs exactly one security id. Zero or several ids give no actions.
            if ((actionType == 7) && securityId.length == 1) {
                list.addAll(createSecurityActions(securityId[0]));
            } else if ((actionType == 9) && value != null) {
                // For actionType 9 the template action's device id and value2 to value4 are copied
                // into both entries, and only value1 differs: 0 for automatic open, 1 for
                // automatic close.
                list.add(new Action(value.getDeviceId(), "automation control",
                        0, value.getValue2(), value.getValue3(), value.getValue4(),
                        appContext.getString(R.string.automatic_open)));
                list.add(new Action(value.getDeviceId(), "automation control",
                        1, value.getValue2(), value.getValue3(), value.getValue4(),
                        appContext.getString(R.string.automatic_close)));
            }
            return list;
        }
        // Family devices used with actionType 2 or 3 get only the security modes and skip all
        // type-specific actions.
        if (BindToolHelper.isFamilyDevice(device) && (actionType == 3 || actionType == 2)) {
            list.addAll(createSecurityActions(device.getDeviceId()));
            return list;
        }
        // From here the device is non-null, and its type selects the action set.
        int type = device.getDeviceType();
        deviceId = device.getDeviceId();
        switch (type) {
            case 1:
            case 102:
                list.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                list.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                // actionType 2 leaves out toggle, so those lists have only on and off. Every other
                // actionType gets three entries.
                if (actionType != 2) {
                    list.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.toggle_text)));
                }
                break;
            case 2:
            case 29:
            case 43:
            case 64:
            case 104:
                list.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                list.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                break;
            case 10://强电开关
                list.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                list.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                list.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.toggle_text)));
                break;
            case 116://彩灯
                list.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                list.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                if (actionType != 2) {
                    list.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.toggle_text)));
                }
                list.add(new Action(deviceId, "theme control", 0, 0, 0, 0, appContext.getString(R.string.action_open_color_control)));
                break;
            case 3:
                list.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                list.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_close)));
                list.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 8:
            case 37:
            case 39:
                list.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                list.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                list.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 42:
            case 105:
            case 106:
                // Older RF devices send "rf control" with fixed codes 380000, 380001 and 380002 in
                // value1. getRfActionName maps these codes back to open, close and stop labels.
                if (ControllerManager.isRfDevice(device)) {//老RF设备
                    list.add(new Action(deviceId, "rf control", 380000, 0, 0, 0, appContext.getString(R.string.action_open)));
                    list.add(new Action(deviceId, "rf control", 380001, 0, 0, 0, appContext.getString(R.string.action_close)));
                    list.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                } else {
                    list.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                    list.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                    list.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                }
                break;
            case 109:
                list.add(new Action(deviceId, "open", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                list.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_close)));
                list.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 110:
                list.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                list.add(new Action(deviceId, "open", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                list.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 73:
                if (ControllerManager.isRfDevice(device)) {//老RF设备
                    // For type 73 RF devices, open and close take their value1 from the two
                    // DeviceHelper error-code helpers, with the offline code first. Stop uses the
                    // fixed RF stop code.
                    list.add(new Action(deviceId, "rf control", DeviceHelper.getErrorCodeOffline(device), 0, 0, 0, appContext.getString(R.string.action_open)));
                    list.add(new Action(deviceId, "rf control", DeviceHelper.getErrorCodeOnline(device), 0, 0, 0, appContext.getString(R.string.action_close)));
                    list.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                } else {//智能窗帘
                    addCurtainActions(list, deviceId);
                }
                break;
            case 34:
            case 70:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                if (ControllerManager.isRfDevice(device)) {//老RF设备
                    // This group uses the same helpers as type 73 but in the other order: the
                    // online code for open and the offline code for close.
                    list.add(new Action(deviceId, "rf control", DeviceHelper.getErrorCodeOnline(device), 0, 0, 0, appContext.getString(R.string.action_open)));
                    list.add(new Action(deviceId, "rf control", DeviceHelper.getErrorCodeOffline(device), 0, 0, 0, appContext.getString(R.string.action_close)));
                    list.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                } else {//智能窗帘
                    addCurtainActions(list, deviceId);
                }
                break;
            case 77:
                list.add(new Action(deviceId, "rf control", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                list.add(new Action(deviceId, "rf control", 1, 0, 0, 0, appContext.getString(R.string.action_close)));
                break;
            case 78:
                list.add(new Action(deviceId, "rf control", 2, 0, 0, 0, appContext.getString(R.string.toggle_text)));
                break;
            case 57:
                // Music actions are addressed to the device's IR device id rather than its device
                // id, and carry all-zero values.
                list.add(new Action(device.getIrDeviceId(), "hope play", 0, 0, 0, 0, appContext.getString(R.string.play_music)));
                list.add(new Action(device.getIrDeviceId(), "hope pause", 0, 0, 0, 0, appContext.getString(R.string.pause_music)));
                list.add(new Action(device.getIrDeviceId(), "hope order play", 0, 0, 0, 0, appContext.getString(R.string.order_play_music)));
                break;
            case 36://红外空调
                // AC actions depend on the passed template action or on stored status. See
                // addAcPanelActions.
                addAcPanelActions(list, device, value);
                break;
            case 52://智能晾衣架
                list.add(new Action(deviceId, "rf control", 381001, 0, 0, 0, appContext.getString(R.string.cth_lighting)));
                list.add(new Action(deviceId, "rf control", 381004, 0, 0, 0, appContext.getString(R.string.cth_sterilizing)));
                list.add(new Action(deviceId, "rf control", 381002, 0, 0, 0, appContext.getString(R.string.cth_wind_drying)));
                list.add(new Action(deviceId, "rf control", 381003, 0, 0, 0, appContext.getString(R.string.cth_heat_drying)));
                list.add(new Action(deviceId, "rf control", 381000, 0, 0, 0, appContext.getString(R.string.action_off)));
                list.add(new Action(deviceId, "rf control", 381005, 0, 0, 0, appContext.getString(R.string.cth_up)));
                list.add(new Action(deviceId, "rf control", 381007, 0, 0, 0, appContext.getString(R.string.cth_down)));
                break;
            case 101:
                // Every water action carries value2 1 and the IR device id. Boiling water is
                // always first and custom temperature always last; the middle entries depend on
                // isAdvancedWaterPurifier.
                list.add(new Action(device.getIrDeviceId(), "wp control", 4, 1, 0, 0, appContext.getString(R.string.water_boiling)));
                // Advanced purifiers offer red, baby and honey modes. Others offer baby, dessert,
                // soup and porridge. The value1 codes match those decoded in getWpControlName.
                if (ControllerManager.isAdvancedWaterPurifier(device)) {
                    list.add(new Action(device.getIrDeviceId(), "wp control", 3, 1, 0, 0, appContext.getString(R.string.water_red)));
                    list.add(new Action(device.getIrDeviceId(), "wp control", 10, 1, 0, 0, appContext.getString(R.string.water_baby)));
                    list.add(new Action(device.getIrDeviceId(), "wp control", 5, 1, 0, 0, appContext.getString(R.string.water_honey)));
                } else {
                    list.add(new Action(device.getIrDeviceId(), "wp control", 10, 1, 0, 0, appContext.getString(R.string.water_baby)));
                    list.add(new Action(device.getIrDeviceId(), "wp control", 8, 1, 0, 0, appContext.getString(R.string.water_desssert)));
                    list.add(new Action(device.getIrDeviceId(), "wp control", 6, 1, 0, 0, appContext.getString(R.string.water_soup)));
                    list.add(new Action(device.getIrDeviceId(), "wp control", 7, 1, 0, 0, appContext.getString(R.string.water_prooidge)));
                }
                // The custom-temperature entry has all-zero values; buildActionName labels it
                // through the "temperature setting" branch.
                list.add(new Action(device.getIrDeviceId(), "temperature setting", 0, 0, 0, 0, appContext.getString(R.string.water_tmp_custom)));
                break;
            case 118://控壁盒
                // Type 118 offers only the open, stop and close keys that have been learned, so
                // the list can be shorter than three or empty.
                addInfraredActions(list, deviceId);
                break;
        }
        // Returns the same list object that was filled by the branch above.
        return list;
    }

    /**
     * 添加空调面板操作
     */
    private static void addAcPanelActions(List<Action> list, Device device, Action action) {
        // Adds on and off for a non-VRV AC panel. A null device is logged and adds nothing.
        if (device == null) {
            Logger.defaultLogger().debug("the acpanel device is null");
            return;
        }
        // VRV devices get no actions from this method, so getDeviceActions returns an empty list
        // for them.
        if (!ControllerManager.isVrv(device)) {//空调面板
            // When the caller passes an action, its four values are copied unchanged into both on
            // and off, keeping the rest of the AC state.
            if (action != null) {
                list.add(new Action(device.getDeviceId(), "on", action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(),
                        appContext.getString(R.string.bind_device_open)));
                list.add(new Action(device.getDeviceId(), "off", action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4(),
                        appContext.getString(R.string.bind_device_close)));
            } else {
                // Without a template action, the stored device status supplies the values. No
                // stored status means no actions are added.
                DeviceStatus status = DeviceStatusManager.getInstance().queryDeviceStatus(device);
                if (status != null) {
                    list.add(new Action(device.getDeviceId(), "on", status.getValue1(), status.getValue2(), status.getValue3(), status.getValue4(),
                            appContext.getString(R.string.bind_device_open)));
                    list.add(new Action(device.getDeviceId(), "off", status.getValue1(), status.getValue2(), status.getValue3(), status.getValue4(),
                            appContext.getString(R.string.bind_device_close)));
                }
            }
        }
    }

    /**
     * 添加智能遮阳帘指令
     *
     * @param list
     * @param deviceId
     * @return
     */
    private static List<Action> addCurtainActions(List<Action> list, String deviceId) {
        // Adds the three fixed curtain actions, then one "open" action for each saved frequent
        // mode. It appends to the caller's list and returns that same list.
        FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
        List<FrequentlyMode> frequentlyModes = frequentlyModeDao.queryFrequentlyModes(deviceId);
        // Open is value1 100, close is 0 and stop is 50. buildActionName reads these values back
        // to choose labels.
        list.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
        list.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
        list.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
        // A null mode list, or null entries within it, are skipped, so only the three fixed
        // actions remain.
        if (frequentlyModes != null) {
            for (FrequentlyMode frequentlyMode : frequentlyModes) {
                if (frequentlyMode != null) {
                    // A frequent mode becomes an "open" action whose value1 is the mode's stored
                    // position and whose label is the mode's own name rather than a localized
                    // string.
                    list.add(new Action(deviceId, "open", frequentlyMode.getValue1(), 0, 0, 0, frequentlyMode.getName()));
                }
            }
        }
        // The return value is the list passed in, not a copy.
        return list;
    }

    /**
     * 添加红外码学习的开、停、关动作
     *
     * @param list
     * @param deviceId
     * @return
     */
    private static List<Action> addInfraredActions(List<Action> list, String deviceId) {
        // Looks up the learned keys for open, stop and close. Each key is added only if a record
        // exists, and always in the order open, stop, close.
        DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
        DeviceIr open = deviceIrDao.queryDeviceIr(deviceId, "open");
        DeviceIr stop = deviceIrDao.queryDeviceIr(deviceId, "stop");
        DeviceIr close = deviceIrDao.queryDeviceIr(deviceId, "close");

        // The value1 codes follow the curtain convention (100 open, 50 stop, 0 close), and each
        // label is the learned key's name.
        if (open != null) {
            list.add(new Action(deviceId, "open", 100, 0, 0, 0, open.getKeyName()));
        }
        if (stop != null) {
            list.add(new Action(deviceId, "stop", 50, 0, 0, 0, stop.getKeyName()));
        }
        if (close != null) {
            list.add(new Action(deviceId, "close", 0, 0, 0, 0, close.getKeyName()));
        }

        return list;
    }

    /**
     * Gives the IR learning screen for a device type. irSelf chooses, for type 33 only, between
     * learning a key and adding a button.
     */
    public static String getIrLearnActivity(int deviceType, boolean irSelf) {
        switch (deviceType) {
            case 5://空调面板
                return ConditionerIrLearnActivity.class.getName();
            case 6://电视
                return TVIrLearnActivity.class.getName();
            case 32://机顶盒
                return STBIrLearnActivity.class.getName();
            case 33://自定义命令
                return irSelf ? DeviceSetSelfRemoteIrLearnActivity.class.getName() :
                        DeviceSetSelfRemoteAddButtonActivity.class.getName();
        }
        // Types other than 5, 6, 32 and 33 have no learning screen and give null.
        return null;
    }

    /**
     * @return 获取房间和设备名得数组 2个 数据
     */
    public static String[] getRoomAndNameArray(Device device) {
        // Always returns a two-element array: index 0 is the floor-and-room name and index 1 the
        // device name.
        String[] roomAndNameArray = new String[2];
        String roomName = "";
        String deviceName = "";
        // A null device leaves both entries as empty strings, never null.
        if (device != null) {
            roomName = RoomNameUtil.getFloorRoomName(device.getRoomId(), FamilyManager2.getCurrentFamilyId());
            deviceName = device.getDeviceName();
        }
        roomAndNameArray[0] = roomName;
        roomAndNameArray[1] = deviceName;
        return roomAndNameArray;
    }

    /**
     * Finds a device by id and returns null for an empty or null id without querying.
     */
    public static Device getDeviceByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // The id is first mapped through DeviceManager.getMappedDeviceId, and the lookups below
        // use the mapped value.
        String uid = DeviceManager.getInstance().getMappedDeviceId(deviceId);
        Device device = DeviceManager.getInstance().getDevice(uid);
        // If the normal lookup fails, a lookup restricted to type 57 is tried with the same mapped
        // id.
        if (device == null) {
            device = DeviceManager.getInstance().getDeviceByType(57, uid);
        }
        return device;
    }

    public static String[] getFloorRoomAndName(String deviceId, Device device) {
        // Reads the floor-room-name array from FloorRoomDao and replaces an empty floor-room entry
        // with the "not set" string. The array is changed in place.
        String[] floorRoomAndNameArray = FloorRoomDao.getFloorRoomAndName(deviceId, device);
        // Only an array of exactly three entries is adjusted; null or other sizes are returned
        // unchanged.
        if (floorRoomAndNameArray != null && floorRoomAndNameArray.length == 3) {
            String floorRoom = floorRoomAndNameArray[1];
            floorRoom = StringUtil2.isEmpty(floorRoom) ? appContext.getString(R.string.not_set_floor_room) : floorRoom;
            floorRoomAndNameArray[1] = floorRoom;
        }
        return floorRoomAndNameArray;
    }

    public static String[] getFloorRoomAndNameByUid(String deviceId, String uid) {
        // Resolves the device from the uid argument, while the separate deviceId argument goes to
        // the floor-room lookup.
        Device device = getDeviceByDeviceId(uid);
        return getFloorRoomAndName(deviceId, device);
    }


    /**
     * Labels a timer's action. Null context or timing gives null. The device type is always passed
     * as 1, so "on" and "off" use the on/off wording instead of open/close.
     */
    public static String getTimingActionName(Context context, Timing timing) {
        if (context == null || timing == null) {
            return null;
        }
        // Timing uses its command field, while countdowns below use their order field as the
        // command.
        return getActionNameByParams(context, timing.getCommand(), timing.getValue1(),
                timing.getValue2(), timing.getValue3(), timing.getValue4(),
                timing.getDeviceId(), 1, timing.getThemeId());
    }

    /**
     * Same as getTimingActionName, but for a countdown; null inputs give null.
     */
    public static String getCountdownActionName(Context context, Countdown countdown) {
        if (context == null || countdown == null) {
            return null;
        }
        return getActionNameByParams(context, countdown.getOrder(), countdown.getValue1(),
                countdown.getValue2(), countdown.getValue3(), countdown.getValue4(),
                countdown.getDeviceId(), 1, countdown.getThemeId());
    }

    /**
     * Labels a stored Action with up to three fallbacks: the built name, then the action's name,
     * then its actionName field.
     */
    public static String getActionName(Context context, Action action) {
        // The action's own actionName is passed as the default label, and the action itself as the
        // varargs, so the TTS branch can read its tag.
        String actionName = buildActionName(context, action.getCommand(), action.getValue1(), action.getValue2(), action.getValue3(),
                action.getValue4(), action.getDeviceId(), action.getActionType(), action.getActionName(),
                action.getThemeId(), action);
        // An empty built name, for example from an IR key that was never learned, is replaced by
        // the action's name.
        if (TextUtils.isEmpty(actionName)) {
            actionName = action.getName();
        }
        // If the name is also empty, the actionName field is used, and the result may still be
        // empty or null.
        if (TextUtils.isEmpty(actionName)) {
            actionName = action.getActionName();
        }
        Logger.actionLogger().info("Get actionName :" + actionName + " by action:" + action);
        return actionName;
    }

    /**
     * Labels a command without an Action object. The default label is empty, so commands whose
     * label builds on the default, such as TTS, get only their prefix.
     */
    public static String getActionNameByParams(Context context, String command, int value1, int value2,
                                               int value3, int value4, String deviceId, int deviceType,
                                               String themeId) {
        String actionName = "";
        String defActionName = "";

        // No Action is passed as varargs, so the TTS branch takes its no-action path and always
        // adds the voice-announcement prefix.
        actionName = buildActionName(context, command, value1, value2, value3, value4, deviceId,
                deviceType, defActionName, themeId);
        return actionName;
    }

    /**
     * Turns a command and its values back into a localized label. Most branches set actionName and
     * continue to a final AC pass; "rf control", "wp control" and non-floor-heating "temperature
     * setting" return early and skip it. defActionName is the label kept when a branch does not
     * replace it.
     */
    public static String buildActionName(Context context, String command, int value1, int value2, int value3,
                                         int value4, String deviceId, int deviceType, String defActionName,
                                         String themeId, Action... actions) {
        // Branches such as "hope order play" leave this default untouched.
        String actionName = defActionName;
        Resources resources = context.getResources();
        // Without resources, the method logs and returns null before reading the command.
        if (resources == null) {
            Logger.defaultLogger().error("the res is null");
            return null;
        }
        // An empty or null command gives the "not set" label, with no device lookup.
        if (StringUtil2.isEmpty(command)) {
            return resources.getString(R.string.action_not_set);
        }
        Device device = null;
        // device is filled in by some branches and reused by the AC pass at the end, which avoids
        // a second lookup.
        if (command.equals("on")) {//开\on
            // deviceType here is the caller's context value, not the device's real type: 1 gives
            // the on wording and anything else gives open.
            if (deviceType == 1) {
                actionName = resources.getString(R.string.action_on);
            } else {
                actionName = resources.getString(R.string.action_open);
            }
            // deviceType 0 triggers a lookup. If the real device is one of the listed light,
            // switch or socket types, or a non-VRV type 36, the label becomes the bind-device open
            // text.
            if (deviceType == 0) {
                device = DeviceManager.getInstance().getDevice(deviceId);
                //判断是否为单行情景面板绑定的灯，如果是，那么要多显示“XX灯“两个字
                boolean isSceneBindLamp = device != null && ((device.getDeviceType() == 36 && !ControllerManager.isVrv(device)) || device.getDeviceType() == 0
                        || device.getDeviceType() == 19 || device.getDeviceType() == 38
                        || device.getDeviceType() == 1 || device.getDeviceType() == 102
                        || device.getDeviceType() == 10 || device.getDeviceType() == 2
                        || device.getDeviceType() == 64 || device.getDeviceType() == 104
                        || device.getDeviceType() == 43 || device.getDeviceType() == 116
                        || device.getDeviceType() == 29
                );
                if (isSceneBindLamp) {
                    actionName = resources.getString(R.string.bind_device_open);
                }
            }
        } else if (command.equals("open")) {
            device = DeviceManager.getInstance().getDevice(deviceId);
            // Devices that use learned IR keys show the key's own name, looked up by command. A
            // missing key is logged and gives null.
            if (ControllerManager.getInstance().usesLearnedIrKeys(device)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().queryDeviceIr(deviceId, command);
                if (deviceIr != null) {
                    actionName = deviceIr.getKeyName();
                } else {
                    Logger.defaultLogger().error("deviceIr is null");
                    actionName = null;
                }
            } else {
                // An unknown device is treated as type 8 when choosing labels.
                int deviceTypeNeedToCheck = device != null ? device.getDeviceType() : 8;
                // value1 100 means fully to one end. For types 3 and 109 it reads as close (type
                // 109 says all off unless value2 is 1), shutter types read it as open, and others
                // read open when value2 is 1 and all on otherwise.
                if (value1 == 100) {
                    if (DeviceHelper.isCategory3Or109Type(deviceTypeNeedToCheck)) {
                        if (deviceTypeNeedToCheck == 109) {
                            if (value2 == 1) {
                                actionName = resources.getString(R.string.action_close);
                            } else {
                                actionName = resources.getString(R.string.all_off);
                            }
                        } else {
                            actionName = resources.getString(R.string.action_close);
                        }
                    } else if (isShutterType(deviceTypeNeedToCheck)) {//开
                        actionName = resources.getString(R.string.action_open);
                    } else {
                        if (value2 == 1) {
                            actionName = resources.getString(R.string.action_open);
                        } else {//全开
                            actionName = resources.getString(R.string.all_on);
                        }
                    }
                } else if (value1 == 0) {
                    // value1 0 mirrors the case above: types 3 and 109 read it as open (type 109
                    // says all on unless value2 is 2), shutter types read close, and others read
                    // close when value2 is 2 and all off otherwise.
                    if (DeviceHelper.isCategory3Or109Type(deviceTypeNeedToCheck)) {
                        if (deviceTypeNeedToCheck == 109) {
                            if (value2 == 2) {
                                actionName = resources.getString(R.string.action_open);
                            } else {
                                actionName = resources.getString(R.string.all_on);
                            }
                        } else {
                            actionName = resources.getString(R.string.action_open);
                        }
                    } else if (isShutterType(deviceTypeNeedToCheck)) {
                        actionName = resources.getString(R.string.action_close);
                    } else {
                        if (value2 == 2) {
                            actionName = resources.getString(R.string.action_close);
                        } else {//全关
                            actionName = resources.getString(R.string.all_off);
                        }
                    }
                } else if (value1 == 255) {
                    // value1 255 is always shown as close, whatever the device type.
                    actionName = resources.getString(R.string.action_close);
                } else {
                    // Any other value1 is shown as a percentage. For example, value1 40 gives
                    // "40%" in the open-percent text for category 4 types, or in the on-percent
                    // text for other types.
                    String percentString = value1 + "%";
                    if (deviceTypeNeedToCheck == 109) {
                        // Type 109 shows the inverse: value1 30 gives "70%".
                        percentString = (100 - value1) + "%";
                    }
                    String strOpenPercent = resources.getString(R.string.action_on_percent);
                    if (DeviceHelper.isCategory4Type(deviceTypeNeedToCheck)) {
                        strOpenPercent = resources.getString(R.string.action_open_percent);
                    }
                    // The chosen format string takes one argument, the percent text with its sign.
                    actionName = String.format(strOpenPercent, percentString);
                }
            }
        } else if (command.equals("off")) {//关  \off
            // deviceType 1 gives the off wording and any other gives close. The lookup below may
            // replace it.
            actionName = deviceType == 1 ? resources.getString(R.string.action_off) : resources.getString(R.string.action_close);
            device = DeviceManager.getInstance().getDevice(deviceId);
            if (device != null) {
                // The deviceType 0 context is refined as in "on". This list also includes VRV
                // devices and type 108.
                if (deviceType == 0) {
                    boolean isSceneBindLamp = ControllerManager.isVrv(device) || device.getDeviceType() == 36
                            || device.getDeviceType() == 0 || device.getDeviceType() == 19
                            || device.getDeviceType() == 38 || device.getDeviceType() == 1 || device.getDeviceType() == 102
                            || device.getDeviceType() == 10 || device.getDeviceType() == 2 || device.getDeviceType() == 64
                            || device.getDeviceType() == 104 || device.getDeviceType() == 43 || device.getDeviceType() == 29
                            || device.getDeviceType() == 116 || device.getDeviceType() == 108;
                    if (isSceneBindLamp) {
                        actionName = resources.getString(R.string.bind_device_close);
                    }
                }
                // Multi-light devices override every earlier choice: the close text plus "RGB" for
                // type 19, or plus "white light" for any other type.
                if (ControllerManager.isMultipleLight(device)) {
                    if (device.getDeviceType() == 19) {//RGB灯特殊处理
                        actionName = resources.getString(R.string.action_close) + resources.getString(R.string.rgb);
                    } else {//冷暖灯
                        actionName = resources.getString(R.string.action_close) + resources.getString(R.string.white_light);
                    }
                }
            }
        } else if (command.equals("close")) {//close
            // "close" uses the learned IR key name when the device uses learned keys, with the
            // same null-on-missing rule as "open".
            device = DeviceManager.getInstance().getDevice(deviceId);
            if (ControllerManager.getInstance().usesLearnedIrKeys(device)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().queryDeviceIr(deviceId, command);
                if (deviceIr != null) {
                    actionName = deviceIr.getKeyName();
                } else {
                    Logger.defaultLogger().error("deviceIr is null");
                    actionName = null;
                }
            } else {
                // An unknown device is again treated as type 8, which is a shutter type, so it
                // gets the close text.
                int deviceTypeNeedToCheck = device != null ? device.getDeviceType() : 8;
                // Types 3 and 109 show a "close" command as open, shutter types as close, and all
                // others as all off.
                if (DeviceHelper.isCategory3Or109Type(deviceTypeNeedToCheck)) {//开
                    actionName = resources.getString(R.string.action_open);
                } else if (isShutterType(deviceTypeNeedToCheck)) {//关
                    actionName = resources.getString(R.string.action_close);
                } else {//关
                    actionName = resources.getString(R.string.all_off);
                }
            }
        } else if (command.equals("toggle")) {//开关
            // The plain toggle text is kept unless the device is a multi-light, which then gets an
            // RGB or white-light suffix as with "off".
            actionName = resources.getString(R.string.action_toggle);
            device = DeviceManager.getInstance().getDevice(deviceId);
            if (ControllerManager.isMultipleLight(device)) {
                if (device.getDeviceType() == 19) {//RGB灯特殊处理
                    actionName = resources.getString(R.string.action_toggle) + resources.getString(R.string.rgb);
                } else {//冷暖灯
                    actionName = resources.getString(R.string.action_toggle) + resources.getString(R.string.white_light);
                }
            }
        } else if (command.equals("move to level")) {
            // value2 is a 0 to 255 level turned into a percentage: 128 gives "50%".
            String percentString = toBrightnessPercent(value2) + "%";
            String strPercent = resources.getString(R.string.action_level);
            actionName = String.format(strPercent, percentString);
            device = DeviceManager.getInstance().getDevice(deviceId);
            // Multi-light devices get the white-light prefix so that the level is not read as a
            // colour setting.
            actionName = ControllerManager.isMultipleLight(device) ? context.getString(R.string.white_light) + actionName
                    : actionName;
        } else if (command.equals("color temperature")) {//冷暖比例
            device = DeviceManager.getInstance().getDevice(deviceId);
            // Devices with scaled color temperature use value2 times 100 divided by 120, so 60
            // gives "50%". Others use the 0 to 255 brightness scale.
            String percentString = (ControllerManager.getInstance().isColorTempScaled(device) ? getColorTempPercent(value2) : toBrightnessPercent(value2)) + "%";
            String strPercent = resources.getString(R.string.action_color_temp);
            // The format takes two arguments: the percent text and value3 as an integer.
            actionName = String.format(strPercent, percentString, value3);
        } else if (command.equals("color control")) {
            ControllerManager instance = ControllerManager.getInstance();
            // isColorTempScaled is asked with a null device here, so the result does not depend on
            // the device. The strength is either scaled like color temperature or used raw.
            int strength = instance.isColorTempScaled((Device) null) ? getColorTempPercent(value2) : value2;
            // ColorUtil.toRgb takes value4, value3 and the strength, in that order. The label
            // shows the three returned components.
            int[] rgb = ColorUtil.toRgb(value4, value3, strength);
            actionName = String.format(resources.getString(R.string.action_color), rgb[0], rgb[1], rgb[2]);
        } else if (command.equals("stop")) {//stop
            // "stop" follows the same learned-IR-key rule as "open" and "close", and otherwise
            // uses the plain stop text.
            device = DeviceManager.getInstance().getDevice(deviceId);
            if (ControllerManager.getInstance().usesLearnedIrKeys(device)) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().queryDeviceIr(deviceId, command);
                if (deviceIr != null) {
                    actionName = deviceIr.getKeyName();
                } else {
                    Logger.defaultLogger().error("deviceIr is null");
                    actionName = null;
                }
            } else {
                actionName = resources.getString(R.string.action_stop);
            }
        } else if (command.equals("alarm")) {
            actionName = resources.getString(R.string.action_alarm);
        } else if (command.equals("disalarm")) {
            actionName = resources.getString(R.string.action_disalarm);
        } else if (command.equals("ac control")) {
            // AC control labels come from the shared Acpanel decoding in getAcPanelStatusText.
            actionName = getAcPanelStatusText(command, value1, value2, value3, value4);
        } else if (command.equals("page up")) {
            actionName = resources.getString(R.string.curtain_page_up);
        } else if (command.equals("page down")) {
            actionName = resources.getString(R.string.curtain_page_down);
        } else if (command.equals("cancel security")) {
            actionName = resources.getString(R.string.cancel_security);
        } else if (command.equals("inside security")) {
            actionName = resources.getString(R.string.inhome_security);
        } else if (command.equals("outside security")) {
            actionName = resources.getString(R.string.outhome_security);
        } else if (command.equals("security card")) {
            actionName = resources.getString(R.string.main_bottom_tab_security);
        } else if (command.equals("no set security")) {//不设置安防模式
            actionName = resources.getString(R.string.security_no_set);
        } else if (command.equals("rf control")) {
            // Returns at once, so RF labels never pass through the AC pass at the end.
            return getRfActionName(context, deviceId, deviceType, value1);
        } else if (command.equals("status control")) {//VRV操作
            device = DeviceManager.getInstance().getDevice(deviceId);
            // A temporary Action with an empty name carries the four values to the helper that
            // writes the status description.
            Action action = new Action(deviceId, command, value1, value2, value3, value4, "");
            // XinFeng devices use their own helper; every other device, including an unknown one,
            // uses the VRV helper.
            if (ControllerManager.isXinFeng(device)) {
                actionName = XinFengStatusHelper.describeAction(action);
            } else {
                actionName = VrvStatusHelper.describeAction(action);
            }
        } else if (command.equals("scene control")) {
            actionName = resources.getString(R.string.action_start_up);
        } else if ("hope play".equals(command) || ("song control".equals(command) && value1 == 1 && value2 == 2)) {
            // "song control" with value1 1 and value2 2 is also shown as play.
            actionName = resources.getString(R.string.play_music);
        } else if ("hope pause".equals(command) || ("song control".equals(command) && value1 == 0)) {
            // "song control" with value1 0 counts as pause, whatever value2 is.
            actionName = resources.getString(R.string.pause_music);
        } else if ("hope order play".equals(command) || ("song control".equals(command) && value1 == 1 && value2 == 0)) {
            //顺序播放保留默认名称
        } else if ("wp control".equals(command)) {//智能饮水机
            // Water purifier labels return directly from getWpControlName, which decodes value1.
            return getWpControlName(resources, command, value1, value2, value3, value4);
        } else if ("temperature setting".equals(command)) {
            // Only floor-heating devices, type 112, keep the label built here. Any other device
            // returns the water-purifier temperature text, which uses value3 instead of value2.
            device = DeviceManager.getInstance().getDevice(deviceId);
            // The floor-heating temperature is value2 passed through
            // TemperatureUtil.formatTemperature, followed by the unit.
            if (device != null && device.getDeviceType() == 112) {//地暖
                actionName = TemperatureUtil.formatTemperature(value2)
                        + resources.getString(R.string.conditioner_temperature_unit);
            } else {
                return getWpControlName(resources, command, value1, value2, value3, value4);
            }
        } else if ("automation control".equals(command)) {
            // value1 0 means automatic open and any other value means automatic close, matching
            // the pair built in getDeviceActions.
            actionName = resources.getString(value1 == 0 ? R.string.automatic_open : R.string.automatic_close);
        } else if ("start alarm".equals(command)) {//启动报警
            actionName = resources.getString(R.string.alarm_host_start_alarm);
        } else if ("stop alarm".equals(command)) {//停止报警
            actionName = resources.getString(R.string.alarm_host_stop_alarm);
        } else if ("theme control".equals(command)) {
            // The theme is found by themeId. A missing theme gives a null label, which
            // getActionName then replaces with its fallbacks.
            Theme theme = ThemeDao.getInstance().getTheme(themeId);
            actionName = theme != null ? ColorStateStore.getThemeName(context, theme.getNameType()) : null;
        } else if ("tts play".equals(command)) {
            //tagId为2的TTS动作直接使用默认名称
            if (actions != null && actions.length > 0) {
                // Only the first Action in the varargs is read.
                Action tempAction = actions[0];
                // An action tagged "2" keeps the default label unchanged. Any other tag, or a null
                // action, gets the voice-announcement prefix, for example "<prefix>: Hello" for a
                // default label of "Hello".
                actionName = tempAction != null && StringUtil2.isEqual(tempAction.getActionTag(), "2") ? actionName :
                        context.getString(R.string.voice_announcements_action) + ": " + actionName;
            } else {
                // With no Action passed, as from getActionNameByParams, the prefix is always
                // added.
                actionName = context.getString(R.string.voice_announcements_action) + ": " + actionName;
            }

        } else if ("song control".equals(command) && value1 == 1 && value2 == 1) {
            //开始控制
            actionName = context.getString(R.string.play) + " " + actionName;
        } else if ("mixpad card".equals(command) && value1 == 2) {
            // MixPad 按键的呼叫动作（SelectVoiceCallActionFragment）：呼叫页，或呼叫另一台 MixPad
            actionName = resources.getString(R.string.voice_call_page);
        } else if ("voice intercom".equals(command)) {
            // The label is the call text, a space, then the target device's name. An unknown
            // device leaves just the call text and a trailing space.
            device = DeviceManager.getInstance().getDevice(deviceId);
            actionName = resources.getString(R.string.call) + " " + (device != null ? device.getDeviceName() : "");
        } else {
            // Any unmatched command is treated as an IR key code, and the label may be null when
            // no table entry matches.
            actionName = getInfraredKeyName(context, command, deviceId);
        }
        //空调面板
        switch (command) {
            // These six commands pass through a final AC check. The device is reused if a branch
            // above already loaded it.
            case "off":
            case "on":
            case "locked setting":
            case "mode setting":
            case "wind setting":
            case "temperature setting":
                // Branches such as "mode setting" did not load the device, so it is fetched here
                // by id.
                if (device == null) {
                    device = DeviceManager.getInstance().getDevice(deviceId);
                }
                //the ac in 36,the actionName isn't need to change
                if (device != null && device.getDeviceType() == 36 && !ControllerManager.isVrv(device)) {
                } else {
                    // The helper returns text only for type 36 devices. Combined with the
                    // condition above, only type 36 VRV devices have their label replaced here;
                    // all others keep the label built earlier.
                    String acPanelStatusText = getAcPanelStatusTextForDevice(command, value1, value2, value3, value4, device);
                    // An empty or null result leaves the label built above unchanged.
                    if (acPanelStatusText != null && !acPanelStatusText.isEmpty()) {
                        actionName = acPanelStatusText;
                    }
                }
                break;
        }
        // The result can be null, from a missing IR key, a missing theme or an unmatched key code.
        return actionName;
    }

    /**
     * Labels water purifier commands. Any value1 not listed, or any other command, gives an empty
     * string.
     */
    private static String getWpControlName(Resources resources, String command, int value1, int value2, int value3, int value4) {
        String actionName = "";
        if (command.equals("wp control")) {
            // value1 holds the water mode code; the same codes are sent by the actions built in
            // getDeviceActions.
            switch (value1) {
                case 3:
                    actionName = resources.getString(R.string.water_red);
                    break;
                case 4://开水
                    actionName = resources.getString(R.string.water_boiling);
                    break;
                case 5://蜂蜜水
                    actionName = resources.getString(R.string.water_honey);
                    break;
                case 6://汤
                    actionName = resources.getString(R.string.water_soup);
                    break;
                case 7://粥
                    actionName = resources.getString(R.string.water_prooidge);
                    break;
                case 8://甜品
                    actionName = resources.getString(R.string.water_desssert);
                    break;
                case 10://婴幼
                    actionName = resources.getString(R.string.water_baby);
                    break;
            }
        } else if (command.equals("temperature setting")) {
            // For "temperature setting" the shown number is value3, followed by the unit.
            actionName = value3 + resources.getString(R.string.conditioner_temperature_unit);
        }
        return actionName;
    }

    /**
     * Labels "rf control" actions from value1 alone. Codes not listed give an empty string, which
     * leads getActionName to fall back to the action's stored name.
     */
    private static String getRfActionName(Context context, String deviceId, int deviceType, int value1) {
        String actionName = "";
        Resources resources = context.getResources();
        switch (value1) {
            // 380002 is always stop, even for reversed curtains.
            case 380002:
                actionName = resources.getString(R.string.action_stop);
                break;
            // Devices flagged by ControllerManager.isReversedRfCurtain swap open and close, so
            // 380000 reads as close for them.
            case 380000:
                Device device = DeviceManager.getInstance().getDevice(deviceId);
                actionName = ControllerManager.isReversedRfCurtain(device) ? resources.getString(R.string.action_close)
                        : resources.getString(R.string.action_open);
                break;
            case 380001:
                device = DeviceManager.getInstance().getDevice(deviceId);
                actionName = ControllerManager.isReversedRfCurtain(device) ? resources.getString(R.string.action_open)
                        : resources.getString(R.string.action_close);
                break;
            // Code 2 shows the no-status text when the caller's deviceType is 1, and the toggle
            // text otherwise.
            case 2:
                actionName = resources.getString(deviceType == 1 ? R.string
                        .rf_switch_no_status : R.string.bind_device_toggle);
                break;
            case 0:
                actionName = resources.getString(R.string.action_on);
                break;
            case 1:
                actionName = resources.getString(R.string.action_off);
                break;
            case 381001:
                actionName = resources.getString(R.string.cth_lighting);
                break;
            case 381004:
                actionName = resources.getString(R.string.cth_sterilizing);
                break;
            case 381002:
                actionName = resources.getString(R.string.cth_wind_drying);
                break;
            case 381003:
                actionName = resources.getString(R.string.cth_heat_drying);
                break;
            case 381000:
                actionName = resources.getString(R.string.action_off);
                break;
            case 381005:
                actionName = resources.getString(R.string.cth_up);
                break;
            case 381006:
                actionName = resources.getString(R.string.cth_stop);
                break;
            case 381007:
                actionName = resources.getString(R.string.cth_down);
                break;
            // Custom RF codes give an empty label.
            default://自定义操作，不做任何操作
                break;
        }
        return actionName;
    }

    /**
     * 计算色温百分比
     *
     * @param value
     * @return
     */
    public static int getColorTempPercent(int value) {
        // Converts a 0 to 120 color temperature value into a percentage, rounded to the nearest
        // integer. For example, 60 gives 50 and 100 gives 83 (83.33 rounded).
        double d = value * 100;
        return (int) Math.round(d / 120.0);
    }

    /**
     * 根据机型返回机型类别
     *
     * @param model
     * @return 机型类别，默认为3
     */
    public static int getCameraType(String model) {
        // Returns a camera category. An empty or null model, or one matching none of the checks,
        // gives 3.
        if (!StringUtil2.isEmpty(model)) {
            if (ControllerManager.isCategoryFourModel(model) || ControllerManager.isCategoryFourAltModel(model)) {
                return 4;
            } else if (ControllerManager.isCategoryFiveModel(model)) {
                return 5;
            } else if (ControllerManager.isCategorySixModel(model)) {
                return 6;
            }
        }
        return 3;
    }

    public static String getCameraModel(String model) {
        // Three known model names are replaced by fixed identifiers. Any other model, including
        // empty or null, is returned unchanged.
        if (!StringUtil2.isEmpty(model)) {
            if (model.equals("SC11")) {
                model = "bd8e0c174f614d15bcfa73535d3cd41a";
            } else if (model.equals("SC31PT")) {
                model = "62886a601bbd4dc6a613d1e2eef0f044";
            } else if (model.equals("FISHEYE-I")) {
                model = "SC12_test";
            }
        }
        return model;
    }

    /**
     * 空调面板模式（制冷、除湿、制热、通风、自动）、开（关）机、锁定
     *
     * @param command 命令
     */
    private static String getAcPanelStatusText(String command, int value1, int value2, int value3, int value4) {
        // Turns AC values into a status label by loading them into the shared Acpanel instance and
        // reading back its decoded mode, lock, temperature and power fields.
        Resources resources = appContext.getResources();
        String showText = "";
        // The singleton is overwritten on every call, so its fields reflect only the values from
        // the latest call.
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(value1);
        acpanel.setValue2(value2);
        acpanel.setValue3(value3);
        acpanel.setValue4(value4);
        int model = acpanel.getModel();
        int lockState = acpanel.getLock();
        int temp = acpanel.getSetTemperature();
        // When power is off the label is just the off text, and mode and lock are ignored.
        if (acpanel.getOnoff() == 1) {
            // Only cool (1) and heat (4) include the set temperature. A mode outside 0 to 4 leaves
            // the label empty.
            switch (model) {
                case 0:
                    showText = resources.getString(R.string.conditioner_auto);
                    break;
                case 1:
                    showText = resources.getString(R.string.conditioner_cold) + ": " + temp + resources.getString(R.string.conditioner_temperature_unit);
                    break;
                case 2:
                    showText = resources.getString(R.string.conditioner_dehumidifier);
                    break;
                case 3:
                    showText = resources.getString(R.string.conditioner_wind);
                    break;
                case 4:
                    showText = resources.getString(R.string.conditioner_hot) + ": " + temp + resources.getString(R.string.conditioner_temperature_unit);
                    break;
            }
            // For "locked setting" the lock state replaces the mode text.
            if ("locked setting".equals(command)) {
                showText = (lockState == 1) ? resources.getString(R.string.conditioner_lockunlock_lock) :
                        resources.getString(R.string.conditioner_lockunlock_unlock);
            }
        } else {
            showText = resources.getString(R.string.action_off);
        }
        return showText;
    }

    /**
     * @param acDevice 空调设备，仅类型为36时返回状态描述
     * @return
     */
    private static String getAcPanelStatusTextForDevice(String command, int value1, int value2, int value3, int value4, Device acDevice) {
        // Same decoding as getAcPanelStatusText, but it returns an empty string for a null device
        // or any type other than 36.
        if (acDevice == null) {
            return "";
        }
        if (acDevice.getDeviceType() != 36) {
            return "";
        }
        Resources resources = appContext.getResources();
        String showText = "";
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(value1);
        acpanel.setValue2(value2);
        acpanel.setValue3(value3);
        acpanel.setValue4(value4);
        int model = acpanel.getModel();
        int lockState = acpanel.getLock();
        // The set temperature is decoded with the device type, unlike the method above.
        int temp = acpanel.getSetTemperature(acDevice.getDeviceType());
        if (acpanel.getOnoff() == 1) {
            // A mode outside 0 to 4 leaves the label empty, and buildActionName then keeps its
            // earlier label.
            if (model == 0) {
                showText = resources.getString(R.string.conditioner_auto);
            } else if (model == 2) {
                showText = resources.getString(R.string.conditioner_dehumidifier);
            } else if (model == 3) {
                showText = resources.getString(R.string.conditioner_wind);
            } else if (model == 1) {
                showText = resources.getString(R.string.conditioner_cold) + ": " + temp + resources.getString(R.string.conditioner_temperature_unit);
            } else if (model == 4) {
                showText = resources.getString(R.string.conditioner_hot) + ": " + temp + resources.getString(R.string.conditioner_temperature_unit);
            }

            if ("locked setting".equals(command)) {
                showText = (lockState == 1) ? resources.getString(R.string.conditioner_lockunlock_lock) :
                        resources.getString(R.string.conditioner_lockunlock_unlock);
            }
        } else {
            showText = resources.getString(R.string.action_off);
        }
        return showText;
    }

    /**
     * 非空调的红外操作key显示
     */
    private static String getInfraredKeyName(Context context, String command, String deviceId) {
        // Maps IR key command codes to localized labels. Returns null for null resources, an empty
        // command, or a code not found in its table.
        String keyName = null;
        Resources resources = context.getResources();
        if (resources == null || StringUtil2.isEmpty(command)) {
            return keyName;
        }
        // The tables are chosen with contains, not startsWith, in the order TV, AC, set-top box,
        // custom. A command that contains "3101" anywhere uses the TV table even if it would also
        // match a later test.
        if (command.contains("3101")) {//电视
            if (command.equals("310100")) {
                keyName = resources.getString(R.string.tv_program_0);
            } else if (command.equals("310101")) {
                keyName = resources.getString(R.string.tv_program_1);
            } else if (command.equals("310102")) {
                keyName = resources.getString(R.string.tv_program_2);
            } else if (command.equals("310103")) {
                keyName = resources.getString(R.string.tv_program_3);
            } else if (command.equals("310104")) {
                keyName = resources.getString(R.string.tv_program_4);
            } else if (command.equals("310105")) {
                keyName = resources.getString(R.string.tv_program_5);
            } else if (command.equals("310106")) {
                keyName = resources.getString(R.string.tv_program_6);
            } else if (command.equals("310107")) {
                keyName = resources.getString(R.string.tv_program_7);
            } else if (command.equals("310108")) {
                keyName = resources.getString(R.string.tv_program_8);
            } else if (command.equals("310109")) {
                keyName = resources.getString(R.string.tv_program_9);
            } else if (command.equals("310110")) {
                keyName = resources.getString(R.string.tv_power);
            } else if (command.equals("310111")) {
                keyName = resources.getString(R.string.tv_program_close);
            } else if (command.equals("310112")) {
                keyName = resources.getString(R.string.tv_silence);
            } else if (command.equals("310113")) {
                keyName = resources.getString(R.string.tv_volume_add);
            } else if (command.equals("310114")) {
                keyName = resources.getString(R.string.tv_volume_minus);
            } else if (command.equals("310115")) {
                keyName = resources.getString(R.string.tv_program_add);
            } else if (command.equals("310116")) {
                keyName = resources.getString(R.string.tv_program_minus);
            } else if (command.equals("310119")) {
                keyName = resources.getString(R.string.tv_menu);
            } else if (command.equals("310120")) {
                keyName = resources.getString(R.string.tv_up);
            } else if (command.equals("310121")) {
                keyName = resources.getString(R.string.tv_down);
            } else if (command.equals("310122")) {
                keyName = resources.getString(R.string.tv_left);
            } else if (command.equals("310123")) {
                keyName = resources.getString(R.string.tv_right);
            } else if (command.equals("310124")) {
                keyName = resources.getString(R.string.tv_confirm);
            } else if (command.equals("310125")) {
                keyName = resources.getString(R.string.tv_back);
            } else if (command.equals("310126")) {
                keyName = resources.getString(R.string.tv_tv_av);
            } else if (command.equals("310118")) {
                keyName = resources.getString(R.string.tv_menu);
            }
        } else if (command.contains("311")) {//空调
            // Each of 311000 to 311011 maps to one mode, power or fan label. Codes not listed,
            // such as 311002, give null.
            if (command.equals("311000")) {
                keyName = resources.getString(R.string.conditioner_cold);
            } else if (command.equals("311001")) {
                keyName = resources.getString(R.string.conditioner_dehumidifier);
            } else if (command.equals("311003")) {
                keyName = resources.getString(R.string.conditioner_hot);
            } else if (command.equals("311004")) {
                keyName = resources.getString(R.string.conditioner_close);
            } else if (command.equals("311005")) {
                keyName = resources.getString(R.string.conditioner_low);
            } else if (command.equals("311006")) {
                keyName = resources.getString(R.string.conditioner_middle);
            } else if (command.equals("311007")) {
                keyName = resources.getString(R.string.conditioner_high);
            } else if (command.equals("311009")) {
                keyName = resources.getString(R.string.conditioner_sweep);
            } else if (command.equals("311010")) {
                keyName = resources.getString(R.string.conditioner_stop_sweep);
            } else if (command.equals("311011")) {
                keyName = resources.getString(R.string.conditioner_open);
            } else if (command.equals("311016")) {
                // 311016 to 311028 show their last two digits as a temperature with the unit. For
                // example, 311022 gives "22" plus the unit.
                keyName = "16" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311017")) {
                keyName = "17" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311018")) {
                keyName = "18" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311019")) {
                keyName = "19" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311020")) {
                keyName = "20" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311021")) {
                keyName = "21" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311022")) {
                keyName = "22" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311023")) {
                keyName = "23" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311024")) {
                keyName = "24" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311025")) {
                keyName = "25" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311026")) {
                keyName = "26" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311027")) {
                keyName = "27" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311028")) {
                keyName = "28" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311116")) {
                // The 3111xx codes give the same temperature labels as the 3110xx codes.
                keyName = "16" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311117")) {
                keyName = "17" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311118")) {
                keyName = "18" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311119")) {
                keyName = "19" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311120")) {
                keyName = "20" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311121")) {
                keyName = "21" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311122")) {
                keyName = "22" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311123")) {
                keyName = "23" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311124")) {
                keyName = "24" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311125")) {
                keyName = "25" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311126")) {
                keyName = "26" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311127")) {
                keyName = "27" + resources.getString(R.string.conditioner_temperature_unit);
            } else if (command.equals("311128")) {
                keyName = "28" + resources.getString(R.string.conditioner_temperature_unit);
            }
        } else if (command.contains("3102")) {//机顶盒
            if (command.equals("310200")) {
                keyName = resources.getString(R.string.tv_program_0);
            } else if (command.equals("310201")) {
                keyName = resources.getString(R.string.tv_program_1);
            } else if (command.equals("310202")) {
                keyName = resources.getString(R.string.tv_program_2);
            } else if (command.equals("310203")) {
                keyName = resources.getString(R.string.tv_program_3);
            } else if (command.equals("310204")) {
                keyName = resources.getString(R.string.tv_program_4);
            } else if (command.equals("310205")) {
                keyName = resources.getString(R.string.tv_program_5);
            } else if (command.equals("310206")) {
                keyName = resources.getString(R.string.tv_program_6);
            } else if (command.equals("310207")) {
                keyName = resources.getString(R.string.tv_program_7);
            } else if (command.equals("310208")) {
                keyName = resources.getString(R.string.tv_program_8);
            } else if (command.equals("310209")) {
                keyName = resources.getString(R.string.tv_program_9);
            } else if (command.equals("310210")) {
                keyName = resources.getString(R.string.tv_power);
            } else if (command.equals("310211")) {
                keyName = resources.getString(R.string.tv_program_close);
            } else if (command.equals("310212")) {
                keyName = resources.getString(R.string.tv_silence);
            } else if (command.equals("310213")) {
                keyName = resources.getString(R.string.tv_volume_add);
            } else if (command.equals("310214")) {
                keyName = resources.getString(R.string.tv_volume_minus);
            } else if (command.equals("310215")) {
                keyName = resources.getString(R.string.tv_program_add);
            } else if (command.equals("310216")) {
                keyName = resources.getString(R.string.tv_program_minus);
            } else if (command.equals("310219")) {
                keyName = resources.getString(R.string.tv_menu);
            } else if (command.equals("310220")) {
                keyName = resources.getString(R.string.tv_up);
            } else if (command.equals("310221")) {
                keyName = resources.getString(R.string.tv_down);
            } else if (command.equals("310222")) {
                keyName = resources.getString(R.string.tv_left);
            } else if (command.equals("310223")) {
                keyName = resources.getString(R.string.tv_right);
            } else if (command.equals("310224")) {
                keyName = resources.getString(R.string.tv_confirm);
            } else if (command.equals("310225")) {
                keyName = resources.getString(R.string.tv_back);
            } else if (command.equals("310217")) {
                // 310217 and 310225 both show the back label.
                keyName = resources.getString(R.string.tv_back);
            } else if (command.equals("310218")) {//菜单
                keyName = resources.getString(R.string.tv_menu);
            } else if (command.equals("310226")) {
                keyName = resources.getString(R.string.tv_change);
            } else if (command.equals("310241")) {
                keyName = resources.getString(R.string.tv_home);
            }
        } else if (command.contains("37")) {//自定义
            // Custom key codes have no fixed table; the learned key name is read from the database
            // by command and device id.
            DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
            return deviceIrDao.queryKeyName(command, deviceId);
        }
        return keyName;
    }

    /**
     * 获取家庭中的设备集合
     *
     * @param familyId
     * @return 设备集合
     */
    public static List<Device> getFamilyDevices(String familyId) {
        // Collects the family's gateways followed by its security devices, gateways first.
        List<Device> list = new ArrayList<>();
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Gateways are the devices whose uid is one of the family's uids and whose type is in the
        // type set DeviceHelper.getTypeIdsString returns for 10.
        List<Device> dbGateways = deviceManager.queryDevices(DeviceHelper.quoteAndJoin(FamilyManager2.getFamilyUids(familyId)), DeviceHelper.getTypeIdsString(10), null);
        List<Device> securityList = deviceManager.queryDevicesByTypes(familyId, new int[]{93});
        if (dbGateways != null) {
            for (Device gateway : dbGateways) {
                // Only bound gateways get their create time replaced, and only when the bind
                // record has a positive time. Other gateways keep the time they already had.
                if (ControllerManager.getInstance().isBoundGateway(gateway)) {
                    long createTime = UserGatewayBindDao.getInstance().getCreateTime(gateway.getUid());
                    if (createTime > 0) {
                        gateway.setCreateTime(createTime);
                    }
                }
            }
            // The gateway Device objects are changed in place and then added, so callers see the
            // updated create time.
            list.addAll(dbGateways);
        }
        if (securityList != null) {
            // Security devices are filtered with removeSecurity false, which drops only the hidden
            // sub-types.
            removeHiddenDevices(securityList, false);
            list.addAll(securityList);
        }
        return list;
    }

    /**
     * 去除安防里的其他设备，不显示
     */
    public static void removeHiddenDevices(List<Device> securityList, boolean removeSecurity) {
        // Removes devices from the list in place; a null list is left alone.
        if (securityList == null) {
            return;
        }
        // An explicit iterator is used so that entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Device> iterator = securityList.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            int subType = device.getSubDeviceType();
            // Sub-types 96, -2, -1 and 0 are always removed, whatever removeSecurity is.
            if ((subType == 96) || (subType == -2) || (subType == -1)
                    || (subType == 0)) {
                iterator.remove();
                continue;
            }
            // With removeSecurity true, the security sensor sub-types reported by
            // ControllerManager and sub-type 26 are also removed.
            if (removeSecurity && (ControllerManager.isSecuritySensorSubType(subType)
                    || (subType == 26))) {
                iterator.remove();
            }
        }
    }

    public static boolean isCoOrFormalinDevice(Device device) {
        // The starting value matches neither accepted type, so a null device gives false.
        int type = 6065;
        if (device != null) {
            type = device.getDeviceType();
        }
        boolean isCoOrFormalinDevice = false;
        if (type == 66 || type == 65) {
            isCoOrFormalinDevice = true;
        }
        return isCoOrFormalinDevice;
    }

    /**
     * 获取设备状态
     *
     * @param devices
     * @return
     */
    public static List<DeviceStatus> getDeviceStatuses(List<Device> devices) {
        // Gets the stored status for each device. Devices without a status are skipped, so the
        // result can be shorter than the input and its indices need not match.
        List<DeviceStatus> deviceStatuses = new ArrayList<>();
        DeviceStatusManager deviceStatusManager = DeviceStatusManager.getInstance();
        for (Device device : devices) {
            DeviceStatus deviceStatus = null;
            String uid = device.getUid();
            // Devices that DeviceHelper.isFamilyShared reports as family-shared are looked up by
            // uid and extAddr. All others are looked up through the device.
            if (DeviceHelper.isFamilyShared(uid, device.getDeviceId())) {
                deviceStatus = deviceStatusManager.queryDeviceStatusByExtAddr(uid, device.getExtAddr());
            } else {
                deviceStatus = deviceStatusManager.queryDeviceStatus(device);
            }
            if (deviceStatus != null) {
                deviceStatuses.add(deviceStatus);
            }
        }
        return deviceStatuses;
    }

    /**
     * Keeps devices marked common (commonFlag 1) and drops multi-lights unless they are type 19. A
     * null input gives an empty list, never null.
     */
    public static List<Device> filterCommonDevices(List<Device> devices) {
        List<Device> filterDevices = new ArrayList<>();
        if (devices == null) {
            return filterDevices;
        }
        for (Device device : devices) {
            if (device.getCommonFlag() == 1
                    && (!ControllerManager.isMultipleLight(device) || device.getDeviceType() == 19)) {
                filterDevices.add(device);
            }
        }
        return filterDevices;
    }

    /**
     * 判断是否是同一设备
     *
     * @param device1
     * @param device2
     * @return
     */
    public static boolean isSameDevice(Device device1, Device device2) {
        // Two devices count as the same when their extAddr values are non-empty and equal and
        // their endpoint and device type both match. Any null device gives false.
        if (device1 == null || device2 == null) {
            return false;
        }
        String mac1 = device1.getExtAddr();
        String mac2 = device2.getExtAddr();
        // These two local variables hold device types, not device ids.
        int deviceId1 = device1.getDeviceType();
        int deviceId2 = device2.getDeviceType();
        // An empty extAddr on either side gives false, even if both are empty.
        if (TextUtils.isEmpty(mac1) || TextUtils.isEmpty(mac2) || !mac1.equals(mac2)
                || device1.getEndpoint() != device2.getEndpoint() || deviceId1 != deviceId2) {
            return false;
        }
        return true;
    }


    /**
     * 通过设备型号查询产品名称
     */
    public static String getUnbindDeviceProductName(DeviceQueryUnbind deviceQueryUnbind) {
        // Looks up a product name for an unbound device: model, then device description, then
        // language entry. Returns an empty string when any step fails.
        String productName = "";
        if (deviceQueryUnbind != null) {
            String model = deviceQueryUnbind.getModel();
            DeviceDescManager deviceDescManager = new DeviceDescManager();
            DeviceDesc deviceDesc = deviceDescManager.getDeviceDesc(model);
            if (deviceDesc != null) {
                Logger.actionLogger().info(deviceDesc);
                DeviceLanguageManager deviceLanguageManager = new DeviceLanguageManager();
                // The current app language is tried first.
                String languageCode = ScreenUtil.getLanguageCode(appContext);
                DeviceLanguage deviceLanguage = deviceLanguageManager.getDeviceLanguage(deviceDesc.getDeviceDescId(), languageCode);
                if (deviceLanguage == null) {
                    // If there is no entry for the current language, the Chinese language code is
                    // tried as a fallback.
                    deviceLanguage = deviceLanguageManager.getDeviceLanguage(deviceDesc.getDeviceDescId(), ScreenUtil.getChineseLanguageCode());
                }
                if (deviceLanguage != null) {
                    productName = deviceLanguage.getProductName();
                } else {
                    Logger.actionLogger().error("Could not found deviceDesc by " + deviceQueryUnbind);
                }
            } else {
                Logger.actionLogger().error("Could not found deviceDesc by " + deviceQueryUnbind);
            }
        }
        return productName;
    }

    /**
     * 格式化macAddress
     *
     * @param macAddress
     * @return
     */
    public static String formatMacAddress(String macAddress) {
        // Formats a hex address as colon-separated pairs after removing a fixed filler string and
        // uppercasing. For example, "a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6".
        String macAddressStr = null;
        // An empty or null input returns null, not an empty string.
        if (!TextUtils.isEmpty(macAddress)) {
            try {
                StringBuffer macAddressBuffer = new StringBuffer();
                //去除202020202020
                macAddress = macAddress.replaceAll("202020202020", "");
                macAddress = macAddress.toUpperCase();
                char[] array = macAddress.toCharArray();
                int length = array.length;
                for (int i = 0; i < length; i++) {
                    // A colon goes before each even index except 0 and the last character. An
                    // odd-length input such as "abc" gives "ABC" with no colon, because index 2 is
                    // the last character.
                    if (i > 0 && i < (length - 1) && i % 2 == 0) {
                        macAddressBuffer.append(":");
                    }
                    macAddressBuffer.append(array[i]);
                }
                macAddressStr = macAddressBuffer.toString();
            } catch (Exception e) {
                // Any exception is logged and the method returns null.
                e.printStackTrace();
                Logger.errorLogger().logException(e);
            }
        }
        return macAddressStr;
    }

    /**
     * 主机uid对应的主机设备；本地既没有该主机的缓存也没有对应的MixPad设备时为null
     */
    public static Device getHubDevice(String uid) {
        // Builds a hub device only if the uid has a cached gateway or a device from
        // getMixPadDevice; otherwise returns null.
        if (GatewayCache.getInstance().getGateway(uid) == null && DeviceManager.getInstance().getMixPadDevice(uid) == null) {
            return null;
        }
        return createGatewayDevice(uid);
    }

    /**
     * 创建网关设备
     *
     * @return
     */
    public static Device createGatewayDevice(String uid) {
        // Builds an in-memory Device for a hub uid. It is not stored, and without a cached gateway
        // only the uid and type are set.
        Device device = new Device();
        String deviceName = "";
        ControllerManager instance = ControllerManager.getInstance();
        // The model from ControllerManager is used first; the cached gateway's model is used only
        // when that is empty.
        String model = instance.getModelByUid(uid);
        Gateway gateway = GatewayCache.getInstance().getGateway(uid);
        if (TextUtils.isEmpty(model) && gateway != null) {
            model = gateway.getModel();
        }
        // With no model at all, the type is left unset and only a debug line is logged.
        if (StringUtil2.isEmpty(model)) {
            Logger.errorLogger().debug(uid + "'s model is empty or null.");
        } else if (instance.isHubModel(uid, model)) {
            // Hub models are checked in order: mini hub 45, EPS model 113, the getMixPadDevice
            // case 114, and any other hub 44.
            if (instance.isMiniHub(uid, model)) {
                device.setDeviceType(45);
            } else if (instance.isEpsModel(model)) {
                device.setDeviceType(113);
            } else if (instance.isMixPad(uid)) {
                device.setDeviceType(114);
                Device device1 = DeviceManager.getInstance().getMixPadDevice(uid);
                if (device1 != null) {
                    deviceName = device1.getDeviceName();
                }
            } else {
                device.setDeviceType(44);
            }
        } else {
            // Non-hub models default to type 44.
            device.setDeviceType(44);
        }
        device.setUid(uid);
        // Gateway fields overwrite the uid and model chosen above, so the returned model is the
        // gateway's own.
        if (gateway != null) {
            device.setExtAddr(gateway.getLocalStaticIP());
            // The name found for a type 114 device wins. Otherwise the gateway's home name is
            // used.
            device.setDeviceName(deviceName.equals("") ? gateway.getHomeName() : deviceName);
            device.setUid(gateway.getUid());
            device.setModel(gateway.getModel());
        }
        return device;
    }


    /**
     * 存储指定设备的Sequence
     *
     * @param uid    不同的uid，说明此设备来源于不同的家
     * @param device 根据uid,extAddr,devAddr,endpointId, 定位Sequence
     */
    public static void saveStatusSequence(String uid, Device device) {
        // Keeps the last status sequence in preferences and then deletes the status record.
        StatusRecord statusRecord = StatusRecordDao.getInstance().getStatusRecord(uid, device);
        // The preference key is "uid:deviceId". clearRecords removes the same key format.
        if (statusRecord != null) {
            //使用Uid和deviceId作为key值，这样可以更方便的区分设备是来源于何处
            PreferenceCache.putLong(uid + ":" + device.getDeviceId(), statusRecord.getSequence());
        }
        // The record is deleted even when no sequence was saved.
        StatusRecordDao.getInstance().deleteStatusRecord(uid, device.getDeviceId());
    }

    /**
     * 清除设备在本地的记录：最近一条消息、状态记录及其序号
     */
    public static void clearRecords(Context context, Device device) {
        // Deletes the device's last message, its status record and its stored sequence. A null
        // device does nothing.
        if (device == null) {
            return;
        }
        String deviceId = device.getDeviceId();
        // A null device id is turned into an empty string so that the delete query always has an
        // argument.
        new MessageLastDao().deleteWhere("deviceId = ?", new String[]{StringUtil2.nullToEmpty(deviceId)});
        StatusRecordDao.getInstance().deleteStatusRecord(device.getUid(), deviceId);
        // Removes the key written by saveStatusSequence, built in the same "uid:deviceId" format.
        PreferenceCache.removeKey(device.getUid() + ":" + deviceId);
        Logger.defaultLogger().info("Clear records of " + deviceId);
    }

    /**
     * Finds the sub-type name resource for an outlet or switch device, or returns the "not set"
     * string when nothing matches.
     */
    public static int getSubDeviceNameRes(Device device) {
        int[][] map = null;
        if (device != null && isOutletType(device.getDeviceType())) {
            // From the table, row 1 holds name resource ids and row 2 the matching sub-types.
            // Outlets use category 2 and switches category 3, as in getMappedIconRes.
            map = SensorTypeUtil.getSubTypeResources(device.getDeviceType(), 2);
            int[] subTypes = map[2];
            int[] nameResIds = map[1];
            // Arrays that are null or of different lengths are not searched, and the "not set"
            // string is returned.
            if (subTypes != null && nameResIds != null && subTypes.length == nameResIds.length) {
                for (int i = 0; i < subTypes.length; i++) {
                    if (subTypes[i] == device.getSubDeviceType()) {
                        return nameResIds[i];
                    }
                }
            }
        } else if (device != null && isSwitchType(device.getDeviceType())) {
            map = SensorTypeUtil.getSubTypeResources(device.getDeviceType(), 3);
            int[] subTypes = map[2];
            int[] nameResIds = map[1];
            if (subTypes != null && nameResIds != null && subTypes.length == nameResIds.length) {
                for (int i = 0; i < subTypes.length; i++) {
                    if (subTypes[i] == device.getSubDeviceType()) {
                        return nameResIds[i];
                    }
                }
            }
        }
        // Also returned for a null device or for types outside both groups.
        return R.string.no_set_widget;
    }

    /**
     * Only types 25, 26 and 27 count; everything else gives false.
     */
    public static boolean isAlarmSensorType(int type) {
        if (type == 25
                || type == 26
                || type == 27) {//可燃气体传感,红外传感器,烟雾传感
            return true;
        }
        return false;
    }


    /**
     * A fixed comma-separated list of type ids, returned as one string.
     */
    public static String getSupportedDeviceTypes() {
        return "0,1,2,3,4,5,6,7,8,9,10,17,19,29,32,33,34,35,36,37,38,39,42,43,52,58,59,60,64,77,78,105,106";
    }

    /**
     * Compares string resource ids, not text, so the result does not depend on locale.
     */
    public static boolean isSensorAddNameRes(int addName) {
        return addName == R.string.device_add_smoke_sensor
                || addName == R.string.device_add_co_sensor
                || addName == R.string.device_add_flooding_detector
                || addName == R.string.device_add_temperature_and_humidity_probe
                || addName == R.string.device_add_emergency_button;//烟雾感应;//一氧化碳报警器;//水浸检测; //温湿度探头;//紧急求助;
    }

    /**
     * 判断是否为遥控器
     *
     * @param type
     */
    public static boolean isSceneRemoteType(int type) {
        // Only type 16 counts as a scene remote.
        return type == 16;
    }

    public static boolean isExcludedDevice(Device device) {
        return false;
    }

    /**
     * Maps a record's sub-type to its record icon. Unlisted sub-types give 0, which callers must
     * treat as "no icon".
     */
    public static final int getRecordIconRes(int recordSubType) {
        int sourceId = 0;
        switch (recordSubType) {
            //门磁
            case 46:
            case 47:
            case 48:
            case 49:
                sourceId = R.drawable.record_magnetometer;
                break;
            case 95:
                sourceId = R.drawable.record_infrared;
                break;
            case 54:
                sourceId = R.drawable.record_water;
                break;
            case 26:
                sourceId = R.drawable.record_humanbodysensor;
                break;
            case 27:
                sourceId = R.drawable.record_smoke;

                break;
            case 55:
                sourceId = R.drawable.record_co;
                break;
            case 25:
                sourceId = R.drawable.record_gas;
                break;
            case 56:
                sourceId = R.drawable.record_emergency;
                break;
            case 14:
                sourceId = R.drawable.record_camera;
                break;
            case 21:
                //蓝牙门锁
            case 107:
            case 130:
                sourceId = R.drawable.record_lock;
                break;
        }
        return sourceId;
    }

    /**
     * 把0-255转换为0-100百分比
     */
    public static int toBrightnessPercent(int value) {
        // Converts a 0 to 255 value to a percentage, rounded down: 255 gives 100 and 128 gives 50.
        float percent = value * 1f * 100 / 255;
        int i = (int) percent;
        // Any positive input that rounds down to 0 is raised to 1, so 1 gives 1% instead of 0%.
        if (i == 0 && value > 0) {
            i = 1;
        }
        return i;
    }


    /**
     * 是否是智能插座，有线插座类型
     *
     * @param type
     * @return
     */
    public static boolean isOutletType(int type) {
        // Type 2 is in both this group and the switch group. Callers that check outlets first
        // handle it as an outlet.
        return type == 2 || type == 29;
    }

    /**
     * 是否是强电开关类型
     *
     * @param type
     * @return
     */
    public static boolean isSwitchType(int type) {
        // Includes lights 0, 19, 38 and 102 as well as switches, so their icons also go through
        // the sub-type tables.
        return type == 0 || type == 1 || type == 2
                || type == 10 || type == 19 || type == 38
                || type == 102;//有线插板、单火开关、强电开关、RGB灯、冷暖灯
    }

    /**
     * 是否是可设置所接电器的设备（插座类，子类型表见 SensorTypeUtil 第2类）
     */
    public static boolean isLinkDevice(int type) {
        // Same as isOutletType.
        return isOutletType(type);
    }

    /**
     * 是否是可设置所控负载的设备（开关类，子类型表见 SensorTypeUtil 第3类）
     */
    public static boolean isLinkSensor(int type) {
        // Same as isSwitchType.
        return isSwitchType(type);
    }

    /**
     * 是否是卷帘类型
     *
     * @param type
     * @return
     */
    private static boolean isShutterType(int type) {
        // These four types flip the open and close labels in buildActionName compared with the
        // generic case.
        return type == 39 || type == 42
                || type == 8 || type == 37;
    }
}
