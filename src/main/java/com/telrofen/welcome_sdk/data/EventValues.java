package com.telrofen.welcome_sdk.data;

/**
 * The keys of the data that events carry.
 */
public enum EventValues {
    SCREEN_NAME("screenName");

    private final String value;

    EventValues(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
