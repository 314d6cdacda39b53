/*
 * Lets the user pick which hubs a new ZigBee device should join, and reports the outcome through
 * the hooks onHubsSelected, onNoHubFound and onHubSelectionCancelled. showHubList and
 * showHubListFromDevices read the family's devices from two sources, turn them into list items and
 * hand them to showPopup. With zero or one device, showPopup calls a hook at once; with more, it
 * shows a single-select ListPopup topped by an "auto select" entry. Confirming starts a
 * GatewayStatusQuery, whose callback reads the current selection and reports it only when a
 * matching hub is online. The popup, query, familyId and popupPending are shared, so each new show
 * or query first closes or stops the previous one.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.model.gateway.GatewayStatusQuery;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.dialog.DialogConfig;
import com.zenlavex.homemate.view.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择hub
 *
 */
public class ZigBeeHubSelector {

    private Context context;
    private BaseActivity activity;
    /**
     * Built lazily by initPopup and then reused for later shows, so its buttons and listeners are
     * set up only once.
     */
    private ListPopup listPopup;
    /**
     * The single in-flight status query. Each query method stops the previous one before replacing
     * it, and the dismiss listener also stops it.
     */
    private GatewayStatusQuery gatewayStatusQuery;
    /**
     * Family of the current show or query; queryGatewayStatus reads it when confirm is pressed, so
     * showPopup must have stored it first.
     */
    private String familyId;
    /**
     * 仅选择zigbee网关
     */
    private boolean zigbeeOnly = false;
    /**
     * 是否仍在等待选择Hub
     */
    private boolean popupPending = false;

    public ZigBeeHubSelector(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public void setZigbeeOnly(boolean zigbeeOnly) {
        this.zigbeeOnly = zigbeeOnly;
    }

    /**
     * Closes the popup only when it exists and is visible, and ignores any exception from dismiss,
     * so callers can invoke it unconditionally.
     */
    private void dismissPopup() {
        if (listPopup != null && listPopup.isShowing()) {
            try {
                listPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes candidates from getLocalDevices with the application context and closes any open popup
     * before showing the new list.
     */
    public void showHubList(String familyId) {
        dismissPopup();
        List<HMItem> hmItems = getHubItemsFromContext(familyId);
        showPopup(familyId, hmItems);
    }

    /**
     * 弹出窗显示可用的hub设备
     */
    public void showHubListFromDevices(String familyId) {
        dismissPopup();
        // Uses getFamilyDevices(familyId, false) as the source; everything after building the item
        // list is shared with showHubList.
        List<HMItem> hmItems = getHubItems(familyId);
        showPopup(familyId, hmItems);
    }

    /**
     * Picks one of three paths from the item count: several items open the popup, exactly one
     * reports the auto-select device at once, and an empty list reports onNoHubFound.
     */
    private void showPopup(String familyId,List<HMItem> hmItems) {
        AppLogger.commonLog().log("Hub list.familyId:" + familyId + ",hmItems:" + hmItems);
        this.familyId = familyId;
        if (CollectionUtil.isNotEmpty(hmItems)) {
            if (hmItems.size() > 1) {
                // Records that no button has been pressed yet; the dismiss listener reads this
                // flag to tell a plain close from a cancel or confirm.
                popupPending = true;
                initPopup();
                // 添加自动识别item
                HMItem item = createAutoSelectItem();
                item.setSelected(true);
                // The auto entry is inserted at index 0 and preselected. With hubs A and B the
                // list shows [auto, A, B], and confirming untouched selects only uid "-1", which
                // hasOnlineHub treats as any hub.
                hmItems.add(0, item);
                listPopup.showListPopup(hmItems);
                // Set on every show because the popup is reused. It stops any running status query
                // and reports a cancel only if no button cleared popupPending.
                listPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        RequestCanceller.stopRequests(gatewayStatusQuery);
                        if (popupPending) {
                            // 对话框关闭时，若还没有选择过Hub，则取消选择Hub
                            onHubSelectionCancelled();
                        }
                    }
                });
            } else {
                // 只有一个Hub
                List<Device> devices = new ArrayList<>();
                //添加一个"自动识别"的选项。
                devices.add(createAutoSelectDevice());
                // With one hub, that hub itself is not passed on: the list holds only the
                // auto-select device, so the receiver sees uid "-1".
                onHubsSelected(devices);
            }
        } else {
            // 无可用Hub
            onNoHubFound(familyId);
        }
    }

    private List<HMItem> getHubItems(String familyId) {
        List<Device> hubs = DeviceListUtil.getFamilyDevices(familyId, false);
        return toHubItems(hubs);
    }

    private List<HMItem> getHubItemsFromContext(String familyId) {
        List<Device> hubs = DeviceListUtil.getLocalDevices(context, familyId);
        return toHubItems(hubs);
    }

    private List<HMItem> toHubItems(List<Device> hubs) {
        List<HMItem> items = new ArrayList<>();
        int size = hubs.size();
        for (int i = 0; i < size; i++) {
            Device hub = hubs.get(i);
            items.add(toHubItem(hub));
        }
        return items;
    }

    private HMItem toHubItem(Device hub) {
        HMItem hmItem = new HMItem();
        // The id is the device uid. The device is kept as the item's object so that
        // getDevicesFromItems can recover it after selection.
        hmItem.setId(hub.getUid());
        hmItem.setTitle(ActionDescriptionUtil.getRoomAndDeviceName(hub));
        hmItem.setDescribe(null);
        hmItem.setObject(hub);
        hmItem.setSelected(false);
        return hmItem;
    }

    private void initPopup() {
        if (this.listPopup == null) {
            // Back inside the popup counts as a cancel and is reported straight to
            // onHubSelectionCancelled.
            this.listPopup = new ListPopup(activity) {
                @Override
                public void onPopupBackPressed() {
                    onHubSelectionCancelled();
                }
            };

            listPopup.setTitle(context.getString(R.string.add_zigbee_device_hub_list_popup_title));
            listPopup.setSingleSelect(true);
            // The dialog is not cancelable and stays open after a pick, so a selection takes
            // effect only through the confirm or cancel buttons.
            listPopup.setDialogConfig(new DialogConfig()
                    .setButtonNumber(2)
                    .setCancelable(false)
                    .setDismissAfterSelect(false)
                    .setMultiSelection(true))
                    .setMaxItemCount(5);
            listPopup.setLeftButtonText(context.getString(R.string.cancel))
                    .setLeftButtonTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a))
                    .setLeftButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLogger.commonLog().log("Cancel select hub");
                            // Clearing the flag before dismiss keeps the dismiss listener from
                            // reporting a second cancel after the explicit call below.
                            popupPending = false;
                            listPopup.clearSelectedItems();
                            listPopup.dismiss();
                            onHubSelectionCancelled();
                        }
                    });

            // The confirm button is configured only when the setting supplies a non-empty font
            // colour for Color.parseColor; otherwise the right button gets no text or listener
            // here.
            String fontColor = AppSettingUtil.getFontColor();
            if (!TextUtils.isEmpty(fontColor)) {
                listPopup.setRightButtonText(context.getString(R.string.confirm)).
                        setRightButtonTextColor(Color.parseColor(fontColor)).
                        setRightButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cleared so that closing the popup after a successful check does
                                // not report a cancel. The selection is read later, when the query
                                // answers.
                                popupPending = false;
                                List<HMItem> selectedItems = listPopup.getSelectedItems();
                                AppLogger.commonLog().log("Start to enable zigbee network." +
                                        "selectedItems:" + selectedItems);
                                queryGatewayStatus();
                            }
                        });
            }
        }
    }

    private List<Device> getSelectedDevices() {
        List<HMItem> selectedItems = listPopup.getSelectedItems();
        return getDevicesFromItems(selectedItems);
    }

    /**
     * Runs a new query for the stored familyId. Its callback acts only while the popup is visible,
     * because the selection it checks lives in the popup.
     */
    private void queryGatewayStatus() {
        RequestCanceller.stopRequests(gatewayStatusQuery);
        {
            gatewayStatusQuery = new GatewayStatusQuery() {

                @Override
                protected void onQueryResult(int result, Map<String, Integer> statusMap) {
                    if (isPopupShowing()) {
                        // On a zero result, the selection at that moment is checked against the
                        // status map. A match reports the hubs and closes the popup; no match
                        // leaves the list open with a toast. Any other result becomes an error
                        // toast.
                        if (result == 0) {
                            List<Device> gateways = getSelectedDevices();
                            List<String> uids = getNonAutoSelectUids(gateways);
                            if (hasOnlineHub(statusMap, uids)) {
                                onHubsSelected(gateways);
                                dismissPopup();
                            } else {
                                ToastUtil.showToast(R.string.gateway_offline);
                            }
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    } else {
                        AppLogger.commonLog().info("Popup is dismiss,don't handle query hub online status result.");
                    }
                }
            };
        }

        gatewayStatusQuery.query(familyId);
    }

    /**
     * Checks one known device without a popup, using the same online test, then reports only that
     * device. It shares the gatewayStatusQuery slot, so it stops a query started from the popup,
     * and its callback has no isPopupShowing guard.
     */
    public void queryGatewayStatusFor(String familyId,final Device device) {
        this.familyId = familyId;
        RequestCanceller.stopRequests(gatewayStatusQuery);
        {
            gatewayStatusQuery = new GatewayStatusQuery() {

                @Override
                protected void onQueryResult(int result, Map<String, Integer> statusMap) {
                    if (result == 0) {
                        List<Device> devices = new ArrayList<>();
                        devices.add(device);
                        List<String> uids = getNonAutoSelectUids(devices);
                        if (hasOnlineHub(statusMap, uids)) {
                            onHubsSelected(devices);
                            dismissPopup();
                        } else {
                            ToastUtil.showToast(R.string.gateway_offline);
                        }
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }

            };
        }
        gatewayStatusQuery.query(this.familyId);
    }
    /**
     * 是否有至少一个选中的hub在线
     */
    private boolean hasOnlineHub(Map<String, Integer> statusMap, List<String> uids) {
        if (CollectionUtil.isMapNotEmpty(statusMap)) {
            for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
                String uid = entry.getKey();
                int status = entry.getValue();
                if (status == 1 && (CollectionUtil.isEmpty(uids) || uids.contains(uid))) {
                    if (!zigbeeOnly || ControllerManager.isZigbeeGateway(uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing here, so callers receive the outcome only by overriding it. The list can hold
     * the auto-select device, which isAutoSelectHub recognises.
     */
    public void onHubsSelected(List<Device> hubs) {
    }

    /**
     * 没有找到zigbee hub
     */
    public void onNoHubFound(String familyId) {
    }


    /**
     * Called by the cancel button, by back in the popup, and by dismissal while still pending;
     * empty here like the other hooks.
     */
    public void onHubSelectionCancelled() {

    }

    private boolean isPopupShowing() {
        return listPopup != null && listPopup.isShowing();
    }

    /**
     * 从HMItem中获取其对应的Device对象。
     */
    private List<Device> getDevicesFromItems(List<HMItem> hmItems) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(hmItems)) {
            for (HMItem item : hmItems) {
                if (item.getObject() != null) {
                    devices.add((Device) item.getObject());
                }
            }
        }
        return devices;
    }

    /**
     * 判断这个集合中是否包含了代表“自动识别Hub”的对象{@link #isAutoSelectHub(Device)}。
     *
     * @param devices 需要判断的集合
     * @return 集合为空或者集合中没有这个对象时为false
     */
    protected boolean containsAutoSelectHub(List<Device> devices) {
        boolean contains = false;
        if (CollectionUtil.isNotEmpty(devices)) {
            for (Device device : devices) {
                if (isAutoSelectHub(device)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Collects uids of real hubs only. A selection of just the auto entry yields an empty list,
     * which hasOnlineHub reads as accepting any online hub.
     */
    protected List<String> getNonAutoSelectUids(List<Device> devices) {
        List<String> uids = new ArrayList<>(devices.size());
        for (Device device : devices) {
            if (!isAutoSelectHub(device)) {
                uids.add(device.getUid());
            }
        }
        return uids;
    }

    /**
     * 是否是代表“自动识别Hub”的对象。
     */
    public boolean isAutoSelectHub(Device device) {
        // Recognised only by the uid "-1" set in createAutoSelectDevice; a null device never
        // matches.
        return device != null && StringUtil2.isEqual("-1", device.getUid());
    }

    private HMItem createAutoSelectItem() {
        HMItem autoSelectItem = toHubItem(createAutoSelectDevice());
        return autoSelectItem;
    }

    /**
     * Builds a Device with only a uid and a localized name. toHubItem then titles it through
     * getRoomAndDeviceName like a real hub.
     */
    private Device createAutoSelectDevice() {
        Device autoSelectDevice = new Device();
        autoSelectDevice.setUid("-1");
        autoSelectDevice.setDeviceName(context.getString(R.string.add_zigbee_device_auto_select_hub));
        return autoSelectDevice;
    }
}
