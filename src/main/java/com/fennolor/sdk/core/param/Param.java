package com.fennolor.sdk.core.param;

/**
 * One named config value. fromChannel is true for the values read from the channel's own
 * config object.
 */
public class Param {
    private final String name;
    private final String value;
    private final boolean fromChannel;

    public Param(String name, String value, boolean fromChannel) {
        this.name = name;
        this.value = value;
        this.fromChannel = fromChannel;
    }

    public String getStringValue() {
        return value;
    }
}
