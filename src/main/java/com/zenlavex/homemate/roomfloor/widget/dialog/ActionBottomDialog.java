/*
 * Collects action items and shows their texts as a plain AlertDialog list with a cancel button.
 * Tapping an entry hands the matching ActionItem to the listener. Items must be added before
 * openDialog, because the text array is built at that call.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作选项对话框
 */
public class ActionBottomDialog {
    private final Activity activity;
    private final List<ActionItem> items = new ArrayList<ActionItem>();
    private ActionItemListener listener;
    private AlertDialog dialog;

    public ActionBottomDialog(Activity activity) {
        this.activity = activity;
    }

    public void addItem(ActionItem item) {
        items.add(item);
    }

    public void setOnItemClickListener(ActionItemListener listener) {
        this.listener = listener;
    }

    public void openDialog() {
        // A finishing activity can no longer host a dialog window, so nothing is built or shown
        // and the dialog field keeps its old value.
        if (activity.isFinishing()) {
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        // Each call builds a fresh dialog and overwrites the field.
        dialog = new AlertDialog.Builder(activity).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // The index of the tapped entry is used to read the live item list, which
                    // lines up with the texts as long as items are not changed while the dialog is
                    // open.
                    listener.onItemClick(items.get(which));
                }
            }
        }).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    public boolean isShowingDialog() {
        // False until the first successful openDialog.
        return dialog != null && dialog.isShowing();
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class ActionItem {
        public final int id;
        public final String text;

        public ActionItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public interface ActionItemListener {
        void onItemClick(ActionItem actionItem);
    }
}
