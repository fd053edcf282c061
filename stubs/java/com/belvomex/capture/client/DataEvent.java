// Stand-in for the external barcode-scanner SDK's scan event; the SDK is not served by any registry.
package com.belvomex.capture.client;

/**
 * A barcode read by a scanner. This stand-in finds no scanner, so no event is ever sent.
 */
public final class DataEvent {
    private final CaptureDevice device;
    private final DecodedData data;

    DataEvent(CaptureDevice device, DecodedData data) {
        this.device = device;
        this.data = data;
    }

    public CaptureDevice getDevice() {
        return device;
    }

    public DecodedData getData() {
        return data;
    }
}
