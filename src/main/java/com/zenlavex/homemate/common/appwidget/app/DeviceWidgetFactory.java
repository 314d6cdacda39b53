/*
 * Feeds a widget's collection view with one row per WidgetItem. setWidgetItems copies the list in,
 * getCount reports its size, and getViewAt builds each row. A row gets the item's name, an icon
 * chosen from the device looked up by id and the item's status, and a click fill-in intent
 * carrying the device id and position. The fields lastPosition, lastViewTime and remoteViews
 * persist between getViewAt calls, so a repeat request for the same row within 50 ms reuses the
 * last built view. onDestroy empties the list, and getCount reports zero until setWidgetItems
 * fills it again.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of the device widget's collection view. A new RemoteViews instance is
 * built for each position.
 */
public class DeviceWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * Owned copy of the rows. setWidgetItems clears and refills it, so later changes to the
     * caller's list are not seen here.
     */
    private List<WidgetItem> widgetItems = new ArrayList<>();
    /**
     * Last row built by getViewAt, returned unchanged by the 50 ms repeat check.
     */
    private RemoteViews remoteViews;
    /**
     * No valid position is -1, since negative positions return before the check, so the first
     * getViewAt call never takes the reuse branch.
     */
    private int lastPosition=-1;
    private long lastViewTime;

    public DeviceWidgetFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        AppLogger.debug().log("onCreate"+this);
        // Created here; getViewAt builds a fresh instance for each row.
        if(remoteViews==null){
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.device_widget_layout_item);
        }
    }

    @Override
    public void onDataSetChanged() {
        AppLogger.debug().log("onDataSetChanged"+this);
    }

    @Override
    public void onDestroy() {
        widgetItems.clear();
        AppLogger.debug().error("onDestroy"+this);
    }

    @Override
    public int getCount() {
        AppLogger.debug().log("getCount:"+widgetItems.size()+" deviceWidgetList:"+widgetItems);
        return widgetItems.size();
    }

    /**
     * Replaces the rows rather than merging them; null or empty input leaves zero rows.
     */
    public void setWidgetItems(List<WidgetItem> deviceWidgetList){
        AppLogger.debug().log("resetListData:"+(deviceWidgetList==null?0:deviceWidgetList.size())+" deviceWidgetList:"+deviceWidgetList);
        widgetItems.clear();
        if(deviceWidgetList!=null&&deviceWidgetList.size()>0){
            widgetItems.addAll(deviceWidgetList);
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        AppLogger.debug().log("position:"+position+this);
        // Out-of-range positions get the empty-grid layout instead of reaching get. For example,
        // with three items the valid range is 0..2, so position 3 lands here.
        if(position<0||position>=widgetItems.size()){
            RemoteViews loadingView = getLoadingView();
            return loadingView;
        }

        // 短时间内重复请求同一位置时直接返回上次的视图
        if(lastPosition == position&&System.currentTimeMillis()-lastViewTime<50){
            return remoteViews;
        }
        // Recorded after the null check, so a null item at this position does not start the 50 ms
        // window.
        WidgetItem widgetItem = widgetItems.get(position);
        if(widgetItem==null){
            return null;
        }
        lastPosition = position;
        lastViewTime = System.currentTimeMillis();
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.device_widget_layout_item);
        Device device = DeviceManager.getInstance().getDeviceById(widgetItem.getDeviceId());
        AppLogger.debug().log("设备名称："+widgetItem.getWidgetName());
        remoteViews.setTextViewText(R.id.name,widgetItem.getWidgetName());
        // The status string is parsed as an int and compared with 0. For example, "0" passes true
        // and "1" passes false as the icon helper's third argument.
        int deviceIcon = ActionDescriptionUtil.getDeviceIconRes(device, false, Integer.parseInt(widgetItem.getStatus())==0);
        remoteViews.setImageViewResource(com.danale.sdk.R.id.icon,deviceIcon);
        // Following the RemoteViews collection mechanism, this intent is filled into the
        // collection's click template, so a click on the row root carries deviceId and position.
        Intent intent = new Intent();
        intent.putExtra("deviceId", widgetItem.getDeviceId());
        intent.putExtra("position", position);
        remoteViews.setOnClickFillInIntent(R.id.item_root_layout, intent);

        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Also returned by getViewAt for out-of-range positions.
        return new RemoteViews(context.getPackageName(),
                R.layout.widget_empty_grid_view);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id names an index rather than a particular item.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
