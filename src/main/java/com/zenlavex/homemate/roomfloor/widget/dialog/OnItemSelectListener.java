/*
 * Callback for a tap on an ActionSelectDialog option, receiving the ListView's click arguments,
 * where position indexes the option texts.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * ActionSelectDialog 中某一项被选中
 */
public interface OnItemSelectListener {
    void onItemSelect(AdapterView<?> parent, View view, int position, long id);
}
