/*
 * Checks in the background whether the API server can be reached, going from local network state
 * to a name lookup to a TCP connection on port 80, and stops at the first step that fails. The
 * result is a localized error message for that step, or "Success" when all three pass. The Context
 * is held in an atomic reference and cleared once the result is posted.
 */
package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

public class ReachabilityTest extends AsyncTask<Void, Void, String> {

    private static final String TAG = CoreDataFunctions.class.getName();

    /**
     * Set in the constructor, read on the worker thread, and cleared after the result is posted.
     */
    private final AtomicReference<Context> mContext = new AtomicReference<>();

    public ReachabilityTest(Context context) {
        mContext.set(context);
    }

    @Override
    protected String doInBackground(Void... params) {

        Context context = mContext.get();
        //Check if there is an active network connection
        if (!isConnected(context)) {
            return context.getString(R.string.no_internet_msg);
        }

        //Check if the server can be resolved
        InetAddress address = isResolvable(UserConstants.getApiHostname());
        if (address == null) {
            return context.getString(R.string.error_server_conn_msg);
        }

        //Check if port 80 of the server can be accessed
        if (!canConnect(address , 80)) {
            return context.getString(R.string.error_socket_conn_msg);
        }

        return "Success";
    }

    /**
     * Check if there is network connectivity
     */
    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check if a host name is resolvable
     */
    private InetAddress isResolvable(String host) {
        // Stays null when the lookup throws, which doInBackground reports as a server connection
        // error.
        InetAddress address = null;

        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while resolving hostname. The exception is as follows: " + e, e);
        }
        return address;
    }

    /**
     * Try to connect to a port on a server; returns false if the connection fails
     */
    private boolean canConnect(InetAddress address,int port) {
        Socket socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(address, port);
        try {
            // Waits up to 5000 ms; a refused or timed-out connect is logged and reported as false.
            socket.connect(socketAddress, 5000);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while creating a socket connection. The exception is as follows: " + e, e);
            return false;
        }finally {
            try {
                // Runs after both success and failure, and closes the socket only if it connected.
                if (socket.isConnected()) {
                    socket.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while close socket. The exception is as follows: " + e, e);
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Drops the Context reference once the result has been delivered.
        mContext.set(null);
    }
}
