/*
 * Wraps an infrared signal as its frequency and its original pulse text. The constructor parses
 * that text once to count the pulses, while getPulse and getPulseData both return the raw string.
 */
package com.zenlavex.homemate.data;

/**
 * 一段红外信号：载波频率与逗号分隔的脉冲时长（微秒）
 */
public class IrSignal {
    private final int frequency;
    private final String pulse;
    private final int[] pulses;

    public IrSignal(int frequency, String pulse) {
        this.frequency = frequency;
        this.pulse = pulse;
        int[] values = new int[0];
        // Null or blank text leaves zero pulses. A trailing comma adds no entry, because split
        // drops trailing empty strings; e.g. "100,200," gives two pulses.
        if (pulse != null && pulse.trim().length() > 0) {
            String[] parts = pulse.split(",");
            values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                try {
                    values[i] = Integer.parseInt(parts[i].trim());
                } catch (NumberFormatException e) {
                    // An entry that does not parse still counts as a pulse, with value 0, instead
                    // of aborting; e.g. "100,,200" gives three pulses with 0 in the middle.
                    values[i] = 0;
                }
            }
        }
        this.pulses = values;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getPulse() {
        return pulse;
    }

    /**
     * 脉冲个数
     */
    public int getPulseCount() {
        return pulses.length;
    }

    /**
     * 发给主机的脉冲数据（逗号分隔的时长）
     */
    public String getPulseData() {
        return pulse;
    }
}
