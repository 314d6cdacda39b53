/*
 * Builds the list options and wheel data for sensor conditions, and converts between stored
 * conditions and wheel positions. getActions and getSelectedAction map a condition type to its
 * list options and pick the option whose value/status pairs exactly match the existing conditions.
 * For each sensor, get*Items builds the right wheel, get*Value turns a right-wheel index into a
 * value, and get*Index turns a condition back into a clamped index. The left wheel order (exceed,
 * then under) must stay in step with getCompareIndex and getLightValue.
 */
package com.zenlavex.homemate.smartscene.manager.condition;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 传感器条件（温度8、湿度7、PM2.5 33、CO2 34、光照19/20）的选项和滚轮数据。
 * 左滚轮是比较方式：第0项高于（状态3），第1项低于（状态4）；右滚轮是数值。
 */
public class SceneConditionHelper {
    private static final int STATUS_EXCEED = 3;
    private static final int STATUS_UNDER = 4;
    private static final int TEMP_MIN = -10;
    private static final int TEMP_MAX = 50;
    private static final int TEMP_DEFAULT = 26;
    private static final int HUM_STEP = 5;
    private static final int HUM_DEFAULT = 60;
    private static final int PM_STEP = 5;
    private static final int PM_MAX = 500;
    private static final int PM_DEFAULT = 75;
    private static final int CO2_MIN = 400;
    private static final int CO2_STEP = 100;
    private static final int CO2_MAX = 5000;
    private static final int CO2_DEFAULT = 1000;
    /**
     * 光照：低于时可选的值、高于时可选的值
     */
    private static final int[] LIGHT_UNDER = {50, 100, 200, 500};
    private static final int[] LIGHT_EXCEED = {100, 200, 500, 1000};
    /**
     * 列表选项：53-56温度，57-60湿度，61-64 PM2.5，65-67 CO2；56/60/64/67为自定义（滚轮）
     */
    private static final int[][] ACTIONS = {{8, 53, 54, 55, 56}, {7, 57, 58, 59, 60}, {33, 61, 62, 63, 64}, {34, 65, 66, 67}};
    /**
     * 固定选项对应的条件（值，状态）
     */
    private static final int[][] ACTION_CONDITIONS = {{53, 18, 3, 28, 4}, {54, 10, 4}, {55, 29, 3}, {57, 45, 3, 75, 4},
            {58, 40, 4}, {59, 80, 3}, {61, 35, 4}, {62, 36, 3, 75, 4}, {63, 76, 3}, {65, 1000, 4}, {66, 2000, 3}};

    private SceneConditionHelper() {
    }

    /**
     * @return 条件类型的列表选项，没有时为空列表
     */
    public static List<Integer> getActions(int conditionType) {
        // Stays empty for a type with no row, e.g. light type 19 or 20.
        List<Integer> actions = new ArrayList<Integer>();
        for (int[] row : ACTIONS) {
            if (row[0] == conditionType) {
                for (int i = 1; i < row.length; i++) {
                    actions.add(row[i]);
                }
            }
        }
        return actions;
    }

    /**
     * @return 选项的文字资源（64、67含一个%s参数）
     */
    public static int getActionTextId(int action) {
        switch (action) {
            case 53:
                return R.string.user_condition_temp_comfort;
            case 54:
                return R.string.user_condition_temp_cold;
            case 55:
                return R.string.user_condition_temp_hot;
            case 56:
                return R.string.user_condition_temp_custom;
            case 57:
                return R.string.user_condition_hum_comfort;
            case 58:
                return R.string.user_condition_hum_dry;
            case 59:
                return R.string.user_condition_hum_wet;
            case 60:
                return R.string.user_condition_hum_custom;
            case 61:
                return R.string.user_condition_pm_good;
            case 62:
                return R.string.user_condition_pm_moderate;
            case 63:
                return R.string.user_condition_pm_bad;
            case 65:
                return R.string.user_condition_co2_good;
            case 66:
                return R.string.user_condition_co2_bad;
            // Any option without its own text uses the shared custom text, including 64 and 67.
            default:
                return R.string.user_condition_custom;
        }
    }

    /**
     * @return 选项的单位
     */
    public static String getActionUnit(int action) {
        if (action >= 53 && action <= 56) {
            return "\u2103";
        } else if (action >= 57 && action <= 60) {
            return "%";
        } else if (action >= 61 && action <= 64) {
            return "\u03bcg/m\u00b3";
        } else if (action >= 65 && action <= 67) {
            return "ppm";
        }
        // Light options and unknown options have no unit.
        return "";
    }

    /**
     * @return 已有条件对应的列表选项，不是固定选项时为自定义选项
     */
    public static int getSelectedAction(int conditionType, List<LinkageCondition> conditions) {
        List<Integer> actions = getActions(conditionType);
        // -1 means nothing is selected: there are no conditions, or the type has no list options.
        if (conditions == null || conditions.isEmpty() || actions.isEmpty()) {
            return -1;
        }
        for (int[] row : ACTION_CONDITIONS) {
            // Only rows for options of this type are tried, in table order, and the first full
            // match wins.
            if (actions.contains(row[0]) && matches(row, conditions)) {
                return row[0];
            }
        }
        // When no fixed option matches, the last option (the custom one) is chosen. For example,
        // type 8 with a single condition 30/3 gives 56.
        return actions.get(actions.size() - 1);
    }

    private static boolean matches(int[] row, List<LinkageCondition> conditions) {
        // The number of pairs must equal the number of conditions. So 53, which has two pairs,
        // never matches a single condition, and any extra condition rules out a match.
        if ((row.length - 1) / 2 != conditions.size()) {
            return false;
        }
        for (int i = 1; i < row.length; i += 2) {
            boolean found = false;
            for (LinkageCondition condition : conditions) {
                // Both value and status must be equal, and the order of the conditions does not
                // matter. The loop keeps scanning after a hit; found only records that one exists.
                if (condition.getValue() == row[i] && condition.getCondition() == row[i + 1]) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // ---- 左滚轮 ----

    public static List<WheelBo> getCompareItems(Context context) {
        // Item values are the status codes, with exceed at position 0 and under at position 1.
        // getCompareIndex and getLightValue assume this order.
        return Arrays.asList(new WheelBo(STATUS_EXCEED, context.getString(R.string.user_condition_exceed)),
                new WheelBo(STATUS_UNDER, context.getString(R.string.user_condition_under)));
    }

    public static int getCompareIndex(LinkageCondition condition) {
        // A null condition, or any status other than under, maps to position 0 (exceed).
        return condition != null && condition.getCondition() == STATUS_UNDER ? 1 : 0;
    }

    // ---- 温度 ----

    public static List<WheelBo> getTemperatureItems(Context context) {
        List<WheelBo> items = new ArrayList<WheelBo>();
        // 61 items from -10 to 50 inclusive, so index i stands for -10 + i.
        for (int value = TEMP_MIN; value <= TEMP_MAX; value++) {
            items.add(new WheelBo(value, value + "\u2103"));
        }
        return items;
    }

    public static int getTemperatureValue(Context context, int rightIndex) {
        return TEMP_MIN + rightIndex;
    }

    public static int getTemperatureIndex(Context context, LinkageCondition condition) {
        int value = condition == null ? TEMP_DEFAULT : condition.getValue();
        // The default 26 gives index 36. Values outside the range are clamped to index 0 or 60.
        return clamp(value - TEMP_MIN, TEMP_MAX - TEMP_MIN);
    }

    // ---- 湿度 ----

    public static List<WheelBo> getHumidityItems(Context context) {
        // 21 items: 0, 5, ..., 100.
        return steps(0, 100, HUM_STEP, "%");
    }

    public static int getHumidityValue(int rightIndex) {
        return rightIndex * HUM_STEP;
    }

    public static int getHumidityIndex(LinkageCondition condition) {
        int value = condition == null ? HUM_DEFAULT : condition.getValue();
        // Integer division rounds down for non-negative values, so 62 gives index 12 (60%). The
        // result is capped at 20, which is 100%.
        return clamp(value / HUM_STEP, 100 / HUM_STEP);
    }

    // ---- PM2.5 ----

    public static List<WheelBo> getPmItems(Context context) {
        // 101 items from 0 to 500 in steps of 5.
        return steps(0, PM_MAX, PM_STEP, "\u03bcg/m\u00b3");
    }

    public static int getPmValue(int rightIndex) {
        return rightIndex * PM_STEP;
    }

    public static int getPmIndex(LinkageCondition condition) {
        int value = condition == null ? PM_DEFAULT : condition.getValue();
        // The default 75 gives index 15, and the cap is index 100.
        return clamp(value / PM_STEP, PM_MAX / PM_STEP);
    }

    // ---- CO2 ----

    public static List<WheelBo> getCo2Items(Context context) {
        // 47 items from 400 to 5000 in steps of 100.
        return steps(CO2_MIN, CO2_MAX, CO2_STEP, "ppm");
    }

    public static int getCo2Value(int rightIndex) {
        return CO2_MIN + rightIndex * CO2_STEP;
    }

    public static int getCo2Index(LinkageCondition condition) {
        int value = condition == null ? CO2_DEFAULT : condition.getValue();
        // The default 1000 gives (1000-400)/100 = 6. A value of 300 gives -1, which is clamped to
        // 0. The cap is index 46.
        return clamp((value - CO2_MIN) / CO2_STEP, (CO2_MAX - CO2_MIN) / CO2_STEP);
    }

    // ---- 光照 ----

    /**
     * 低于时的光照值
     */
    public static List<WheelBo> getLightUnderItems(Context context) {
        return lux(LIGHT_UNDER);
    }

    /**
     * 高于时的光照值
     */
    public static List<WheelBo> getLightExceedItems(Context context) {
        return lux(LIGHT_EXCEED);
    }

    public static int getLightIndex(LinkageCondition condition) {
        if (condition == null) {
            return 0;
        }
        // Uses the same list the right wheel shows for this status: the under list for status 4,
        // the exceed list otherwise.
        int[] values = condition.getCondition() == STATUS_UNDER ? LIGHT_UNDER : LIGHT_EXCEED;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == condition.getValue()) {
                return i;
            }
        }
        // A null condition, or a value that is not in the list, selects the first item.
        return 0;
    }

    /**
     * @return 光照条件的值：左滚轮第0项（高于）用高于的列表，否则用低于的列表
     */
    public static int getLightValue(int leftIndex, int rightIndex) {
        int[] values = leftIndex == 0 ? LIGHT_EXCEED : LIGHT_UNDER;
        // The right index is clamped to the chosen list, so a stale index after switching the left
        // wheel still yields a value. For example, getLightValue(1, 5) gives LIGHT_UNDER[3] = 500.
        return values[clamp(rightIndex, values.length - 1)];
    }

    private static List<WheelBo> lux(int[] values) {
        List<WheelBo> items = new ArrayList<WheelBo>();
        for (int value : values) {
            items.add(new WheelBo(value, value + "lux"));
        }
        return items;
    }

    private static List<WheelBo> steps(int min, int max, int step, String unit) {
        List<WheelBo> items = new ArrayList<WheelBo>();
        // max is included only when max - min is a multiple of step, which holds for every caller
        // here.
        for (int value = min; value <= max; value += step) {
            items.add(new WheelBo(value, value + unit));
        }
        return items;
    }

    private static int clamp(int index, int max) {
        // Bounds the index to the range 0 to max inclusive.
        return Math.max(0, Math.min(index, max));
    }
}
