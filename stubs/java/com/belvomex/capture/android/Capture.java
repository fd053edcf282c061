// Stand-in for the external barcode-scanner SDK's Android entry point; the SDK is not served by any registry.
package com.belvomex.capture.android;

import android.content.Context;

import com.belvomex.capture.client.CaptureClient;

/**
 * Builds the client that talks to the capture service.
 */
public final class Capture {
    private Capture() {}

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean logging;

        private Builder() {}

        public Builder enableLogging(boolean enable) {
            this.logging = enable;
            return this;
        }

        public CaptureClient build() {
            return new CaptureClient(logging);
        }
    }
}
