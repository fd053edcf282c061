package com.zenbeno.nektarapps.CustomUtils.Utils;

import com.zenbeno.nektarapps.CustomUtils.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class Utils {
    private static final String TAG = Utils.class.getName();

    /**
     * Empties the framework's static cache of text lines (android.text.TextLine.sCached). A cached
     * line keeps the text it last measured, with its spans, and through them the views and the
     * activity they belong to.
     */
    public static void clearTextLineCache() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object cached = field.get(null);
            if (cached != null) {
                synchronized (cached) {
                    for (int i = 0; i < Array.getLength(cached); i++) {
                        Array.set(cached, i, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to clear the text line cache. The error is as follows: " + e);
        }
    }
}
