package com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab;

import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconScanningFragment;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon;
import com.zenbeno.nektarapps.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for attaching a beacon to the asset shown in AssetDetailsFragment. On a
 * successful result it drops the beacon from the fragment's list and reloads. Any other outcome is
 * reported through the scanning fragment. It is kept in its own file because AssetDetailsFragment
 * is already long.
 */
class AttachBeaconCallback implements Callback<NektarResult> {
    final AssetDetailsFragment assetDetailsFragment;
    final NektarBeacon nektarBeacon;
    final String path;
    final int position;
    final NektarBeaconScanningFragment fragment;


    /**
     * Argument order differs from field order: position comes before fragment, and path comes
     * last. Callers must pass them in this order.
     */
    AttachBeaconCallback(final AssetDetailsFragment assetDetailsFragment,
                         final NektarBeacon nektarBeacon,
                         final int position,
                         final NektarBeaconScanningFragment fragment,
                         final String path) {
        this.assetDetailsFragment = assetDetailsFragment;
        this.nektarBeacon = nektarBeacon;
        this.position = position;
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onResponse(final Call<NektarResult> call,
                           final Response<NektarResult> response) {
        final NektarResult nektarResult = response.body();

        if(nektarResult != null && nektarResult.isSuccess()) {
            // The removal happens under the list's own monitor, so code locking the same list
            // never sees it half-changed.
            synchronized(assetDetailsFragment.arrayList) {
                final int index = assetDetailsFragment.arrayList.indexOf(nektarBeacon);
                assetDetailsFragment.arrayList.remove(nektarBeacon);
                if(assetDetailsFragment.recyclerView != null && assetDetailsFragment.assetDetailsAdapter != null) {
                    // post queues the notify and reload on the RecyclerView's UI thread. index
                    // is the beacon's place in the list at the moment it was removed.
                    assetDetailsFragment.recyclerView.post(() -> {
                        if(index >= 0) {
                            assetDetailsFragment.assetDetailsAdapter.notifyItemRemoved(index);
                        }
                        assetDetailsFragment.getAssetBeaconDetails();
                    });
                }
            }
            fragment.processSuccess("Beacon Added",
                                    "The beacon was successfully added to the asset.",
                                    false);
        } else {
            // A missing body falls back to the generic unknown-error text instead of a server
            // message.
            fragment.processError("Failed to Attach",
                                  nektarResult != null
                                          ? nektarResult.getMessage()
                                          : assetDetailsFragment.getString(R.string.unknown_error_msg));
        }
    }

    @Override
    public void onFailure(final Call<NektarResult> call,
                          final Throwable t) {
        // Transport failures carry no server message, so only the request path is logged and the
        // user sees the generic error.
        Log.v(AssetDetailsFragment.TAG,
              "Call to" + path + "failed. Check http log for more info.");
        fragment.processError("Failed to Attach",
                          assetDetailsFragment.getString(R.string.unknown_error_msg));
    }
}
