/*
 * Lists a MixPad's sub-devices as keys together with the actions bound to them, and lets the user
 * add, change or remove those bindings. Keys come from DeviceManager and each key's binds from
 * RemoteBindDao; loadKeys rebuilds the key list and then calls loadBinds, which indexes binds by
 * remoteBindId for row clicks. Tapping a key or a bound action stores selectedKey and modifiedBind
 * and opens ApplicationAndServiceActivity; its result becomes a RemoteBind sent as an add or
 * modify request, with failures shown as a toast.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindAction;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.device.bind.ApplicationAndServiceActivity;
import com.zenlavex.homemate.device.bind.SecurityBindConverter;
import com.zenlavex.homemate.device.bind.adapter.BindActionAdapter;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.RemoteBindRequest;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MixPad 的按键设置：列出 MixPad（intent 的 "device"）下的按键，点击一个按键去选择它绑定的应用和服务，
 * 选好的动作作为该按键的绑定保存到服务器（nRemoteBind）。下面列出各按键已绑定的动作：点动作重新选择，点删除解除绑定
 */
public class MixPadKeySetActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int REQUEST_ACTION = 1;
    private Device mixPad;
    /**
     * Positions here match the rows of adapter, since both are filled in the same loop in
     * loadKeys.
     */
    private List<Device> keys = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BindActionAdapter bindActionAdapter;
    /**
     * Maps remoteBindId to its bind, so a clicked row's BindAction can be traced back to the
     * stored RemoteBind.
     */
    private final Map<String, RemoteBind> binds = new HashMap<>();
    /**
     * 正在选择动作的按键，以及要被替换的绑定（新增时为null）
     */
    private Device selectedKey;
    /**
     * Both stay set after the picker returns and are overwritten by the next selectAction call.
     */
    private RemoteBind modifiedBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_key_set);
        mixPad = (Device) getIntent().getSerializableExtra("device");
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.mixpad_key_set_title));
        ListView listView = (ListView) findViewById(R.id.mixPadKeyListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        bindActionAdapter = new BindActionAdapter(this, null, this);
        ((ListView) findViewById(R.id.mixPadBindListView)).setAdapter(bindActionAdapter);
        loadKeys();
    }

    private void loadKeys() {
        // A null mixPad or null sub-device list gives an empty key list and therefore no binds.
        keys = new ArrayList<>();
        if (mixPad != null) {
            List<Device> subDevices = DeviceManager.getInstance().getSubDevices(mixPad);
            if (subDevices != null) {
                keys.addAll(subDevices);
            }
        }
        adapter.clear();
        for (Device key : keys) {
            adapter.add(key.getDeviceName());
        }
        loadBinds();
    }

    /**
     * 各按键的绑定，行的位置为按键名
     */
    private void loadBinds() {
        binds.clear();
        List<BindAction> actions = new ArrayList<>();
        for (Device key : keys) {
            // A new RemoteBindDao is made per key; each bind becomes one row, with its delay time
            // turned into text, e.g. 0 becomes "0".
            for (RemoteBind bind : new RemoteBindDao().selectRemoteBinds(key.getDeviceId())) {
                binds.put(bind.getRemoteBindId(), bind);
                BindAction action = new BindAction();
                action.setBindId(bind.getRemoteBindId());
                action.setDeviceId(bind.getBindedDeviceId());
                action.setItemName(key.getDeviceName());
                action.setCommand(bind.getCommand());
                action.setValue1(bind.getValue1());
                action.setValue2(bind.getValue2());
                action.setValue3(bind.getValue3());
                action.setValue4(bind.getValue4());
                action.setDelayTime(String.valueOf(bind.getDelayTime()));
                actions.add(action);
            }
        }
        bindActionAdapter.setActions(actions);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // A device change reloads keys and, through loadKeys, the binds as well; a remoteBind
        // change alone reloads just the binds.
        if (event != null && event.tableNames != null && event.tableNames.contains("device")) {
            loadKeys();
        } else if (event != null && event.tableNames != null && event.tableNames.contains("remoteBind")) {
            loadBinds();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a key always starts a new bind, never a replacement.
        selectAction(keys.get(position), null);
    }

    /**
     * 绑定行的删除、动作（行上的 tag_device 为它的 BindAction）
     */
    @Override
    public void onClick(View v) {
        BindAction action = (BindAction) ((View) v.getParent()).getTag(R.id.tag_device);
        // Rows whose tag is missing or whose bind id is no longer in the map are ignored, e.g.
        // after a reload dropped that bind.
        RemoteBind bind = action == null ? null : binds.get(action.getBindId());
        if (bind == null) {
            return;
        }
        if (v.getId() == R.id.ivDelete) {
            request().deleteRemoteBind(bind.getUid(), bind.getRemoteBindId());
        } else if (v.getId() == R.id.tvAction) {
            // The key is looked up again by the bind's deviceId; if it is not found, selectedKey
            // is null and the picked action is later dropped.
            selectAction(DeviceManager.getInstance().getDevice(bind.getDeviceId()), bind);
        }
    }

    private void selectAction(Device key, RemoteBind bind) {
        selectedKey = key;
        modifiedBind = bind;
        Intent intent = new Intent(this, ApplicationAndServiceActivity.class);
        intent.putExtra("select_bind_action", "select application and services");
        intent.putExtra("device", key);
        if (bind != null) {
            // When editing, the current bind is passed as a prefilled Action, its display name
            // built from the same command and values.
            intent.putExtra("action", new Action(bind.getBindedDeviceId(), bind.getCommand(), bind.getValue1(),
                    bind.getValue2(), bind.getValue3(), bind.getValue4(), ActionDescriptionUtil.getActionNameByParams(this,
                    bind.getCommand(), bind.getValue1(), bind.getValue2(), bind.getValue3(), bind.getValue4(),
                    bind.getBindedDeviceId(), 0, null)));
        }
        startActivityForResult(intent, REQUEST_ACTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Action action = data == null ? null : (Action) data.getSerializableExtra("action");
        // Returns unless this is the picker's request, it succeeded, it carried an "action" extra
        // and a key is still selected.
        if (requestCode != REQUEST_ACTION || resultCode != Activity.RESULT_OK || action == null || selectedKey == null) {
            return;
        }
        RemoteBind bind = new RemoteBind();
        if (modifiedBind != null) {
            // The new bind is filled from the one being replaced and keeps its remoteBindId, so
            // modifyRemoteBind targets the existing bind.
            new SecurityBindConverter().copyBindFields(bind, modifiedBind, modifiedBind.getUid());
            bind.setRemoteBindId(modifiedBind.getRemoteBindId());
        } else {
            // A new bind takes its uid, key number and key name from the selected key's uid,
            // endpoint and device name.
            bind.setUid(selectedKey.getUid());
            bind.setKeyNo(selectedKey.getEndpoint());
            bind.setKeyName(selectedKey.getDeviceName());
        }
        // The key and action fields are set in both cases, overriding anything taken from the old
        // bind.
        bind.setDeviceId(selectedKey.getDeviceId());
        bind.setBindedDeviceId(action.getDeviceId());
        bind.setCommand(action.getCommand());
        bind.setValue1(action.getValue1());
        bind.setValue2(action.getValue2());
        bind.setValue3(action.getValue3());
        bind.setValue4(action.getValue4());
        if (modifiedBind != null) {
            request().modifyRemoteBind(bind);
        } else {
            request().addRemoteBind(bind);
        }
    }

    private RemoteBindRequest request() {
        // A fresh request object on each call; its result callback only reports a non-zero result,
        // as an error toast.
        return new RemoteBindRequest() {
            @Override
            public void onRemoteBindResult(String uid, long serial, int result) {
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
