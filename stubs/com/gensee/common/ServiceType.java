// Stand-in for the vendor SDK's ServiceType: the two site services.
package com.gensee.common;

public enum ServiceType {
    WEBCAST("webcast"), TRAINING("training");

    private final String value;

    ServiceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
