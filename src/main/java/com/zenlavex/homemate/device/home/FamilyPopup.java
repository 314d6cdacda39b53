/*
 * Popup list on the home screen for switching family, acting as its own list adapter and item
 * click handler. The constructor inflates the layout, binds the list and builds a focusable,
 * full-width popup that a touch outside dismisses. updateData replaces the families with a copy
 * and a fallback selected position. showAt records the current family id, which then takes
 * precedence over that position when marking the checked row, and shows the popup at the top of
 * the window.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页切换家庭的弹出列表。每一项的 tag R.id.tag_family 保存对应的家庭。
 */
public class FamilyPopup extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final View messageHint;
    private List<Family> families = new ArrayList<>();
    /**
     * Decides the checked row only while no current family id is known.
     */
    private int selectedPosition;
    /**
     * Set by showAt. When non-null, the checked row is chosen by id instead of selectedPosition.
     */
    private String currentFamilyId;
    private OnFamilyClickListener listener;

    public interface OnFamilyClickListener {
        void onFamilyClick(View v, int position);
    }

    public FamilyPopup(Activity activity, List<Family> families, int selectedPosition) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_family_list, null);
        messageHint = content.findViewById(R.id.familyMessageHint);
        ListView listView = (ListView) content.findViewById(R.id.familyListView);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches to dismiss the popup on older platform
        // versions. A transparent one adds no visible frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        updateData(families, selectedPosition);
    }

    public void setOnFamilyClickListener(OnFamilyClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<Family> families, int selectedPosition) {
        // Copies the list, so later changes to the caller's list do not alter the rows without a
        // notify.
        this.families = families == null ? new ArrayList<Family>() : new ArrayList<>(families);
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public Family getFamilyAt(int position) {
        // Bounds-checked, returning null for out-of-range positions, unlike getItem, which indexes
        // directly.
        return position >= 0 && position < families.size() ? families.get(position) : null;
    }

    /**
     * 在标题栏下方显示，勾选当前家庭；hasMessage 为 true 时提示其它家庭有新消息
     */
    public void showAt(Family currentFamily, boolean hasMessage) {
        currentFamilyId = currentFamily != null ? currentFamily.getFamilyId() : null;
        messageHint.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
        // Skipping a finishing activity avoids showing a window on it. The isShowing check makes
        // repeated calls only refresh the rows.
        if (!activity.isFinishing() && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Family getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given. Rows always come from the platform single-choice
        // layout, so the cast holds.
        CheckedTextView item = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        Family family = families.get(position);
        item.setText(family.getFamilyName());
        // Example: with currentFamilyId null and selectedPosition 2, only row 2 is checked. After
        // showAt with a family, the row with the same id is checked whatever selectedPosition is.
        boolean current = currentFamilyId != null ? StringUtil2.isEqual(currentFamilyId, family.getFamilyId())
                : position == selectedPosition;
        item.setChecked(current);
        item.setTag(R.id.tag_family, family);
        return item;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the listener runs, so the popup is closed whatever the listener then
        // does.
        dismiss();
        if (listener != null) {
            listener.onFamilyClick(view, position);
        }
    }
}
