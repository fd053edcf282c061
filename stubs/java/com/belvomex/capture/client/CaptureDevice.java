// Stand-in for the external barcode-scanner SDK's scanner handle; the SDK is not served by any registry.
package com.belvomex.capture.client;

/**
 * A scanner that sent data. This stand-in finds no scanner, so none is ever made.
 */
public final class CaptureDevice {
    private CaptureDevice() {}
}
