package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout manager for a list that sits inside a row of another list and wraps its content. It
 * never scrolls vertically itself, so vertical drags scroll the outer list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
