/*
 * Copies four optional views of the dialog's layout into fields of MapLocationEditDialog after the
 * superclass binds its own views, and clears them again on unbind. Because the lookup is optional,
 * a field stays null when its id is absent from the layout. Unbind may run only once, since a
 * second call finds target null and throws, and the superclass is unbound last.
 */
package com.zenbeno.nektarapps.MapController;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

public class MapLocationEditDialog_ViewBinding extends NektarMapFragment_ViewBinding {
	private MapLocationEditDialog target;

	public MapLocationEditDialog_ViewBinding(MapLocationEditDialog target, View source) {
		super(target, source);
		this.target = target;

		target.pointSelector = Utils.findOptionalViewAsType(source, R.id.point_selector, "field 'pointSelector'", ImageButton.class);
		target.polylineSelector = Utils.findOptionalViewAsType(source, R.id.polyline_selector, "field 'polylineSelector'", ImageButton.class);
		target.polygonSelector = Utils.findOptionalViewAsType(source, R.id.polygon_selector, "field 'polygonSelector'", ImageButton.class);
		target.staticMarkerOverlay = Utils.findOptionalViewAsType(source, R.id.static_pin_overlay, "field 'staticMarkerOverlay'", ImageView.class);
	}

	@Override
	public void unbind() {
		MapLocationEditDialog target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.pointSelector = null;
		target.polylineSelector = null;
		target.polygonSelector = null;
		target.staticMarkerOverlay = null;

		super.unbind();
	}
}
