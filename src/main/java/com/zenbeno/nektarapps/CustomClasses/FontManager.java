package com.zenbeno.nektarapps.CustomClasses;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the assets once and keeps them.
 */
public class FontManager {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * The typeface of the font file at the given assets path, e.g. "font/fontawesome-webfont2.ttf".
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
