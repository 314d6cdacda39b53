/*
 * Shows a four-item action picker (on, off, toggle, open color control) for a device's timing or
 * countdown action. refresh queries the family's security state and, whatever the result, posts
 * MSG_REFRESH so the dialog is built on the handler's thread. bindAction must precede any
 * selection, because the item listener writes the device id and command into the bound action.
 * Choosing color control starts ColorfulLightActionActivity for result with request code 1,
 * handing it the device and the action.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.device.timing.control.ActionCallback;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSelectDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnItemSelectListener;
import com.zenlavex.homemate.security.service.SecurityService;
import com.zenlavex.homemate.security.service.SecurityServiceImpl;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.util.ArrayList;

/**
 * 定时和倒计时 动作选择
 */


public class TimingActionHelper {
    private static final int MSG_REFRESH = 1;
    private Activity activity;
    private View rootView;
    private Device device;
    private Action action;
    protected String label;
    private ActionCallback listener;
    private SecurityService securityService;
    private ActionSelectDialog actionDialog;
    private String familyId;
    private PopupWindow popupWindow;
    private View anchorView;

    private  int themeColor ;
    private int blackColor ;

    /**
     * Created without a Looper argument, so it is bound to the constructing thread's looper, and
     * the dialog is shown there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                showActionDialog();
            }
        }
    };

    public TimingActionHelper(Activity activity) {
        this.activity = activity;
        this.securityService = new SecurityServiceImpl();
        this.familyId = FamilyManager2.getCurrentFamilyId();
        this.rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A set topic color must be a string Color.parseColor accepts; otherwise the green
        // resource is used.
        String topicColor = AppSettingUtil.getTopicColor();
        if (topicColor!=null) {
            themeColor = Color.parseColor(topicColor);
        }else {

            themeColor = ContextCompat.getColor(activity, R.color.green);
        }

        blackColor = ContextCompat.getColor(activity, R.color.black);

    }


    /**
     * The action is stamped with the current family id, so it must be non-null.
     */
    public void bindAction(Action action, Device device) {
        this.action = action;
        this.device = device;
        this.action.setFamilyId(familyId);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * The query result and objects are ignored; only the completion matters, since it triggers the
     * dialog.
     */
    public void refresh() {
        securityService.querySecurity(familyId, null, new SecurityService.SecurityCallback() {
            @Override
            public void onResult(boolean result, ArrayList<Object> objects) {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }


    private void showActionDialog() {
        // A new dialog is built on each refresh; the item order fixes the indices used by the
        // switch and by highlightCommand.
        actionDialog = new ActionSelectDialog(activity, new String[]{
                activity.getString(R
                        .string.device_on), activity.getString(R.string.device_off),
                activity.getString(R.string.action_toggle),activity.getString(R.string.action_open_color_control)}, null);
        actionDialog.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                actionDialog.dismiss();
                // The device id is written before the branch, so it is set even for the
                // color-control choice.
                action.setDeviceId(device.getDeviceId());
                switch (position) {
                    case 0:
                        action.setCommand("on");
                        // A plain on/off/toggle command clears any theme id.
                        action.setThemeId("");
                        break;
                    case 1:
                        action.setCommand("off");
                        action.setThemeId("");
                        break;
                    case 2:
                        action.setCommand("toggle");
                        action.setThemeId("");
                        break;

                    case 3:
                        // The command and theme stay unchanged here; the listener below is still
                        // notified at once, before the started activity returns.
                        Intent intent=new Intent();
                        intent.setClass(activity, ColorfulLightActionActivity.class);
                        intent.putExtra("device",device);
                        intent.putExtra("action",action);
                        activity.startActivityForResult(intent,1);
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    listener.onActionChanged(action);
                }
            }
        });
        // A null action gives an empty command, which lands in the final else and highlights item
        // 3.
        String command = action != null ? action.getCommand() : "";
        highlightCommand(command);
        actionDialog.setTip(activity.getString(R.string.device_set_action_tip))
                .setCanceledOnTouchOutside(true).setLayoutAnimation(null).show();
    }


    /**
     * Only one item gets the theme color. Any command other than "on", "off" or "toggle",
     * including "", highlights the color-control item (index 3).
     */
    private void highlightCommand(String command) {
        if (command != null) {
            if (command.equals("on")) {
                actionDialog.setItemColor(0, themeColor);
            } else if (command.equals("off")) {
                actionDialog.setItemColor(1, themeColor);

            } else if (command.equals("toggle")) {
                actionDialog.setItemColor(2, themeColor);
            } else {
                actionDialog.setItemColor(3, themeColor);
            }
        }
    }

}
