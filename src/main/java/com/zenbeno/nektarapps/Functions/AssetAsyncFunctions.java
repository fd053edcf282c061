/*
 * Runs one asset lookup off the UI thread, chosen by a type code and a string value fixed in the
 * constructor. doInBackground dispatches on the type to one of the static helpers. The result
 * reaches the caller in one of two ways: through the optional AsyncResponse listener in
 * onPostExecute, or synchronously through executeAssetAsync, which blocks on get(). The two
 * network helpers build an https URL from the API hostname and a format resource picked by the V2
 * flag. They issue a GET through CoreDataFunctions, parse the JSON into NektarResult and return
 * its value only when success is set. The validity check hands off entirely to ScanFunctions.
 */
package com.zenbeno.nektarapps.Functions;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

/**
 * This class is used to perform async functions for assets.
 * It can find asset ids for asset numbers, fetch asset identifier for assets and also verify asset validity
 */
public class AssetAsyncFunctions extends AsyncTask<Void, Void, Object> {
    public static String TAG = "AssetAsyncFunctions";

    /**
     * Type codes for the constructor; doInBackground compares them with == against the stored int.
     */
    public static int TYPE_ASSET_ID = 0;
    public static int TYPE_ASSET_IDENTIFIER = 1;
    public static int TYPE_ASSET_NUMBER = 2;
    public static int TYPE_ASSET_EXISTENCE = 3;

    private int type;
    private String value;

    /**
     * Stays null when the two-argument constructor is used, so results are then only reachable
     * through get().
     */
    private AsyncResponse asyncResponseListener = null;

    public AssetAsyncFunctions(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public AssetAsyncFunctions(int type, String value, AsyncResponse response) {
        this.type = type;
        this.value = value;
        this.asyncResponseListener = response;
    }

    /**
     * Each branch checks the type and that value is non-null; for any other type code, or a null
     * value, output stays null.
     */
    @Override
    protected Object doInBackground(Void... params) {
        Object output = null;

        if(type == TYPE_ASSET_ID && value != null) {
            output = fetchAssetIDByAssetNumber(value);
        }

        if(type == TYPE_ASSET_IDENTIFIER && value != null) {
            output = fetchAssetIdentifierByAssetId(value);
        }

        if(type == TYPE_ASSET_EXISTENCE && value != null) {
            output = checkAssetValidity(value);
        }

        return output;
    }

    /**
     * Blocks the calling thread until doInBackground finishes. Any failure (interruption,
     * execution error) is logged and "" is returned, so callers get either the branch result,
     * which may be null, or an empty string.
     */
    public static Object executeAssetAsync(int type, String value) {
        try {
            return new AssetAsyncFunctions(type, value).execute().get();
        } catch(Exception e) {
            Log.e(TAG, "An error occurred while executing asset async for type " + String.valueOf(type) + ". The exception is: " + e, e);
        }

        return "";
    }

    /**
     * Runs on the main thread after doInBackground; null results are never forwarded to the
     * listener.
     */
    @Override
    protected void onPostExecute(Object output) {
        super.onPostExecute(output);

        if(output != null && asyncResponseListener != null) {
            asyncResponseListener.publishResult(output);
        }
    }

    public void setAsyncResponseListener(AsyncResponse listener) {
        this.asyncResponseListener = listener;
    }


    /**
     * Returns "" when there is no response, when success is false, or when any exception occurs,
     * so "" is the only failure signal.
     */
    public static String fetchAssetIDByAssetNumber(String assetNumber) {
        Log.d(TAG, String.format("Getting asset ID for asset number: %s", assetNumber));
        String assetID = "";
        try {

            // replaceAll removes every occurrence of this prefix, not only the leading one; the
            // pattern has no regex metacharacters, so it matches literally.
            if(assetNumber.startsWith("QR0000ADFAB77")) {
                assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
            }


            // The V2 flag picks which string resource is used, and the asset number is formatted
            // into it before it becomes the path.
            String requestURL = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(UserConstants.allowV2Functions() ?
                            R.string.fetch_asset_id_by_asset_number_t_get_beta :
                            R.string.fetch_asset_id_by_asset_number_get_beta, assetNumber))
                    .build().toString();

            JsonElement result = CoreDataFunctions.makeGetJsonRequest(requestURL, true);

            if(result != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult res = gson.fromJson(result, NektarResult.class);
                // A JSON null or missing value with success true would make getAsString throw; the
                // catch then leaves assetID as "".
                if(res.success) {
                    assetID = res.value.getAsString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while getting the assetID for the assetNumber. The exception is as follows: " + e, e);
        }
        return assetID;
    }

    public static String fetchAssetIdentifierByAssetId(String assetId) {
        Log.d(TAG, String.format("Getting asset Identifier for asset id: %s", assetId));
        // "Failed" is the sentinel returned on no response, an unsuccessful result or any
        // exception, in place of an identifier.
        String assetIdentifier = "Failed";
        try {
            String requestURL = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(UserConstants.allowV2Functions() ?
                            R.string.fetch_asset_identifier_by_asset_id_t_get_beta :
                            R.string.fetch_asset_identifier_by_asset_id_get_beta, String.valueOf(assetId)))
                    .build().toString();

            // Unlike the asset-number lookup, this uses the request overload without the extra
            // boolean argument.
            JsonElement result = CoreDataFunctions.makeGetJsonRequest(requestURL);

            if(result != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult res = gson.fromJson(result, NektarResult.class);
                if(res.success) {
                    assetIdentifier = res.value.getAsString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while getting the asset identifier for the assetId. The exception is as follows: " + e, e);
        }
        return assetIdentifier;
    }

    /**
     * Passes true as the second argument and returns ScanFunctions' AssetExistence unchanged.
     */
    public static AssetExistence checkAssetValidity(String assetNumber) {
        return ScanFunctions.checkSingleAssetValidity(assetNumber, true);
    }


    /**
     * Implemented by callers to receive non-null results on the main thread.
     */
    public interface AsyncResponse {
        void publishResult(Object output);
    }

}
