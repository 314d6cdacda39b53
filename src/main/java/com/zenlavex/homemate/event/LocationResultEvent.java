/*
 * Standalone immutable location result, not derived from BaseEvent, fixed entirely at
 * construction.
 */
package com.zenlavex.homemate.event;

/**
 * 定位结果。result 为 0 时位置有效。
 */
public class LocationResultEvent {
    private final int result;
    private final String country;
    private final String state;
    private final String city;
    /**
     * The coordinates are primitive doubles with no null form, so they always hold some number;
     * only result shows whether that number is a real position.
     */
    private final double latitude;
    private final double longitude;

    public LocationResultEvent(int result, String country, String state, String city, double latitude,
                               double longitude) {
        this.result = result;
        this.country = country;
        this.state = state;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getResult() {
        return result;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
