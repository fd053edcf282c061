package com.zenbeno.nektarapps.Functions;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewHelperMethods {

    /**
     * All views of the given class inside the view, at any depth, in layout order. The view itself
     * is included when it is of that class.
     */
    public static <V extends View> List<V> findChildrenByClass(View view, Class<V> viewClass) {
        List<V> found = new ArrayList<>();
        collectChildrenByClass(view, viewClass, found);
        return found;
    }

    private static <V extends View> void collectChildrenByClass(View view, Class<V> viewClass, List<V> found) {
        if (view == null) return;
        if (viewClass.isInstance(view)) {
            found.add(viewClass.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectChildrenByClass(group.getChildAt(i), viewClass, found);
            }
        }
    }
}
