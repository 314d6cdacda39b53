/*
 * Backs a multiple-choice room list for batch adding. Each row tap toggles that room in a
 * selection list, redraws the rows and recolors the navigation bar's right text: gray with nothing
 * selected, the theme color otherwise.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量添加房间：可多选的房间列表，有选中时导航栏右侧文字可用
 */
public class RoomListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Room> rooms;
    private final List<Room> selectedRooms = new ArrayList<Room>();
    private final NavigationBar navigationBar;

    public RoomListAdapter(Context context, List<Room> rooms, NavigationBar navigationBar) {
        this.inflater = LayoutInflater.from(context);
        // A non-null list is kept by reference, not copied, so later changes to the caller's list
        // show up after notifyDataSetChanged; null becomes an empty list.
        this.rooms = rooms == null ? new ArrayList<Room>() : rooms;
        this.navigationBar = navigationBar;
        // Called here so the bar starts gray before any row is tapped.
        updateNavigationBar();
    }

    public List<Room> getSelectedRooms() {
        // Returns a copy, so callers cannot change the adapter's selection through it.
        return new ArrayList<Room>(selectedRooms);
    }

    public void clearSelection() {
        selectedRooms.clear();
        updateNavigationBar();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Room getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final Room room = rooms.get(position);
        view.setText(room.getRoomName());
        view.setChecked(selectedRooms.contains(room));
        // The listener is replaced on every bind, so a recycled row toggles the room it currently
        // shows rather than the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When remove returns false the room was not selected, so it is added; a room that
                // was selected is removed instead.
                if (!selectedRooms.remove(room)) {
                    selectedRooms.add(room);
                }
                updateNavigationBar();
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private void updateNavigationBar() {
        if (navigationBar != null) {
            navigationBar.setRightTextColor(selectedRooms.isEmpty() ? Color.GRAY : ThemeManager.getInstance().getThemeColor());
        }
    }
}
