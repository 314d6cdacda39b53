/*
 * Base for adapter-backed views with one selected position. Subclasses supply the adapter, the
 * selection setter and the selected child view. This class stores the position, resolves
 * getSelectedItem through the adapter, and turns a change into listener calls when a subclass
 * invokes fireSelected.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由适配器提供子项、有一个选中项的控件
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {
    /**
     * Selected adapter position, -1 for none; subclasses write it directly and then call
     * fireSelected.
     */
    protected int selectedPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    /** 选中项对应的子视图，没有时为 null */
    protected abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public Object getSelectedItem() {
        T adapter = getAdapter();
        // A position outside 0..getCount()-1, including -1 or one left over after the adapter
        // shrank, yields null instead of reaching getItem.
        if (adapter == null || selectedPosition < 0 || selectedPosition >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(selectedPosition);
    }

    /** 选中项变化后由子类调用 */
    protected void fireSelected() {
        if (onItemSelectedListener == null) {
            return;
        }
        T adapter = getAdapter();
        // The same range test picks the callback: no adapter or an out-of-range position reports
        // onNothingSelected, otherwise onItemSelected gets the adapter's id for that position.
        if (adapter == null || selectedPosition < 0 || selectedPosition >= adapter.getCount()) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            onItemSelectedListener.onItemSelected(this, getSelectedView(), selectedPosition, adapter.getItemId(selectedPosition));
        }
    }
}
