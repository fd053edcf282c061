package com.zenbeno.nektarapps.CustomControls;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while definitions are synchronized.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
