// Stand-in for the external barcode-scanner SDK's connection callback; the SDK is not served by any registry.
package com.belvomex.capture.client;

public interface ConnectionCallback {
    void onConnectionStateChanged(ConnectionState connectionState);
}
