/*
 * Draws a strip of 27 labels, A–Z then '#', spread evenly over the view's height, and maps each
 * touch's Y position to one of them. While a finger is down the strip gets a faint dark
 * background. Each time the touched label changes, the strip highlights it, reports it to the
 * listener and shows it in the optional TextView. Lifting or cancelling clears the highlight and
 * hides that TextView.
 */
package com.zenlavex.homemate.view.custom.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引 A-Z、#。按住滑动时通知当前字母，并在 setTextView 给的文字框里放大显示。
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted label, or -1 when no finger is down; touch handling compares
     * against it so the listener fires once per label change, not on every move.
     */
    private int choose = -1;
    private TextView letterView;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal slice; on a 540-pixel tall view each slice is 20 px.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
            paint.setFakeBoldText(i == choose);
            // Subtracting half of descent plus ascent (ascent is negative) lowers the baseline so
            // the glyphs are vertically centred in their slice instead of resting on its midline.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slice arithmetic in reverse: with height 540, Y=100 gives 100/540*27 = 5 after
        // truncation, the label "F"; a Y beyond the view can give an index outside 0..26, which
        // the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(0x00000000);
                if (letterView != null) {
                    letterView.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(0x22000000);
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (letterView != null) {
                        letterView.setText(LETTERS[index]);
                        letterView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture, moves and the final up,
        // coming to this view.
        return true;
    }
}
