/*
 * A centred, clickable TextView that carries per-key data for a code-library remote: the matched
 * IrSignal, the key id fid, and a matched flag that also sets its opacity.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenlavex.homemate.data.IrSignal;

/**
 * 遥控器上的一个键：记着码库里匹配到的红外信号与按键 id（fid）。没有匹配到（不支持）的键显示为半透明。
 */
public class IrKeyButton extends TextView {
    /**
     * Starts true with alpha untouched, so a key counts as matched until setMatched(false) fades
     * it to 0.4.
     */
    private boolean matched = true;
    private IrSignal controlData;
    private int fid;

    public IrKeyButton(Context context) {
        this(context, null);
    }

    public IrKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
        setAlpha(matched ? 1f : 0.4f);
    }

    public boolean isMatched() {
        return matched;
    }

    public void setControlData(IrSignal controlData) {
        this.controlData = controlData;
    }

    public IrSignal getControlData() {
        return controlData;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFid() {
        return fid;
    }
}
