// Stand-in for the Kookong IR code library: the air conditioner state machine a remote panel drives.
package com.hzy.tvmao;

import com.google.gson.Gson;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.IrData;

import java.util.HashMap;
import java.util.List;

public class KKACManagerV2 {
    static final int MIN_TEMP = 16;
    static final int MAX_TEMP = 30;
    static final int MODE_COUNT = 5;
    static final int FIX_DIRECTIONS = 3;
    /** exts key holding the modes a remote knows, e.g. "0,1,2" */
    static final int EXT_MODES = 1;
    /** exts key holding the up/down wind ability: FULL, ONLY_FIX or ONLY_SWING */
    static final int EXT_UD_TYPE = 2;

    private static final Gson GSON = new Gson();
    private ACStateV2 state = new ACStateV2();
    private boolean[] modes = {true, true, true, true, true};
    private ACStateV2.UDWindDirectType udType = ACStateV2.UDWindDirectType.UDDIRECT_FULL;
    private int lastFixDirect = 1;

    /** Loads the abilities of remote rid; exts may narrow the modes and wind directions. */
    public void initIRData(int rid, HashMap<Integer, String> exts, List<IrData.IrKey> keys) {
        // rid and keys are not read in this stub; only exts shapes the modes and wind abilities,
        // whereas the Kookong library builds the remote from its code data.
        modes = new boolean[]{true, true, true, true, true};
        udType = ACStateV2.UDWindDirectType.UDDIRECT_FULL;
        if (exts != null) {
            String m = exts.get(EXT_MODES);
            if (m != null && m.trim().length() > 0) {
                modes = new boolean[MODE_COUNT];
                for (String part : m.split(",")) {
                    try {
                        int i = Integer.parseInt(part.trim());
                        if (i >= 0 && i < MODE_COUNT) {
                            modes[i] = true;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            String t = exts.get(EXT_UD_TYPE);
            if (t != null) {
                try {
                    udType = ACStateV2.UDWindDirectType.valueOf("UDDIRECT_" + t.trim());
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        normalize();
    }

    /** An empty or unreadable string gives the default state (off, cool, 26). */
    public void setACStateV2FromString(String s) {
        ACStateV2 parsed = null;
        if (s != null && s.trim().length() > 0) {
            try {
                parsed = GSON.fromJson(s, ACStateV2.class);
            } catch (RuntimeException ignored) {
            }
        }
        state = parsed != null ? parsed : new ACStateV2();
        normalize();
    }

    public String getACStateV2InString() {
        return GSON.toJson(state);
    }

    ACStateV2 getState() {
        return state;
    }

    private void normalize() {
        if (state.mode < 0 || state.mode >= MODE_COUNT || !modes[state.mode]) {
            state.mode = firstMode();
        }
        state.temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, state.temp));
        state.windSpeed = Math.max(0, Math.min(3, state.windSpeed));
        if (udType == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
            state.udDirect = 0;
        } else if (udType == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX && state.udDirect == 0) {
            state.udDirect = lastFixDirect;
        }
        if (state.udDirect > 0) {
            lastFixDirect = state.udDirect;
        }
    }

    private int firstMode() {
        for (int i = 0; i < MODE_COUNT; i++) {
            if (modes[i]) {
                return i;
            }
        }
        return 0;
    }

    public int getPowerState() {
        return state.power;
    }

    public void changePowerState() {
        state.power = state.power == 0 ? 1 : 0;
    }

    public int getCurModelType() {
        return state.mode;
    }

    public boolean isContainsTargetModel(int mode) {
        return mode >= 0 && mode < MODE_COUNT && modes[mode];
    }

    public void changeACTargetModel(int mode) {
        if (isContainsTargetModel(mode)) {
            state.mode = mode;
        }
    }

    /** Steps to the next mode the remote knows. */
    public void changeACModel() {
        for (int i = 1; i <= MODE_COUNT; i++) {
            int next = (state.mode + i) % MODE_COUNT;
            if (modes[next]) {
                state.mode = next;
                return;
            }
        }
    }

    /** Temperature is set in cool, heat and dry. */
    public boolean isTempCanControl() {
        return state.mode == 0 || state.mode == 1 || state.mode == 4;
    }

    public int getCurTemp() {
        return state.temp;
    }

    /**
     * The range is fixed at 16 to 30 here for every remote and mode, whereas the library takes it
     * from the loaded remote's data.
     */
    public int getMinTemp() {
        return MIN_TEMP;
    }

    public int getMaxTemp() {
        return MAX_TEMP;
    }

    public void increaseTmp() {
        setTargetTemp(state.temp + 1);
    }

    public void decreaseTmp() {
        setTargetTemp(state.temp - 1);
    }

    public void setTargetTemp(int temp) {
        if (isTempCanControl()) {
            state.temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, temp));
        }
    }

    /** Dry mode runs at a fixed wind speed. */
    public boolean isWindSpeedCanControl() {
        return state.mode != 4;
    }

    public int getCurWindSpeed() {
        return state.windSpeed;
    }

    public void changeWindSpeed() {
        if (isWindSpeedCanControl()) {
            state.windSpeed = (state.windSpeed + 1) % 4;
        }
    }

    public void setTargetWindSpeed(int speed) {
        if (isWindSpeedCanControl() && speed >= 0 && speed <= 3) {
            state.windSpeed = speed;
        }
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return udType;
    }

    public int getCurUDDirect() {
        return state.udDirect;
    }

    public void setTargetUDWindDirect(int direct) {
        if (direct >= 0 && direct <= FIX_DIRECTIONS) {
            state.udDirect = direct;
            normalize();
        }
    }

    /** FIX steps through the fixed directions, SWING toggles swing and the last fixed direction. */
    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        if (key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX) {
            if (udType == ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING) {
                return;
            }
            state.udDirect = state.udDirect == 0 ? lastFixDirect : state.udDirect % FIX_DIRECTIONS + 1;
        } else {
            if (udType != ACStateV2.UDWindDirectType.UDDIRECT_FULL) {
                return;
            }
            state.udDirect = state.udDirect == 0 ? lastFixDirect : 0;
        }
        normalize();
    }

    /** The library keeps nothing per screen, so a panel coming back needs no reload. */
    public void onResume() {
    }

    public void onPause() {
    }
}
