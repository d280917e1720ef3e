/*
 * Carries one analytics event's values, set once through the constructor and read back through
 * getters; there are no setters.
 */
package com.netease.analytics;

import java.util.Map;

public class EventData {

    private String name;
    private String label;
    private int count;
    private double latitude;
    private double longitude;
    private String value;
    private String source;
    /**
     * Holds the map passed to the constructor, not a copy, so later changes by the caller show
     * through getProperties.
     */
    private Map<String, String> properties;

    public boolean isFlag() {
        return flag;
    }

    private boolean flag;

    /**
     * Takes every field positionally, so callers must keep latitude before longitude and value
     * before source.
     */
    public EventData(String name, String label, int count, double latitude, double longitude, String value, String source, Map<String, String> properties, boolean flag) {
        this.name = name;
        this.label = label;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.value = value;
        this.source = source;
        this.properties = properties;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

}
