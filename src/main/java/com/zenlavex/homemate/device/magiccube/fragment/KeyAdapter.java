/*
 * Feeds a grid of IR key buttons, one per key kept at construction, each carrying its key id,
 * label and, when it has a pulse string, an IrSignal built from the shared frequency. Taps on
 * matched keys go to the callback; setAction and setActionMode change which key draws as selected
 * and redraw the grid.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.data.IrSignal;
import com.zenlavex.homemate.device.magiccube.listener.ACControlCallback;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键型遥控器的按键网格：每个红外键一个 IrKeyButton，点击已匹配的键交给 ACControlCallback；
 * 动作模式下，动作里保存的键显示为选中
 */
public class KeyAdapter extends BaseAdapter {
    private final Context context;
    private final List<IrData.IrKey> keys = new ArrayList<>();
    private final int frequency;
    private final ACControlCallback callback;
    private Action action;
    private boolean actionMode;

    /**
     * @param showUnmatched 为 false 时不显示没有红外码的键
     */
    public KeyAdapter(Context context, ArrayList<IrData.IrKey> keys, int frequency, ACControlCallback callback, boolean showUnmatched) {
        this.context = context;
        this.frequency = frequency;
        this.callback = callback;
        for (IrData.IrKey key : keys) {
            // A key counts as matched when its pulse string is non-null and non-empty; getView
            // repeats the same test.
            if (showUnmatched || (key.pulse != null && key.pulse.length() > 0)) {
                this.keys.add(key);
            }
        }
    }

    public void setAction(Action action) {
        this.action = action;
        notifyDataSetChanged();
    }

    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public IrData.IrKey getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The key's fid serves as the row id rather than the position.
        return keys.get(position).fid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IrKeyButton button = convertView instanceof IrKeyButton ? (IrKeyButton) convertView : new IrKeyButton(context);
        if (convertView == null) {
            button.setGravity(Gravity.CENTER);
            // Fixed row height of 56dp; size and gravity are set only on a newly made button.
            button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
        }
        IrData.IrKey key = keys.get(position);
        boolean matched = key.pulse != null && key.pulse.length() > 0;
        button.setText(key.fname);
        button.setFid(key.fid);
        button.setMatched(matched);
        button.setControlData(matched ? new IrSignal(frequency, key.pulse) : null);
        // Selected only when action mode is on, an action is set and its value1 equals this key's
        // fid; outside action mode no key is selected.
        button.setSelected(actionMode && action != null && action.getValue1() == key.fid);
        // A new listener replaces the old one on every bind; it reads the button's own matched
        // flag, so unmatched keys and a null callback do nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrKeyButton b = (IrKeyButton) v;
                if (b.isMatched() && callback != null) {
                    callback.onControl(b);
                }
            }
        });
        return button;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 56dp at density 1.33 is 74.48,
        // giving 74.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
