/*
 * Loads drawables through AppCompatResources, which also inflates vector drawables on API levels
 * without built-in vector support.
 */
package com.zenbeno.nektarapps.CustomUtils.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class DrawableUtils {

    /**
     * Loads a drawable resource, vector drawables included.
     */
    public static Drawable getVectorDrawableByResId(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
