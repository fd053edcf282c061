/*
 * Subclass of the AndroidX LinearLayoutManager under the same simple name, adding nothing; both
 * constructors pass their arguments straight through to it.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;

/**
 * The app's vertical and horizontal list layout manager.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
