// Stand-in for the external barcode-scanner SDK's client; the SDK is not served by any registry.
package com.belvomex.capture.client;

import com.belvomex.capture.CaptureError;

/**
 * Client of the capture service. Connecting always succeeds and reports its states to the
 * callback. No scanner is ever found: a listener hears that no device is present, and no data.
 */
public class CaptureClient {
    private static final String TAG = "CaptureClient";

    public interface Listener {
        void onDeviceStateEvent(DeviceStateEvent deviceStateEvent);

        void onData(DataEvent dataEvent);

        void onError(CaptureError captureError);
    }

    private final boolean logging;
    private int state = ConnectionState.DISCONNECTED;
    private ConnectionCallback connectionCallback;
    private Listener listener;

    public CaptureClient(boolean logging) {
        this.logging = logging;
    }

    public void connect(ConnectionCallback callback) {
        connectionCallback = callback;
        changeState(ConnectionState.CONNECTING);
        changeState(ConnectionState.CONNECTED);
        reportNoDevice();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        reportNoDevice();
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public void disconnect() {
        changeState(ConnectionState.DISCONNECTING);
        changeState(ConnectionState.DISCONNECTED);
        connectionCallback = null;
    }

    private void changeState(int newState) {
        state = newState;
        if (logging) {
            android.util.Log.d(TAG, "Connection state " + newState);
        }
        if (connectionCallback != null) {
            connectionCallback.onConnectionStateChanged(new ConnectionState(newState));
        }
    }

    private void reportNoDevice() {
        if (listener != null && isConnected()) {
            listener.onDeviceStateEvent(new DeviceStateEvent(new DeviceState(DeviceState.GONE)));
        }
    }
}
