package com.app.dmellos.data;

import java.util.List;

/** One address component of a geocoder reply: its name and its types. */
public class GPSData {
    private String long_name;
    private List<String> types;

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    /**
     * Returns the held list itself, so changes made by a caller show here.
     */
    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
