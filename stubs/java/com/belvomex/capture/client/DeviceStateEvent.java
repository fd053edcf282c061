// Stand-in for the external barcode-scanner SDK's device state event; the SDK is not served by any registry.
package com.belvomex.capture.client;

public final class DeviceStateEvent {
    private final DeviceState state;

    DeviceStateEvent(DeviceState state) {
        this.state = state;
    }

    public DeviceState getState() {
        return state;
    }
}
