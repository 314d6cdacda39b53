/*
 * Backs a ListView of bound actions, each row showing the action's item name, its delay time and a
 * description built from its command values. Rows are recycled through a holder kept in the view
 * tag. One shared click listener handles delete, time and action taps. setActions swaps the list
 * and asks the list view to redraw.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.BindAction;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import java.util.List;

public class BindActionAdapter extends BaseAdapter {
    private static final String TAG = "b";

    private Context context;

    private List<BindAction> actions;

    private LayoutInflater inflater;
    private final View.OnClickListener clickListener;

    private final String emptyRoomText;

    /**
     * Observable.unregisterObserver throws on a null observer, so a null is ignored here rather
     * than passed to BaseAdapter.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public BindActionAdapter(Context context, List<BindAction> actions, View.OnClickListener clickListener) {
        this.actions = actions;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
        emptyRoomText = context.getString(R.string.device_manage_room_not_set);
        this.context = context;
    }

    public void setActions(List<BindAction> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actions == null ? 0 : actions.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; a null list also returns
        // null.
        if (actions == null || position >= actions.size()) {
            return null;
        }
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        // Inflation and the findViewById lookups run only for new rows; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_action_item, parent, false);
            holder = new RowViewHolder();
            holder.locationText = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.ivDelete);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.actionText = (TextView) convertView.findViewById(R.id.tvAction);
            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind because recycled rows can come from any
        // position. It receives the tapped child view, not the row.
        holder.deleteButton.setOnClickListener(clickListener);
        holder.timeText.setOnClickListener(clickListener);
        holder.actionText.setOnClickListener(clickListener);

        BindAction action = actions.get(position);
        holder.locationText.setText(action.getItemName());
        holder.timeText.setText(action.getDelayTime());
        holder.actionText.setText(ActionDescriptionUtil.getActionNameByParams(context, action.getCommand(),
                action.getValue1(),
                action.getValue2(),
                action.getValue3(),
                action.getValue4(),
                action.getDeviceId(),
                action.getActionType(),
                action.getThemeId()));
        // The BindAction is stored under tag_device on the row view, next to the holder in the
        // default tag, so the row can be mapped back to its action.
        convertView.setTag(R.id.tag_device, action);
        return convertView;
    }

    private class RowViewHolder {
        TextView locationText;
        ImageView deleteButton;
        TextView timeText;
        TextView actionText;
    }
}
