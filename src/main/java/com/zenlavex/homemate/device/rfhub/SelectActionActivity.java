/*
 * Builds a single-choice list from buildActions, checks the entry that matches the incoming
 * action, and on a tap hands the chosen Action back to the caller. The actions list and the
 * adapter's names share indexes, so a tapped position picks the Action directly. The intent fields
 * are read before buildActions runs, so subclasses that override buildActions, isSameAction or
 * returnAction can use device, action and bindActionType.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 为场景、定时或联动选择设备的动作：intent 带 "device"、可选的 "action" 和 "bindActionType"，
 * 列出设备可执行的动作，选中后以 RESULT_OK 在 "action" 中返回。子类可以换掉动作列表。
 */
public class SelectActionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected Device device;
    protected Action action;
    protected int bindActionType;
    protected List<Action> actions = new ArrayList<>();
    protected NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_action);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        action = (Action) intent.getSerializableExtra("action");
        // bindActionType defaults to 0 when the extra is missing, and buildActions passes it on to
        // getDeviceActions.
        bindActionType = intent.getIntExtra("bindActionType", 0);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(device != null ? device.getDeviceName() : getString(R.string.device_set_action_tip));
        List<Action> list = buildActions();
        // A null result from buildActions becomes an empty list so that the loop and the empty
        // view still work.
        actions = list == null ? new ArrayList<Action>() : list;
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < actions.size(); i++) {
            Action item = actions.get(i);
            // An action's own name is used first; otherwise ActionDescriptionUtil derives a name
            // for it.
            names.add(item.getActionName() != null ? item.getActionName() : ActionDescriptionUtil.getActionName(this, item));
            // Only the first matching action is checked; with no incoming action, checked stays -1
            // and no row is preselected.
            if (checked < 0 && isSameAction(item, action)) {
                checked = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.selectActionListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(this);
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        findViewById(R.id.selectActionEmpty).setVisibility(actions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设备可执行的动作
     */
    protected List<Action> buildActions() {
        if (device == null) {
            return new ArrayList<>();
        }
        return ActionDescriptionUtil.getDeviceActions(device, action, bindActionType);
    }

    /**
     * Two actions match when neither is null and their command, value1 and value2 are all equal,
     * with the command compared through StringUtil2.isEqual.
     */
    protected boolean isSameAction(Action a, Action b) {
        return a != null && b != null && StringUtil2.isEqual(a.getCommand(), b.getCommand())
                && a.getValue1() == b.getValue1() && a.getValue2() == b.getValue2();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        returnAction(actions.get(position));
    }

    /**
     * 补上主机 uid 和动作名称后返回
     */
    protected void returnAction(Action selected) {
        if (device != null) {
            // The returned Action carries the device's uid. Its key name copies the action name,
            // which keeps its earlier value when getActionName returns null.
            selected.setUid(device.getUid());
        }
        String name = ActionDescriptionUtil.getActionName(this, selected);
        if (name != null) {
            selected.setActionName(name);
        }
        selected.setKeyName(selected.getActionName());
        Intent data = new Intent();
        data.putExtra("action", selected);
        data.putExtra("device", device);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
