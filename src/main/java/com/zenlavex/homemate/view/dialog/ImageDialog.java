/*
 * Builds a dialog entirely in code: a white rounded card stacking a title, an image, content text
 * and one button. The texts and image resource come from the arguments Bundle that newInstance
 * fills. Layout options and the two listeners are plain fields that must be set before the dialog
 * is created, since onCreateDialog reads them once. The button calls the click listener if one is
 * set and otherwise dismisses. Dismissal is forwarded to the dismiss listener.
 */
package com.zenlavex.homemate.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.skin.theme.ThemeManager;

/**
 * 带图片的说明框：标题、图片、说明文字和一个按钮
 */
public class ImageDialog extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_BUTTON = "button";

    /**
     * Percent of screen width; 1080 px at 80 gives a window 864 px wide.
     */
    private int widthPercent = 80;
    /**
     * 0 by default, which leaves the window height to the content.
     */
    private int heightPercent;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private int contentGravity = Gravity.START;
    private int titleVisibility = View.VISIBLE;
    private View.OnClickListener onClickListener;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Values go in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment; fields set through the setters are not stored there.
     */
    public static ImageDialog newInstance(String title, int imageRes, String content, String buttonText) {
        ImageDialog dialog = new ImageDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_IMAGE, imageRes);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_BUTTON, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setWidthPercent(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    /** 1-100 时按屏幕高度的百分比，否则按内容高度 */
    public void setHeightPercent(int heightPercent) {
        this.heightPercent = heightPercent;
    }

    public void setImgScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    public void setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
    }

    /** 按钮点击（不会自动关闭） */
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty Bundle, so a fragment created without newInstance still builds,
        // with empty texts and no image.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 16 dp in pixels, used as padding and as the gap around the content text, and halved as
        // the corner radius.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setText(args.getString(KEY_TITLE));
        // An empty title is hidden only while the requested visibility is VISIBLE; any other
        // requested visibility is applied as given.
        title.setVisibility(TextUtils.isEmpty(args.getString(KEY_TITLE)) && titleVisibility == View.VISIBLE ? View.GONE : titleVisibility);
        root.addView(title);
        ImageView image = new ImageView(getActivity());
        image.setScaleType(scaleType);
        // A resource id of 0, what getInt returns when the key is absent, leaves the image empty.
        if (args.getInt(KEY_IMAGE) > 0) {
            image.setImageResource(args.getInt(KEY_IMAGE));
        }
        // With a positive heightPercent the image gets 0 height and weight 1, so it fills whatever
        // height the window leaves after the title, text and button.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightPercent > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, heightPercent > 0 ? 1f : 0f));
        TextView content = new TextView(getActivity());
        content.setGravity(contentGravity);
        content.setPadding(0, pad, 0, pad);
        content.setText(args.getString(KEY_CONTENT));
        root.addView(content);
        Button button = new Button(getActivity());
        button.setText(args.getString(KEY_BUTTON));
        button.setBackground(ThemeManager.getInstance().getButtonBackground(getActivity()));
        button.setTextColor(ThemeManager.getInstance().getButtonTextColor(getActivity()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom listener replaces the dismiss, so it must close the dialog itself if it
                // should close.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(button);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Touches outside the card close the dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded white card visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Example: 50 on a 1920-px-tall screen gives 960 px; 0 or anything above 100 falls
            // back to WRAP_CONTENT.
            int height = heightPercent > 0 && heightPercent <= 100 ? dm.heightPixels * heightPercent / 100
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(dm.widthPixels * widthPercent / 100, height);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs the fragment's own dismiss handling first, then passes the same DialogInterface to
        // the listener.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
