package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * List divider drawn with the theme's list divider drawable between the rows.
 */
public class DrawableItemDecoration extends DividerItemDecoration {

    public DrawableItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
