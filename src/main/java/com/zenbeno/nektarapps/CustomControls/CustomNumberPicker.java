package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * Number picker built in code for the picker dialogs.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }
}
