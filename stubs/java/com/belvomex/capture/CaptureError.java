// Stand-in for the external barcode-scanner SDK's error type; the SDK is not served by any registry.
package com.belvomex.capture;

/**
 * An error reported by the capture service. This stand-in connects to no scanner, so it never
 * raises one.
 */
public class CaptureError {
    private final String message;

    public CaptureError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
