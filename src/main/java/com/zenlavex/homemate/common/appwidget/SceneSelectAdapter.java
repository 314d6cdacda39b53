/*
 * Lets the user pick scenes for the widget, with one checkbox per scene, up to a maximum.
 * checkedStates keeps a checked flag per position. It is seeded by matching each scene's sceneNo
 * against the existing widget items, toggled by checkbox clicks under the reachesMaxSelect limit,
 * and read back by getSelectedScenes. maxSelect is 0 until setMaxSelect is called, and it is read
 * on every attempt to check a box.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:场景选择adapter
 */
public class SceneSelectAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount works when null scenes are passed in; a non-null list is
     * kept as passed, not copied.
     */
    private List<Scene> scenes = new ArrayList<Scene>();
    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the widget items, used to seed the initial checked states.
     */
    private List<WidgetItem> widgetItems = new ArrayList<WidgetItem>();
    /**
     * Keyed by scene position. After initCheckedStates it has an entry for every position from 0
     * to scenes.size()-1.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    private WidgetDao widgetDao;
    private Context context;
    private int maxSelect;

    public SceneSelectAdapter(Context context, List<WidgetItem> widgetItems, List<Scene> scenes) {
        this.context = context;
        widgetDao = new WidgetDao();
        inflater = LayoutInflater.from(context);
        if (scenes != null) {
            this.scenes = scenes;
        }
        if (null != widgetItems) {
            this.widgetItems.clear();
            this.widgetItems.addAll(widgetItems);
        }
        initCheckedStates();
    }

    /**
     * A scene starts checked when any widget item has an equal sceneNo; otherwise its entry is
     * false.
     */
    private void initCheckedStates() {
        // WidgetItem用sceneNo来标示情景，不是用sceneId。
        for (int i = 0, j = scenes.size(); i < j; i++) {
            Scene scene = scenes.get(i);
            checkedStates.put(i, false);
            for (WidgetItem widgetItem : widgetItems) {
                if (widgetItem.getSceneNo().equals(scene.getSceneNo())) {
                    checkedStates.put(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Sets the limit that reachesMaxSelect compares the number of checked scenes against.
     */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }

    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes == null ? null : scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_widget, parent, false);
            holder.sceneNameView = (TextView) convertView.findViewById(R.id.senceName_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.state_checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean checkState;
        // A position with no entry shows as unchecked.
        if (null == checkedStates.get(position)) {
            checkState = false;
        } else {
            checkState = checkedStates.get(position);
        }
        holder.checkBox.setChecked(checkState);
        holder.sceneNameView.setText(scenes.get(position).getSceneName());
        // Unchecking always succeeds. Checking goes ahead only while reachesMaxSelect is false;
        // otherwise a toast explains the limit and the state stays as it was. notifyDataSetChanged
        // then redraws, so the box matches checkedStates again, which undoes the checkbox's own
        // toggle when a check was refused.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedStates.get(position)) {
                    checkedStates.put(position, false);
                } else {
                    if (!reachesMaxSelect()) {
                        checkedStates.put(position, true);
                    } else {
                        ToastUtil.showToast(context.getString(R.string.out_widget_scene_tip));
                    }
                }
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    /**
     * Counts checked entries over keys 0 to size-1 and stops early. With maxSelect 3, two checked
     * gives false, so a third may be checked; three checked gives true.
     */
    private boolean reachesMaxSelect() {
        int size = checkedStates.size();
        int selectedNum = 0;
        for (int i = 0; i < size; i++) {
            if (checkedStates.get(i)) {
                selectedNum++;
                if (selectedNum >= maxSelect) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 选中的情景列表
     */
    public ArrayList<Scene> getSelectedScenes() {
        // Sets pic on the chosen Scene objects themselves. The value is the srcId of the account's
        // stored widget for the scene's sceneNo (as the initial checked state matches), otherwise 0.
        String uid = SessionUtil.getAccount(context);
        ArrayList<Scene> selectedSceneIds = new ArrayList<Scene>();
        // The result follows the order of the scene list, not the order in which scenes were
        // checked.
        for (int i = 0; i < scenes.size(); i++) {
            if (checkedStates.containsKey(i) && checkedStates.get(i)) {
                Scene scene = scenes.get(i);
                WidgetItem widgetItem = widgetDao.getWidgetItem(uid, scene.getSceneNo());
                if (null != widgetItem) {
                    scene.setPic(widgetItem.getSrcId());
                } else {
                    scene.setPic(0);
                }
                selectedSceneIds.add(scene);
            }
        }
        return selectedSceneIds;
    }

    class ViewHolder {
        TextView sceneNameView;
        CheckBox checkBox;
    }

}
