/*
 * Builds a default Action for a device, along with small checks and display-name helpers.
 * getDefaultAction2 derives the command and values from the device's current DeviceStatus. It
 * flips many of its choices when ControlModeUtil reports reverse mode for the protocol version,
 * and falls back to getDefaultActionByType when there is no status. Both builders first compare
 * the device id with the current family id and return an empty Action on a match. The remaining
 * methods test an Action's command, pick a member's display name and join the names of authorized
 * members.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.data.ControlModeUtil;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BindToolHelper {
    private static final String TAG = "BindTool";

    /**
     * 根据设备当前状态生成默认动作，设备状态为空时使用{@link #getDefaultActionByType(Device)}
     */
    public static Action getDefaultAction2(Device device, DeviceStatus deviceStatus, int protocolVersion) {
        // A null device gives a null action before any status is read.
        if (device == null) {
            return null;
        }
        // When the device id equals the current family id, the switch never runs and an empty
        // Action addressed to that id is returned.
        if (isFamilyDeviceId(device.getDeviceId())) {
            return createEmptyAction(device.getDeviceId());
        }
        String commend = null;
        // The -1 placeholders only matter while the switch runs on a null status; in that case the
        // result comes from getDefaultActionByType and these values are dropped.
        int value1 = -1;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        String model = device.getModel();
        if (deviceStatus != null) {
            AppLogger.instance().debug("getDefaultAction()-deviceStatus:" + deviceStatus);
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        } else {
            AppLogger.instance().error("getDefaultAction()-deviceStatus is null.");
        }
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case 0:
                // In reverse mode the command is the opposite of the current state: value1 1 gives
                // "move to level" with value1 0, and a value2 of 0 or below is raised to 128, so
                // status (1, 0) becomes move to level (0, 128).
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    if (value1 == 1) {
                        if (value2 <= 0) {
                            value2 = 128;
                        }
                        commend = "move to level";
                        value1 = 0;
                    } else {
                        commend = "off";
                        value1 = 1;
                    }
                } else {
                    // Otherwise the command matches the state: any value1 other than 1, including
                    // the -1 placeholder, gives "move to level" with value1 0, and 1 gives "off"
                    // with 1.
                    if (value1 != 1) {
                        commend = "move to level";
                        value1 = 0;
                    } else {
                        commend = "off";
                        value1 = 1;
                    }
                }
                break;
            case 1:
            case 2:
            case 10:
            case 29:
            case 43:
            case 64:
            case 102:
            case 104:
            case 116:
                // Reverse mode picks "on" when value1 is nonzero and normal mode when it is zero,
                // so status 0 gives "on" normally and "off" in reverse mode; value1 is then
                // written as 0 for on and 1 for off.
                if (ControlModeUtil.isReverseMode(protocolVersion) ? value1 != 0 : value1 == 0) {
                    commend = "on";
                    value1 = 0;
                } else {
                    commend = "off";
                    value1 = 1;
                }
                break;
            case 3:
                // Only an exact 100 counts here: normally 100 gives "open" with 100 and anything
                // else gives "close" with 0; reverse mode swaps them, so 100 gives "close".
                if (ControlModeUtil.isReverseMode(protocolVersion) ? value1 == 100 : value1 != 100) {
                    commend = "close";
                    value1 = 0;
                } else {
                    commend = "open";
                    value1 = 100;
                }
                break;
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                // RF sub-devices skip the range logic and carry
                // DeviceHelper.getErrorCodeOnline(device) as value1; any other device of these
                // types falls through into the block below.
                if (ControllerManager.isRfSubDevice(device)) {
                    value1 = DeviceHelper.getErrorCodeOnline(device);
                    commend = "rf control";
                    break;
                }
                // 非RF子设备按开合类设备处理
            case 4:
            case 35:
            case 110:
            case 111:
                // Values above 100 are capped, except 255, which is kept and handled on its own;
                // for example, 150 becomes 100.
                if (value1 > 100 && value1 != 255) {
                    value1 = 100;
                }
                // Reverse mode always yields "open", with 100 when value1 was 0 and 0 otherwise.
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    if (value1 == 0) {
                        commend = "open";
                        value1 = 100;
                    } else {
                        commend = "open";
                        value1 = 0;
                    }
                } else {
                    // Normally 0 gives "close" 0, 100 gives "open" 100, 255 gives "open" 0, and
                    // any other value gives "open" with the same value, so 60 stays 60.
                    if (value1 == 0) {
                        commend = "close";
                        value1 = 0;
                    } else if (value1 == 100) {
                        commend = "open";
                        value1 = 100;
                    } else if (value1 == 255) {
                        commend = "open";
                        value1 = 0;
                    } else {
                        commend = "open";
                    }
                }
                break;
            case 109:
                // Same cap as above, but every branch for this type uses "open" and only value1
                // changes. Reverse mode turns 100 into 0 and anything else into 100; normal mode
                // keeps 0 and 100, maps 255 to 0 and keeps other values.
                if (value1 > 100 && value1 != 255) {
                    value1 = 100;
                }
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    if (value1 == 100) {
                        commend = "open";
                        value1 = 0;
                    } else {
                        commend = "open";
                        value1 = 100;
                    }
                } else {
                    if (value1 == 0) {
                        commend = "open";
                        value1 = 0;
                    } else if (value1 == 100) {
                        commend = "open";
                        value1 = 100;
                    } else if (value1 == 255) {
                        commend = "open";
                        value1 = 0;
                    } else {
                        commend = "open";
                    }
                }
                break;
            case 8:
            case 37:
            case 39:
            case 42:
                // Non-RF devices decide by whether value1 is 0. Normally 0 gives "close" 0 and
                // anything else "open" 100; reverse mode turns 0 into "open" 100 and anything else
                // into a value1 of 0.
                if (!ControllerManager.isRfSubDevice(device)) {
                    if (ControlModeUtil.isReverseMode(protocolVersion)) {
                        if (value1 == 0) {
                            commend = "open";
                            value1 = 100;
                        } else {
                            if (4 == deviceType) {
                                commend = "open";
                            } else {
                                commend = "close";
                            }
                            value1 = 0;
                        }
                    } else {
                        if (value1 == 0) {
                            commend = "close";
                            value1 = 0;
                        } else {
                            commend = "open";
                            value1 = 100;
                        }
                    }
                } else {
                    // RF sub-devices take the same error-code path as the types above.
                    value1 = DeviceHelper.getErrorCodeOnline(device);
                    commend = "rf control";
                }
                break;
            case 52:
                // Only RF sub-devices get a command here, with a fixed value1; for other devices
                // the command stays null.
                if (ControllerManager.isRfSubDevice(device)) {
                    value1 = 381001;
                    commend = "rf control";
                }
                break;
            case 5:
                // Only a non-RF device whose model equals this exact string gets "ac control";
                // other devices of this type keep a null command and their status values.
                if (!ControllerManager.isRfSubDevice(device) && !StringUtil2.isEmpty(model)
                        && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    commend = "ac control";
                }
                break;
            case 19:
                // Same pattern as the first case. Reverse mode turns value1 1 into "color control"
                // with value1 0 and a value2 of 128 when it was 0 or below. Normal mode keeps
                // "off" for 1 and uses "color control" for anything else.
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    if (value1 == 1) {
                        if (value2 <= 0) {
                            value2 = 128;
                        }
                        commend = "color control";
                        value1 = 0;
                    } else {
                        commend = "off";
                        value1 = 1;
                    }
                } else {
                    if (value1 == 1) {
                        commend = "off";
                        value1 = 1;
                    } else {
                        commend = "color control";
                        value1 = 0;
                    }
                }
                break;
            case 38:
                // As above, but value3 is also defaulted: reverse mode with value1 1 sets value2
                // to 128 and value3 to 154 when they are 0 or below, so status (1, 0, 0) becomes
                // (0, 128, 154).
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    if (value1 == 1) {
                        // 色条强度，0-255
                        if (value2 <= 0) {
                            value2 = 128;
                        }
                        // 色温，154- 370
                        if (value3 <= 0) {
                            value3 = 154;
                        }
                        commend = "color temperature";
                        value1 = 0;
                    } else {
                        commend = "off";
                        value1 = 1;
                    }
                } else {
                    if (value1 == 1) {
                        commend = "off";
                        value1 = 1;
                    } else {
                        commend = "color temperature";
                        value1 = 0;
                    }
                }
                break;
            case 36:
                // Special AC panels get no command. For the others an Acpanel carries all four
                // values so its power state can be read and its on/off set.
                if (!ControllerManager.isSpecialAcPanel(device)) {
                    Acpanel acpanel = new Acpanel();
                    acpanel.setValue1(value1);
                    acpanel.setValue2(value2);
                    acpanel.setValue3(value3);
                    acpanel.setValue4(value4);
                    int powerState = AcPanelUtil.getPowerState(value1);
                    // Reverse mode writes the opposite power state (power state 0 gives onoff 1
                    // and "on") and then takes value1 from the Acpanel. Normal mode keeps the
                    // status value1 and uses "on" for a nonzero power state.
                    if (ControlModeUtil.isReverseMode(protocolVersion)) {
                        if (powerState == 0) {
                            acpanel.setOnoff(1);
                            commend = "on";
                        } else {
                            acpanel.setOnoff(0);
                            commend = "off";
                        }
                        value1 = acpanel.getValue1();
                    } else if (powerState != 0) {
                        acpanel.setOnoff(1);
                        commend = "on";
                    } else {
                        acpanel.setOnoff(0);
                        commend = "off";
                    }
                }
                break;
            // These types get a fixed command regardless of state; 120, 77 and 78 also overwrite
            // value1 (and for 120, value2) with fixed numbers.
            case 115:
                commend = "start alarm";
                break;
            case 57:
                commend = "hope play";
                break;
            case 120:
                commend = "song control";
                value1 = 1;
                value2 = 2;
                break;
            case 77:
                commend = "rf control";
                value1 = 0;
                break;
            case 78:
                commend = "rf control";
                value1 = 2;
                break;
            case 108:
                // Reverse mode toggles value1 (0 becomes 1, any other value 0) and repacks value2.
                // Its four bytes are read, the second is divided by 100, and NumberUtil.packBits
                // rebuilds value2 with fixed field widths; normal mode sends value2 unchanged.
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    if (value1 == 0) {
                        value1 = 1;
                    } else {
                        value1 = 0;
                    }
                    int Plugs3Byte3 = BitUtil.getByte3(value2);
                    int Plugs3Byte4 = BitUtil.getByte4(value2);
                    int Plugs3Byte2 = BitUtil.getByte2(value2) / 100;
                    int Plugs3Byte1 = BitUtil.getByte1(value2);

                    value2 = NumberUtil.packBits(Plugs3Byte2, 8, 0, 2, Plugs3Byte4, 2, Plugs3Byte1, 2,
                            Plugs3Byte3, 1, 1, 1);
                }
                commend = "status control";
                break;
            case 112:
                if (ControlModeUtil.isReverseMode(protocolVersion)) {
                    // The decision rests on bit value 8 of value1: 9 has it set and 1 does not. In
                    // reverse mode a clear bit yields "temperature setting" with value1 8 and
                    // value2 15, and a set bit yields "off" with 0.
                    if ((value1 & 8) != 8) {
                        value2 = 15;
                        commend = "temperature setting";
                        value1 = 8;
                    } else {
                        commend = "off";
                        value1 = 0;
                    }
                } else {
                    // Normal mode keeps the current values for "temperature setting" when the bit
                    // is set, and otherwise sends "off" with value1 0.
                    if ((value1 & 8) == 8) {
                        commend = "temperature setting";
                    } else {
                        commend = "off";
                        value1 = 0;
                    }
                }
                break;
            default:
                break;
        }

        // With a status, the Action starts from Action.getAction(deviceStatus) and then has the
        // switch's command and values written over it. The command can be null for types the
        // switch leaves alone, and the theme id is copied from the status.
        if (null != deviceStatus) {
            Action action = Action.getAction(deviceStatus);
            action.setCommand(commend);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
            action.setThemeId(deviceStatus.getThemeId());
            // Pulse data is attached only for the "hope play" command.
            if (null != action && "hope play".equals(action.getCommand())) {
                action.setPluseData(PulseDataUtil.createPulseData(null));
            }
            return action;
        } else {
            // Without a status, every value computed above is dropped and the type-only defaults
            // are used; that call can return null.
            AppLogger.instance().error("getDefaultAction()-获取不到设备状态，使用默认状态" + device);
            Action action = getDefaultActionByType(device);
            if (null != action && "hope play".equals(action.getCommand())) {
                action.setPluseData(PulseDataUtil.createPulseData(null));
            }
            return action;
        }
    }

    /**
     * 按设备类型生成默认动作
     */
    public static Action getDefaultActionByType(Device device) {
        // A null device gives a null action.
        if (device == null) {
            return null;
        }
        String deviceId = device.getDeviceId();
        // Same family-id check as getDefaultAction2, so family-id targets never reach the switch.
        if (isFamilyDeviceId(deviceId)) {
            return createEmptyAction(deviceId);
        }
        int deviceType = device.getDeviceType();
        // Values start at 0 rather than -1, so types that set only a command send zeros.
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        String commend = null;
        String model = device.getModel();
        switch (deviceType) {
            // Level-style defaults use the full value 255 for value2, and color control also uses
            // 255 for value3 and value4.
            case 0:
                commend = "move to level";
                value1 = 0;
                value2 = 255;
                break;
            case 1:
            case 2:
            case 10:
            case 64:
            case 102:
            case 104:
                commend = "on";
                value1 = 0;
                break;
            case 5:
                if (!StringUtil2.isEmpty(model)
                        && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                    commend = "ac control";
                }
                break;
            case 19:
                commend = "color control";
                value1 = 0;
                value2 = 255;
                value3 = 255;
                value4 = 255;
                break;
            case 38:
                commend = "color temperature";
                value1 = 0;
                value2 = 255;
                value3 = 154;
                break;
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
                // RF sub-devices of these types get the error-code value; all others fall through
                // to the "open" 100 default shared with the types below.
                if (ControllerManager.isRfSubDevice(device)) {
                    value1 = DeviceHelper.getErrorCodeOnline(device);
                    commend = "rf control";
                    break;
                }
                // 非RF子设备按开合类设备处理
            case 3:
            case 8:
            case 35:
            case 37:
            case 109:
            case 110:
            case 111:
                commend = "open";
                value1 = 100;
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // These types get "alarm" with all values 0.
                commend = "alarm";
                break;
            case 36:
                // This type defaults to "off" with zero values, without the power-state logic used
                // when a status exists.
                commend = "off";
                break;
            case 57:
                commend = "hope play";
                break;
            case 77:
                commend = "rf control";
                break;
            case 78:
                commend = "rf control";
                value1 = 2;
                break;
            case 108:
                commend = "status control";
                value1 = 0;
                value2 = 5;
                break;
            case 112:
                commend = "temperature setting";
                value1 = 8;
                value2 = 15;
                break;
            case 115:
                commend = "start alarm";
                break;
            case 120:
                commend = "song control";
                value1 = 1;
                value2 = 2;
                break;
            default:
                break;
        }
        Action action = null;

        // A null command, which occurs for unlisted types and for type 5 with any other model,
        // leaves the result null rather than an Action without a command.
        if (null != commend) {
            String targetId = deviceId;
            // Type 57 is addressed to the device's IR device id instead of its own id.
            if (deviceType == 57) {
                targetId = device.getIrDeviceId();
            }
            action = new Action(targetId, commend, value1, value2, value3, value4, null);
        }
        return action;
    }


    /**
     * Gives family-id targets an Action with an empty command, zero values and an empty last
     * argument.
     */
    private static Action createEmptyAction(String deviceId) {
        return new Action(deviceId, "", 0, 0, 0, 0, "");
    }

    /**
     * 是否家成员设备(设备id为家id).
     *
     * @return true表示家成员设备
     */
    public static boolean isFamilyDevice(final SceneBind sceneBind) {
        // A null binding counts as not a family device.
        if (sceneBind == null) {
            return false;
        }
        return isFamilyDeviceId(sceneBind.getDeviceId());
    }

    /**
     * 是否家成员设备(设备id为家id).
     *
     * @return true表示家成员设备
     */
    public static boolean isFamilyDevice(final Device device) {
        if (device == null) {
            return false;
        }
        return isFamilyDeviceId(device.getDeviceId());
    }

    /**
     * 是否家成员设备(设备id为家id).
     *
     * @return true表示家成员设备
     */
    public static boolean isFamilyDeviceId(String deviceId) {
        // An empty or null id is never a family id. Otherwise the id must exactly equal
        // FamilyManager2.getCurrentFamilyId(), so another family's id returns false.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return FamilyManager2.getCurrentFamilyId().equals(deviceId);
    }


    public static boolean isAutomationControl(Action action) {
        boolean isAutomationControl = false;
        // A null action is never an automation control.
        if (action == null) {
            return isAutomationControl;
        }
        return "automation control".equals(action.getCommand());
    }

    public static boolean isCustomNotification(Action action) {
        boolean isCustomNotification = false;
        // A null action is never a custom notification.
        if (action == null) {
            return isCustomNotification;
        }
        return "custom notification".equals(action.getCommand());
    }

    /**
     * 依次取家庭昵称、手机号、邮箱、用户名中第一个非空的值
     */
    public static String getFamilyMemberDisplayName(FamilyMember member) {
        // member must not be null, since its getters are called without a check. The first field
        // that StringUtil2 does not treat as empty wins: with no nickname but a phone, the phone
        // is returned. When all four are empty the result is an empty string.
        if (!StringUtil2.isEmpty(member.getNicknameInFamily())) {
            return member.getNicknameInFamily();
        }
        if (!StringUtil2.isEmpty(member.getPhone())) {
            return member.getPhone();
        }
        if (!StringUtil2.isEmpty(member.getEmail())) {
            return member.getEmail();
        }
        if (!StringUtil2.isEmpty(member.getUserName())) {
            return member.getUserName();
        }
        return "";
    }

    /**
     * 获取被授权者名字,中间用","隔开, 多个名字
     */
    public static String getAuthorizedMemberNames(Map<String, FamilyMember> memberMap,
                                                  List<NotificationAuth> notificationAuths) {
        String authorizedMemberNames = "";
        // An empty auth list or member map returns an empty string without looping.
        if (CollectionUtil.isEmpty((Collection) notificationAuths) || CollectionUtil.isEmptyMap(memberMap)) {
            return authorizedMemberNames;
        }
        StringBuilder authorizedMembers = new StringBuilder();
        for (NotificationAuth notificationAuth : notificationAuths) {
            // Only entries with isAuthorized equal to 1 count. The member is looked up by user id,
            // and a name that comes back empty is skipped, so no empty slot appears between
            // commas.
            if (notificationAuth.getIsAuthorized() == 1) {
                FamilyMember member = memberMap.get(notificationAuth.getUserId());
                String name = FamilyMember.getHomeMateFamilyMemberName(member);
                if (!TextUtils.isEmpty(name)) {
                    authorizedMembers.append(name).append(",");
                }
            }
        }

        // Each appended name is followed by a comma, so the last one is cut off: members named A
        // and B give "A,B", and no names give an empty string.
        authorizedMemberNames = authorizedMembers.toString();
        if (authorizedMemberNames.endsWith(",")) {
            authorizedMemberNames = authorizedMemberNames.substring(0, authorizedMemberNames.length() - 1);
        }
        return authorizedMemberNames;
    }

    public static boolean isLevelDeviceType(int type) {
        // True only for types 5, 6, 7, 32 and 33; every other type returns false.
        return type == 6 || type == 5
                || type == 7 || type == 32
                || type == 33;
    }


}
