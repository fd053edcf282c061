// Stand-in for the external barcode-scanner SDK's device state; the SDK is not served by any registry.
package com.belvomex.capture.client;

public final class DeviceState {
    /** No scanner is present. */
    public static final int GONE = 0;

    private final int value;

    DeviceState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
