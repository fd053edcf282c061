/*
 * Answers two connectivity questions: whether the system reports a connected active network, and
 * whether a ReachabilityTest run returns the string Success.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

public class NetworkStatus {

    private String TAG = getClass().getSimpleName();

    public static boolean getNetworkStatus(String TAG) {
        ConnectivityManager connectivity = (ConnectivityManager) NektarApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivity.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it counts as disconnected.
        boolean isNetworkConnect = (nwInfo != null && nwInfo.isConnected());
        Log.v(TAG, String.format("%s >> %s", isNetworkConnect, TAG));
        return isNetworkConnect;
    }

    public static boolean isNetworkReachable(){
        boolean networkReachable = false;
        String result = "";
        try {
            // get() waits for the test's result. Any exception leaves result empty, and only an
            // exact Success gives true.
            result = new ReachabilityTest(NektarApplication.getAppContext()).execute().get();
        }catch (Exception ignored){}
        if (result != null){
            if(result.equals("Success")){
                networkReachable = true;
            }
        }
        return networkReachable;
    }

}
