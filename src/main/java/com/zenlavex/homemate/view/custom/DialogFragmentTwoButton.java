/*
 * A DialogFragment that builds an AlertDialog with a title, a message and two buttons, from
 * strings set before it is shown. The strings are written to the saved state and read back in
 * onCreateDialog, so they survive recreation. The listener is not saved; after recreation it is
 * taken from the hosting activity if that activity implements the callback interface. Button
 * clicks are wired in the show listener, which replaces the AlertDialog's own close-on-click
 * handling.
 */
package com.zenlavex.homemate.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * 标题、内容和左右两个按钮的对话框（DialogFragment，旋转屏幕后保留）
 */
public class DialogFragmentTwoButton extends DialogFragment {
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    /**
     * Not kept in the saved state; after recreation this is null unless onCreateDialog restores it
     * from the activity.
     */
    private OnTwoButtonClickListener listener;

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_LEFT_TEXT = "left_text";
    private static final String KEY_RIGHT_TEXT = "right_text";

    public interface OnTwoButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftButtonText(String text) {
        leftText = text;
    }

    public void setRightButtonText(String text) {
        rightText = text;
    }

    public void setOnTwoButtonClickListener(OnTwoButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_CONTENT, content);
        outState.putString(KEY_LEFT_TEXT, leftText);
        outState.putString(KEY_RIGHT_TEXT, rightText);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            content = savedInstanceState.getString(KEY_CONTENT);
            leftText = savedInstanceState.getString(KEY_LEFT_TEXT);
            rightText = savedInstanceState.getString(KEY_RIGHT_TEXT);
            // Only an activity that implements the interface can be reattached; otherwise both
            // buttons just dismiss the dialog.
            if (listener == null && getActivity() instanceof OnTwoButtonClickListener) {
                listener = (OnTwoButtonClickListener) getActivity();
            }
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .create();
        // getButton returns the buttons only after the dialog is shown, so the handlers are set
        // here. Setting them on the button views replaces the builder's handler, so the dialog no
        // longer closes by itself; a listener that wants it closed must dismiss it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, the button falls back to closing the dialog.
                        if (listener != null) {
                            listener.onLeftButtonClick(v);
                        } else {
                            dismiss();
                        }
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRightButtonClick(v);
                        } else {
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
