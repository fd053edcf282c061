/*
 * Keeps one OnAssetSelectedListener that subclasses can call through mOnAssetSelectedListener to
 * report a selected asset as a spatial string; setting a new one replaces the old.
 */
package com.zenbeno.nektarapps.MapController;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;

public abstract class BaseMultiMapFragment extends NektarAlertFragment {
	protected OnAssetSelectedListener mOnAssetSelectedListener;

	public void setOnAssetSelectedListener(OnAssetSelectedListener onAssetSelectedListener) {
		mOnAssetSelectedListener = onAssetSelectedListener;
	}

	public interface OnAssetSelectedListener {
		void onSelected(String spatialString);
	}
}
