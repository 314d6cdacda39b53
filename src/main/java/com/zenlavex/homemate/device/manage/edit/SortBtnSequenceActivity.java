/*
 * Lets the user reorder the IR button entries of one device by dragging, then saves the new order.
 * onCreate reads the device from the "device" intent extra and loads its KKIr rows through KKIrDao
 * into kkIrList. It also attaches an ItemTouchHelper, whose drags call onItemMove to move entries
 * in the list and notify the adapter. The right bar button sends the adapter's sort list through
 * KKIrModel.saveSort, and onResultReturn reloads the rows and closes the screen.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.KKIrAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.KKIrModel;
import com.zenlavex.homemate.scenelinkage.helper.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.helper.RecyclerItemListener;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 设备按钮排序
 */
public class SortBtnSequenceActivity extends BaseIrActivity implements ControlResultListener, ItemDragCallback.DragListener {

    private RecyclerView recyclerView;
    private Device device;
    protected List<KKIr> kkIrList = new ArrayList<>();
    private KKIrAdapter irAdapter;
    private KKIrDao kkIrDao;
    private String deviceId;
    private KKIrModel kkIrModel;
    private ItemTouchHelper touchHelper;
    private ItemDragCallback dragCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_sequence);
        // The intent must carry a "device" extra, because deviceId and deviceUid are taken from it
        // before the views and adapters are built.
        device = (Device) getIntent().getSerializableExtra("device");
        deviceId = device.getDeviceId();
        deviceUid = device.getUid();
        initViews();
        kkIrModel = new KKIrModel();
        kkIrModel.setEventDataListener(this);
        initAdapters();
    }

    private void initViews() {
        initBaseView();
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        NavigationBar bar = (NavigationBar) findViewById(R.id.nbTitle);
        if (bar != null) {
            bar.setLeftText(getResources().getString(R.string.cancel));
            bar.setCenterTitleText(getResources().getString(R.string.sort_key));
            bar.setRightText(getResources().getString(R.string.save));
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // When the kkIr table is reported as loaded, the rows are fetched again and replace the
        // adapter's data, which discards any order not yet saved.
        if (isLoadedTables(event, "kkIr")) {
            if (kkIrDao != null && !TextUtils.isEmpty(deviceId)) {
                if (irAdapter != null) {
                    kkIrList = kkIrDao.getKKIrs(deviceId);
                    irAdapter.setData(kkIrList);
                }
            }
        }
    }

    private void initAdapters() {
        kkIrDao = KKIrDao.getInstance();
        kkIrList = kkIrDao.getKKIrs(deviceId);
        irAdapter = new KKIrAdapter(this, kkIrList);
        dragCallback = new ItemDragCallback(this);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(irAdapter);
        // The buttons are laid out in a grid of two columns.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
        recyclerView.addOnItemTouchListener(new RecyclerItemListener(recyclerView) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, View view) {
                int adapterPosition = vh.getAdapterPosition();
                //限制拖拽范围
                if (adapterPosition > -1 && adapterPosition >= dragCallback.getMinDragPosition() &&
                        adapterPosition <= dragCallback.getMaxDragPosition()) {
                    touchHelper.startDrag(vh);
                }
            }
        });
    }

    @Override
    public void onItemDropped(int position) {
    }

    @Override
    public void onBarRightClick(View view) {
        saveSequence();
    }

    private void saveSequence() {
        if (irAdapter != null) {
            ArrayList<HashMap<String, String>> kkIrBos = irAdapter.getSortList();
            // Nothing is sent when the adapter returns no sort list.
            if (kkIrBos != null) {
                kkIrModel.saveSort(userName, "kkIr", kkIrBos);
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moving an item by adjacent swaps shifts every item in between by one. For example, a
        // move from 1 to 3 on [A,B,C,D] gives [A,C,D,B], which matches what notifyItemMoved
        // animates.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(kkIrList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(kkIrList, i, i - 1);
            }
        }
        irAdapter.notifyItemMoved(fromPosition, toPosition);
        // updateSort runs after each move, and saveSequence later reads the order from the
        // adapter's getSortList rather than from kkIrList.
        irAdapter.updateSort();
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Every result, whether it succeeded or failed, reloads the rows and closes the screen.
        // This local list shadows the kkIrList field, so the field itself is not replaced.
        List<KKIr> kkIrList = kkIrDao.getKKIrs(deviceId);
        if (irAdapter != null) {
            irAdapter.setData(kkIrList);
        }
        finish();
    }
}
