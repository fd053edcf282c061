// Stand-in for the external barcode-scanner SDK's connection state; the SDK is not served by any registry.
package com.belvomex.capture.client;

public final class ConnectionState {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int DISCONNECTING = 3;

    private final int value;

    ConnectionState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
