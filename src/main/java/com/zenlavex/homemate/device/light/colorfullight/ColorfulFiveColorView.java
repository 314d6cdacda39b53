/*
 * Row of five color swatches whose values are stored per device and per slot in LightCache.
 * Callers hand in the current light state through setData or setDataWithTemperature, which copies
 * the state's fields and repaints every swatch from the cache. A long press stores that current
 * state into the pressed slot. A tap reads the slot back into a new ColorfulLightData and passes
 * it to the OnFiveColorClickListener. The mode field chooses between the color set (0) and the
 * temperature set (1), for storage and for defaults.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.cache.LightCache;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.view.custom.ColorfulLightTemperatureView;
import com.zenlavex.homemate.view.custom.RoundImageView;

public class ColorfulFiveColorView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private RoundImageView colorImageView1;
    private RoundImageView colorImageView2;
    private RoundImageView colorImageView3;
    private RoundImageView colorImageView4;
    private RoundImageView colorImageView5;
    private LinearLayout colorLayout;

    private Context context;
    private String deviceId;
    /**
     * Snapshot of the last ColorfulLightData passed to setData. Long presses write these values
     * into a slot, and mode also selects which cache set getColor and selectColor read.
     */
    private int pixelColor;
    private int colorValue;
    private int colorLevel;
    private int temperatureValue;
    private int brightness;
    private int mode;
    /**
     * Only set by setDataWithTemperature; getColor needs it to draw temperature defaults in mode
     * 1.
     */
    private ColorfulLightTemperatureView temperatureView;
    private ColorfulLightData colorfulLightData;
    /**
     * When true, long presses leave the cache and swatches unchanged; taps still report colors.
     */
    private boolean readOnly;

    public interface OnFiveColorClickListener {
        void onColorClick(ColorfulLightData lightData);
    }

    private OnFiveColorClickListener clickListener;

    public ColorfulFiveColorView(Context context) {
        super(context);
        init(context, null);
    }

    public ColorfulFiveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorfulFiveColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated with attachToRoot true, so the swatches become children of this layout and
        // findViewById in bindViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_colorful_five_color, this, true);
        bindViews();
    }


    private void bindViews() {
        this.colorImageView1 = (RoundImageView) findViewById(R.id.customColorImageView1);
        this.colorImageView2 = (RoundImageView) findViewById(R.id.customColorImageViewView2);
        this.colorImageView3 = (RoundImageView) findViewById(R.id.customColorImageView3);
        this.colorImageView4 = (RoundImageView) findViewById(R.id.customColorImageView4);
        this.colorImageView5 = (RoundImageView) findViewById(R.id.customColorImageView5);
        this.colorLayout = (LinearLayout) findViewById(R.id.customColorLinearLayout);
        colorLayout.setVisibility(View.VISIBLE);
        this.colorImageView1.setOnClickListener(this);
        this.colorImageView2.setOnClickListener(this);
        this.colorImageView3.setOnClickListener(this);
        this.colorImageView4.setOnClickListener(this);
        this.colorImageView5.setOnClickListener(this);
        this.colorImageView1.setOnLongClickListener(this);
        this.colorImageView2.setOnLongClickListener(this);
        this.colorImageView3.setOnLongClickListener(this);
        this.colorImageView4.setOnLongClickListener(this);
        this.colorImageView5.setOnLongClickListener(this);
    }

    /**
     * Disables the container and each swatch separately, because disabling a parent view does not
     * disable its children's click handling.
     */
    public void setEnable(boolean isEnable) {
        colorLayout.setEnabled(isEnable);
        colorImageView1.setEnabled(isEnable);
        colorImageView2.setEnabled(isEnable);
        colorImageView3.setEnabled(isEnable);
        colorImageView4.setEnabled(isEnable);
        colorImageView5.setEnabled(isEnable);
    }

    /**
     * Repaints slots 1 to 5 using the deviceId and mode last set by setData.
     */
    public void refreshColors() {
        colorImageView1.setBackgroundColor(getColor(1));
        colorImageView2.setBackgroundColor(getColor(2));
        colorImageView3.setBackgroundColor(getColor(3));
        colorImageView4.setBackgroundColor(getColor(4));
        colorImageView5.setBackgroundColor(getColor(5));

    }

    // Falls back to a default color (and stores it) when nothing is saved for this slot yet
    private int getColor(int index) {
        // A stored value of 0 means the slot is empty; a real pixel color of 0 cannot be told
        // apart from that and is treated as empty.
        int pixelValue = LightCache.getPixelColor(context, deviceId, index, mode);
        int color = 0;
        // Example: slot 3 in mode 0 with nothing stored gets color value 155 and level 20, and its
        // pixel comes from ColorStateStore.computeColor(20, 155). Level and value are saved, but
        // the pixel color is not, so it is recomputed on each read until a long press saves one.
        if (pixelValue == 0 && mode == 0) {
            switch (index) {
                case 1:
                    color = 229;
                    break;
                case 2:
                    color = 205;
                    break;
                case 3:
                    color = 155;
                    break;
                case 4:
                    color = 110;
                    break;
                case 5:
                    color = 41;
                    break;
                default:
                    break;
            }
            pixelValue = ColorStateStore.computeColor(20, color);
            LightCache.saveColorLevel(context, deviceId, index, 20);
            LightCache.saveColorValue(context, deviceId, index, color);

        } else if (pixelValue == 0 && mode == 1) {
            // Slot 1 and any unmatched index keep 2200, while slots 2 to 5 rise to 6900. The
            // temperature and a brightness of 0 are saved; the pixel color is not.
            int colorTemp = 2200;
            switch (index) {
                case 2:
                    colorTemp = 2500;
                    break;
                case 3:
                    colorTemp = 4300;
                    break;
                case 4:
                    colorTemp = 6100;
                    break;
                case 5:
                    colorTemp = 6900;
                    break;
                default:
                    break;
            }
            // Converts the temperature to a displayable color through the view supplied by
            // setDataWithTemperature.
            pixelValue = temperatureView.getTemperatureColor(colorTemp);
            LightCache.saveTemperature(context, deviceId, index, colorTemp);
            LightCache.saveBrightness(context, deviceId, index, 0);
        }

        // Non-zero cached values, and zero values in any mode other than 0 or 1, are returned
        // unchanged.
        return pixelValue;
    }

    public void setData(String deviceId, ColorfulLightData colorfulLightData, boolean readOnly) {
        this.deviceId = deviceId;
        this.readOnly = readOnly;
        // Logs the previous state, since the assignment comes after this line.
        AppLogger.getInstance().debug("mColorfulLightData = " + this.colorfulLightData);
        this.colorfulLightData = colorfulLightData;
        // A null state leaves the fields from the previous call in place, yet the swatches are
        // still repainted.
        if (this.colorfulLightData != null) {
            pixelColor = this.colorfulLightData.getPixelColor();
            colorValue = this.colorfulLightData.getColorValue();
            colorLevel = this.colorfulLightData.getColorLevel();
            temperatureValue = this.colorfulLightData.getTemperature();
            brightness = this.colorfulLightData.getBrightness();
            mode = this.colorfulLightData.getMode();
        }
        refreshColors();
    }

    /**
     * The temperature view must be stored before setData, because setData repaints and getColor
     * may need the view.
     */
    public void setDataWithTemperature(String deviceId, ColorfulLightData colorfulLightData, ColorfulLightTemperatureView temperatureView, boolean readOnly) {
        this.temperatureView = temperatureView;
        setData(deviceId, colorfulLightData, readOnly);
    }


    @Override
    public boolean onLongClick(View v) {

        // Maps each swatch id to slot 1 to 5. Other ids are ignored, but returning true still
        // consumes the press, so onClick does not also fire.
        switch (v.getId()) {
            case R.id.customColorImageView1:
                applyColor(1, colorImageView1);
                break;
            case R.id.customColorImageViewView2:
                applyColor(2, colorImageView2);
                break;
            case R.id.customColorImageView3:
                applyColor(3, colorImageView3);
                break;
            case R.id.customColorImageView4:
                applyColor(4, colorImageView4);
                break;
            case R.id.customColorImageView5:
                applyColor(5, colorImageView5);
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.customColorImageView1:
                selectColor(1);
                break;
            case R.id.customColorImageViewView2:
                selectColor(2);
                break;
            case R.id.customColorImageView3:
                selectColor(3);
                break;
            case R.id.customColorImageView4:
                selectColor(4);
                break;
            case R.id.customColorImageView5:
                selectColor(5);
                break;
        }
    }

    /**
     * Writes the pixel color to the slot for the current mode, then that mode's companion values:
     * level and value for color, or temperature and brightness for temperature.
     */
    private void applyColor(int index, View view) {
        AppLogger.getInstance().debug("pixelColor = " + pixelColor);
        if (!readOnly) {
            // 保存数据
            LightCache.savePixelColor(context, deviceId, index, pixelColor, mode);
            view.setBackgroundColor(pixelColor);
            if (mode == 0) {

                LightCache.saveColorLevel(context, deviceId, index, colorLevel);
                LightCache.saveColorValue(context, deviceId, index, colorValue);
            } else {
                LightCache.saveTemperature(context, deviceId, index, temperatureValue);
                LightCache.saveBrightness(context, deviceId, index, brightness);
            }
        }

    }

    /**
     * Builds fresh data from the slot: color level and value in mode 0, temperature otherwise;
     * brightness and mode are left unset. The pixel is read straight from the cache, so an empty
     * slot reports 0 even though refreshColors shows a default for it.
     */
    private void selectColor(int index) {
        ColorfulLightData lightData = new ColorfulLightData();
        if (mode == 0) {
            lightData.setColorLevel(LightCache.getColorLevel(context, deviceId, index));
            lightData.setColorValue(LightCache.getColorValue(context, deviceId, index));
        } else {
            lightData.setTemperature(LightCache.getTemperature(context, deviceId, index));
        }
        lightData.setPixelColor(LightCache.getPixelColor(context, deviceId, index, mode));
        // With no listener set, a tap has no effect.
        if (clickListener != null) {
            clickListener.onColorClick(lightData);
        }

    }

    public void setOnClickFiveColorListener(OnFiveColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Re-applies the same click and long-click handlers that bindViews set, skipping any swatch
     * that was not found.
     */
    public void registerListeners() {
        if (colorImageView1 != null) {
            colorImageView1.setOnClickListener(this);
            colorImageView1.setOnLongClickListener(this);
        }
        if (colorImageView2 != null) {
            colorImageView2.setOnClickListener(this);
            colorImageView2.setOnLongClickListener(this);
        }

        if (colorImageView3 != null) {
            colorImageView3.setOnClickListener(this);
            colorImageView3.setOnLongClickListener(this);
        }
        if (colorImageView4 != null) {
            colorImageView4.setOnClickListener(this);
            colorImageView4.setOnLongClickListener(this);
        }
        if (colorImageView5 != null) {
            colorImageView5.setOnClickListener(this);
            colorImageView5.setOnLongClickListener(this);
        }
    }


}
