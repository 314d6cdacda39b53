/*
 * Lets the user pick a security mode (out, in-home or disarm) for an Action through a full-screen
 * popup anchored at the bottom. checkSecurity queries the current family's security state. Its
 * callback posts a message, so the popup or the open-security call runs on the handler's thread. A
 * false result opens security through the service; a true result shows the popup. Tapping a mode
 * writes a device id and command into the bound action, recolors the three options, dismisses the
 * popup, and reports the action through ActionCallback. setAction must be called first, because
 * setAction and onClick both dereference the action.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.device.timing.control.ActionCallback;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.security.service.SecurityService;
import com.zenlavex.homemate.security.service.SecurityServiceImpl;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PopupWindowUtil;

import java.util.ArrayList;

/**
 * 安防模式选择
 */

public class SecurityTypeSelector implements View.OnClickListener {
    /**
     * Message codes dispatched by the handler: show the chooser, or open security when the query
     * returned false.
     */
    private static final int MSG_SHOW_POPUP = 1;
    private static final int MSG_OPEN_SECURITY = 2;
    private Context context;
    private View rootView;
    /**
     * When non-empty, parsed with Color.parseColor and used instead of themeColor for the selected
     * option, so it must be in a format that method accepts.
     */
    protected String textColor;
    private ActionCallback listener;
    private SecurityService securityService;
    private String familyId;
    private PopupWindow popupWindow;
    private View dialogView;
    private Action action;
    private TextView outTv, inhomeTv, disarmTv;
    /**
     * Created without a Looper argument, so the handler is bound to the looper of the thread that
     * constructs the selector; service callbacks are passed through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_POPUP) {
                showPopup();
            } else if (msg.what == MSG_OPEN_SECURITY) {
                securityService.openSecurity(context);
            }
        }
    };

    private int themeColor;
    private int blackColor;

    public SecurityTypeSelector(Activity activity) {
        this.context = activity;
        this.securityService = new SecurityServiceImpl();
        this.familyId = FamilyManager2.getCurrentFamilyId();
        // The first child of the content frame serves as the popup's anchor.
        this.rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // A set topic color must be parseable by Color.parseColor; otherwise the green resource is
        // the theme color.
        String topicColor = AppSettingUtil.getTopicColor();
        if (topicColor != null) {
            themeColor = Color.parseColor(topicColor);
        } else {

            themeColor = ContextCompat.getColor(activity, R.color.green);
        }

        blackColor = ContextCompat.getColor(activity, R.color.black);


    }

    /**
     * The action is stamped with the current family id as its uid, so a null action throws here.
     */
    public void setAction(Action action) {
        this.action = action;
        this.action.setUid(familyId);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public void checkSecurity() {
        securityService.querySecurity(familyId, null, new SecurityService.SecurityCallback() {
            @Override
            public void onResult(boolean result, ArrayList<Object> objects) {
                if (!result) {
                    handler.sendEmptyMessage(MSG_OPEN_SECURITY);
                } else {
                    handler.sendEmptyMessage(MSG_SHOW_POPUP);
                }
            }
        });
    }

    private void showPopup() {
        // The popup and its view are built once and then reused for every later show.
        if (popupWindow == null) {
            if (dialogView == null) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_security_type, null);
            }
            outTv = (TextView) dialogView.findViewById(R.id.out_tv);
            inhomeTv = (TextView) dialogView.findViewById(R.id.inhome_tv);
            disarmTv = (TextView) dialogView.findViewById(R.id.disarm_tv);
            dialogView.findViewById(R.id.emptyView).setOnClickListener(this);
            dialogView.findViewById(R.id.out_tv).setOnClickListener(this);
            dialogView.findViewById(R.id.inhome_tv).setOnClickListener(this);
            dialogView.findViewById(R.id.disarm_tv).setOnClickListener(this);
            dialogView.findViewById(R.id.dismiss_tv).setOnClickListener(this);
            popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopupWindowUtil.setupPopupWithAnimation(popupWindow, ContextCompat
                    .getDrawable(context, R.color.popup_bg), 2);
        }
        // With no action, the empty command matches no option and the colors stay as they were.
        String command = action != null ? action.getCommand() : "";
        highlightSelection(command);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Exactly one matching option gets the highlight color and the other two are set to black; any
     * other command leaves all colors untouched.
     */
    private void highlightSelection(String command) {
        if (command != null) {
            if (command.equals("inside security")) {
                if (!TextUtils.isEmpty(textColor)){
                    inhomeTv.setTextColor(Color.parseColor(textColor));
                }else {

                    inhomeTv.setTextColor(themeColor);
                }
                outTv.setTextColor(blackColor);
                disarmTv.setTextColor(blackColor);
            } else if (command.equals("outside security")) {
                inhomeTv.setTextColor(blackColor);
                if (!TextUtils.isEmpty(textColor)){
                    outTv.setTextColor(Color.parseColor(textColor));
                }else {
                    outTv.setTextColor(themeColor);
                }
                disarmTv.setTextColor(blackColor);
            } else if (command.equals("cancel security")) {
                inhomeTv.setTextColor(blackColor);
                outTv.setTextColor(blackColor);
                if (!TextUtils.isEmpty(textColor)){
                    disarmTv.setTextColor(Color.parseColor(textColor));
                }else {
                    disarmTv.setTextColor(themeColor);
                }
            }
        }

        // The popup is dismissed on every call; in showPopup the showAtLocation that follows
        // displays it again.
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The backdrop and the dismiss button only close the popup.
        switch (v.getId()) {
            case R.id.emptyView:
            case R.id.dismiss_tv:
                popupWindow.dismiss();
                break;
            case R.id.out_tv:
                // The device id becomes this security record's id, or an empty string when no
                // record is found.
                Security security = SecurityDao.getInstance().getSecurity(familyId, 1);
                action.setDeviceId(security != null ? security.getSecurityId() : "");
                action.setCommand("outside security");
                highlightSelection("outside security");
                break;
            case R.id.inhome_tv:
                security = SecurityDao.getInstance().getSecurity(familyId, 1);
                action.setDeviceId(security != null ? security.getSecurityId() : "");
                action.setCommand("inside security");
                highlightSelection("inside security");
                break;
            case R.id.disarm_tv:
                // Disarm uses a single-space device id instead of a looked-up security id.
                action.setDeviceId(" ");
                action.setCommand("cancel security");
                highlightSelection("cancel security");
                break;
            default:
                break;
        }
        // This runs for every click, including dismiss and backdrop taps, so the callback can
        // receive an unchanged action.
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

}
