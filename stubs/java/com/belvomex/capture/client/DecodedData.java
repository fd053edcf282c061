// Stand-in for the external barcode-scanner SDK's decoded barcode data; the SDK is not served by any registry.
package com.belvomex.capture.client;

public final class DecodedData {
    private final String text;

    DecodedData(String text) {
        this.text = text;
    }

    public String getString() {
        return text;
    }
}
