/*
 * Shows a home-screen widget's devices and scenes as one list, with a title row before each group.
 * The constructor puts a null at index 0 of each non-empty list. getCount, getItem, getWidgetIdAt,
 * isHeaderPosition and getView then map a flat position onto the device list first and the scene
 * list after it, counting those null title slots. Device rows show a room name and an icon chosen
 * by device type. Scene rows take their icon from the widget_icons array by srcId and have a
 * button that opens WidgetIconEditActivity with the scene's srcId and widgetId.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;

import java.util.List;

/**
 * Description:桌面设备场景列表适配器
 */
public class DeviceSceneWidgetAdapter extends BaseAdapter {
    /**
     * Holds the caller's device list with a null title slot at index 0. It stays null when the
     * list passed in was null or empty, and every position method reads null as "no device group".
     */
    private List<WidgetItem> deviceList;//设备数据
    /**
     * Laid out like deviceList, for scenes: index 0 is the null title slot and real scenes start
     * at index 1.
     */
    private List<WidgetItem> sceneList;//场景数据
    private Context context;
    private LayoutInflater inflater;
    /**
     * Scene icons, indexed by a WidgetItem's srcId; WidgetIconAdapter draws from the same
     * widget_icons array.
     */
    private TypedArray widgetIcons;//图标
    private final String roomNotSetText;

    public DeviceSceneWidgetAdapter(Context context, List<WidgetItem> deviceList, List<WidgetItem> sceneList) {
        this.context = context;
        widgetIcons = context.getResources().obtainTypedArray(R.array.widget_icons);

        // 非空列表在首位插入一个null作为分组标题
        if (null != deviceList && deviceList.size() != 0) {
            this.deviceList = deviceList;
            // The insert changes the caller's own list object, so a caller that keeps using that
            // list sees the extra null at the front.
            this.deviceList.add(0, null);
        }
        if (null != sceneList && sceneList.size() != 0) {
            this.sceneList = sceneList;
            this.sceneList.add(0, null);
        }
        inflater = LayoutInflater.from(context);
        roomNotSetText = context.getString(R.string.device_manage_room_not_set);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }

    }

    @Override
    public int getCount() {
        int count = 0;
        if (null == deviceList) {
            count = 0;
        } else {
            count = deviceList.size();
        }
        if (null != sceneList) {
            count += sceneList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int deviceSize = null == deviceList ? 0 : deviceList.size();
        if (position < deviceSize) {
            return deviceList.get(position);
        } else {
            return sceneList.get(position - deviceSize);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Turns a position into a widget id with the same device-then-scene mapping as getItem, and
     * returns "0" when neither group exists.
     */
    public String getWidgetIdAt(int position) {
        if (this.deviceList == null && this.sceneList == null) return "0";
        if (this.deviceList == null && this.sceneList != null) return this.sceneList.get(position).getWidgetId();
        if (this.deviceList != null && this.sceneList == null) return this.deviceList.get(position).getWidgetId();
        if (this.deviceList != null && this.sceneList != null) {
            if (position < this.deviceList.size()) {
                return this.deviceList.get(position).getWidgetId();
            } else {
                return this.sceneList.get(position - this.deviceList.size()).getWidgetId();
            }
        }
        return "0";
    }

    /**
     * Title rows sit at position 0 and, when both groups exist, at the device list size. For
     * example, 3 devices (list size 4) put the scene title at position 4.
     */
    public boolean isHeaderPosition(int position) {
        if (this.deviceList == null && this.sceneList == null) return false;
        if (this.deviceList == null && this.sceneList != null) return position == 0;// 无设备有情景列表
        if (this.deviceList != null && this.sceneList == null) {// 有设备无情景列表
            return position == 0;
        }
        if (this.deviceList != null && this.sceneList != null) {// 情景列表设备都有数据
            if (position == 0) {
                return true;
            }
            if (position == this.deviceList.size()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_widget_device_and_scene, parent, false);
            holder = new ViewHolder();
            holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIcon_iv);
            holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName_tv);
            holder.roomName = (TextView) convertView.findViewById(R.id.room_tv);
            holder.setIconView = (TextView) convertView.findViewById(R.id.set_icon_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is nothing to bind when neither group exists; getCount is 0 in that case anyway.
        if (null == this.deviceList && null == this.sceneList) {
            return convertView;
        }
        if (null == this.deviceList && null != this.sceneList) {// 家庭下没有设备,只有情景(数据源:deviceList,sceneList)---->显示:显示:scenceList---------------
            if (position == 0) {
                holder.iconLayout.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
                holder.roomName.setVisibility(View.GONE);
                holder.setIconView.setVisibility(View.GONE);
                holder.deviceName.setText(context.getString(R.string.scene));
            } else {
                //情景数据从1开始
                final WidgetItem item = sceneList.get(position);
                holder.deviceName.setText(item.getWidgetName());
                // srcId picks an entry of widget_icons, not a drawable resource id.
                holder.deviceIcon.setImageDrawable(widgetIcons.getDrawable(item.getSrcId()));

                holder.setIconView.setVisibility(View.VISIBLE);
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.deviceIcon.setVisibility(View.VISIBLE);
                holder.roomName.setVisibility(View.GONE);
                // The item is final, so the listener opens the editor for the row it was bound to.
                // A recycled view gets a new listener on its next bind.
                holder.setIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //WidgetIconEditActivity
                        Intent intent = new Intent(context, WidgetIconEditActivity.class);
                        intent.putExtra("srcId", item.getSrcId());
                        intent.putExtra("widgetId", item.getWidgetId());
                        context.startActivity(intent);
                    }
                });
            }

        } else if (null != this.deviceList && null == this.sceneList) {// 家庭下有设备,没有情景(数据源:deviceList,sceneList)---->显示deviceList

            if (position == 0) {
                holder.iconLayout.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
                holder.roomName.setVisibility(View.GONE);
                holder.setIconView.setVisibility(View.GONE);
                holder.deviceName.setText(context.getString(R.string.device));
            } else {
                //设备数据 从 1 开始
                final WidgetItem item = deviceList.get(position);
                holder.deviceName.setText(item.getWidgetName());

                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.deviceIcon.setVisibility(View.VISIBLE);
                holder.roomName.setVisibility(View.VISIBLE);
                // The room name is looked up against the current family every time the row is
                // bound.
                holder.roomName.setText(getRoomName(item.getRoomId()));

                // Device rows have no editable icon, so the set-icon button is hidden and the icon
                // comes from the device type.
                holder.setIconView.setVisibility(View.GONE);
                holder.deviceIcon.setImageDrawable(getDeviceIcon(item.getDeviceType()));
            }

        } else if (null != this.deviceList && null != this.sceneList) {
            if (position == 0) {// 家庭有设备有情景， 0的位置显示设备

                holder.iconLayout.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.GONE);
                holder.roomName.setVisibility(View.GONE);
                holder.setIconView.setVisibility(View.GONE);
                holder.deviceName.setText(context.getString(R.string.device));

            } else if (position > 0 && position < this.deviceList.size()) { //家庭有设备有情景，且position < deviceList.size 显示设备

                //设备数据  从  1-deviceSize 开始
                final WidgetItem item = deviceList.get(position);
                holder.deviceName.setText(item.getWidgetName());

                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.deviceIcon.setVisibility(View.VISIBLE);
                holder.roomName.setVisibility(View.VISIBLE);
                holder.roomName.setText(getRoomName(item.getRoomId()));

                holder.setIconView.setVisibility(View.GONE);
                holder.deviceIcon.setImageDrawable(getDeviceIcon(item.getDeviceType()));

            } else if (position >= this.deviceList.size() && position < this.deviceList.size() + this.sceneList.size()) {//家庭有设备，有情景，且  position >= devicesize && position < devicesize + sceneSize
                // The position equal to the device list size is the scene title slot. For example,
                // with a device list of size 3, position 4 gives sceneList.get(1), the first
                // scene.
                if (position - this.deviceList.size() == 0) {
                    holder.iconLayout.setVisibility(View.GONE);
                    holder.deviceIcon.setVisibility(View.GONE);
                    holder.roomName.setVisibility(View.GONE);
                    holder.setIconView.setVisibility(View.GONE);
                    holder.deviceName.setText(context.getString(R.string.scene));
                } else {
                    //情景数据（size-deviceSize+sceneListSize）
                    final WidgetItem item = sceneList.get(position - this.deviceList.size());
                    holder.deviceName.setText(item.getWidgetName());
                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.deviceIcon.setVisibility(View.VISIBLE);

                    int srcId = item.getSrcId();
                    holder.deviceIcon.setImageDrawable(widgetIcons.getDrawable(srcId));

                    holder.roomName.setVisibility(View.GONE);
                    holder.setIconView.setVisibility(View.VISIBLE);
                    holder.setIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //WidgetIconEditActivity
                            Intent intent = new Intent(context, WidgetIconEditActivity.class);
                            intent.putExtra("srcId", item.getSrcId());
                            intent.putExtra("widgetId", item.getWidgetId());
                            context.startActivity(intent);
                        }
                    });
                }
            }

        }
        return convertView;
    }

    private String getRoomName(String roomId) {
        // The room name lookup needs the current family id as well as the room id.
        return RoomNameUtil.getRoomName(roomId, FamilyManager2.getCurrentFamilyId());
    }

    /**
     * Joins the two ids with an underscore, so "f1" and "r2" give "f1_r2".
     */
    private String makeKey(String familyId, String roomId) {
        return familyId + "_" + roomId;
    }

    /**
     * Keeps the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private RelativeLayout iconLayout;
        private ImageView deviceIcon;
        private TextView deviceName;
        private TextView roomName;
        private TextView setIconView;
    }

    /**
     * Gets the drawable for a device type from getIconResId, using the context's resources.
     */
    private Drawable getDeviceIcon(int deviceType) {
        int resId = getIconResId(deviceType);
        return context.getResources().getDrawable(resId);
    }

    /**
     * Types 0, 1, 19, 38 and 102 get the lighting icon. Every other type, including unknown ones,
     * falls back to the socket icon.
     */
    private int getIconResId(int deviceType) {
        int resId = R.drawable.icon_socket_close;
        if (deviceType == 0 || deviceType == 1
                || deviceType == 19
                || deviceType == 38
                || deviceType == 102) {
            resId = R.drawable.icon_lighting;
        }
        return resId;
    }

}
