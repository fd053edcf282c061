/*
 * Connects EnhancedDashboardLayoutOptions to its view. The constructor lets the parent binding run
 * first and then looks up the optional value text view, while unbind clears that field and then
 * the parent's bindings.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

public class EnhancedDashboardLayoutOptions_ViewBinding extends NektarToolbarListFragment_ViewBinding {

    private EnhancedDashboardLayoutOptions target;

    public EnhancedDashboardLayoutOptions_ViewBinding(EnhancedDashboardLayoutOptions target, View source) {
        super(target, source);

        this.target = target;

        target.layoutValueView = Utils.findOptionalViewAsType(source, R.id.value_text_view, "field 'layoutValueView'", TextView.class);
    }

    @Override
    public void unbind() {
        EnhancedDashboardLayoutOptions target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutValueView = null;

        super.unbind();
    }

}
