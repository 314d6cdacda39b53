/*
 * Draws a three-step level meter: three equal bars along the bottom two-sevenths of the view, with
 * a text label centred above them. The view holds a two-entry levelArray. Entry 0 is parsed as the
 * number of filled bars, and entry 1 is the label. init sets a default level of "2". setProgress
 * swaps in the array from LightLevelUtil and invalidates, so onDraw repaints from that array.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.util.DimensionUtil;
import com.zenlavex.homemate.util.LightLevelUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreeLevelView extends View {

    private int levelTextSize;
    private int levelTextColor;
    private Paint paint;
    private float width;
    private float height;
    private int levleCount = 3;
    private String[] levelArray;
    /**
     * Holds exactly three colours, added in order by init; index i is the fill colour of bar i.
     */
    private List<Integer> colorList = new ArrayList<Integer>(levleCount);
    private int levelPadding;
    private int borderColor;
    private int borderWidth;
    private Context context;

    public ThreeLevelView(Context context) {
        super(context);
        init(context);
    }

    public ThreeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        levelPadding = DimensionUtil.dpToPx(context, 10);
        paint = new Paint();
        paint.setAntiAlias(true);
        levelArray = new String[]{"2", context.getResources().getString(R.string.light_level2)};
        borderWidth = DimensionUtil.dpToPx(context, 1);
        levelTextSize = DimensionUtil.spToPx(context, 18);
        levelTextColor = context.getResources().getColor(R.color.black);
        borderColor = context.getResources().getColor(R.color.gray_white_simple);
        colorList.add(context.getResources().getColor(R.color.yellow_simple));
        colorList.add(context.getResources().getColor(R.color.yellow_middle));
        colorList.add(context.getResources().getColor(R.color.yellow_high));
    }

    public void setProgress(int valueLevel) {
        levelArray = LightLevelUtil.getLevelArray(context, valueLevel);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read again whenever it differs from the cached one, so a later resize is picked up.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
        }

        // Before layout the size is zero, so nothing is drawn.
        if (width == 0 || height == 0) {
            return;
        }

        // Example: width 300 px and padding 30 px give (300 - 2*30) / 3 = 80, so bar 1 spans x 110
        // to 190.
        float levelWidth = (width - (levleCount - 1) * levelPadding) / levleCount;

        //绘制各等级矩形
        for (int i = 0; i < levleCount; i++) {
            // The first entry must parse as an integer, or parseInt throws here. With "2", bars 0
            // and 1 are filled and bar 2 is outlined. A value of 3 or more fills every bar, and 0
            // or less fills none.
            if (i < Integer.parseInt(levelArray[0])) {
                paint.setColor(colorList.get(i));
                paint.setStyle(Paint.Style.FILL);
            } else {
                // Stroke width matters only for the outlined bars; the filled branch ignores it.
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawRect(i * levelWidth + i * levelPadding, height * 5 / 7, (i + 1) * levelWidth + i * levelPadding, height, paint);
        }

        //绘制当前等级文本
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(levelTextSize);
        paint.setColor(levelTextColor);
        float textWidth = paint.measureText(levelArray[1]);
        // Used as the text baseline, at 2/7 of the height.
        float textHeight = 2f / 7 * height;
        canvas.drawText(levelArray[1], width / 2 - textWidth / 2, textHeight, paint);
    }
}
