/*
 * Result event of a sensor hourly average query, holding the SensorHourData list from the
 * constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorHourData;
import java.util.List;

/**
 * 传感器小时均值的查询结果
 */
public class SensorAverageEvent extends BaseEvent {

    private List<SensorHourData> sensorHourDatas;
    /**
     * The constructor does not set dataType, so it stays 0 until setDataType is called.
     */
    private int dataType;

    public SensorAverageEvent(int cmd, long serial, int result, List<SensorHourData> sensorHourDatas) {
        super(cmd, serial, result);
        this.sensorHourDatas = sensorHourDatas;
    }

    public List<SensorHourData> getSensorHourDatas() {
        return sensorHourDatas;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
