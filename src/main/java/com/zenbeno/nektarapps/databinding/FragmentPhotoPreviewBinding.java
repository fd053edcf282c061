/*
 * Keeps references to the two toolbars of the photo-preview layout, whose root is a LinearLayout.
 * inflate creates the view tree and passes its root to bind. bind resolves each toolbar by ID in a
 * fixed order and either returns the binding or throws for the first ID it cannot find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_photo_preview] layout file.
 */
@SuppressWarnings("unused")
public final class FragmentPhotoPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A field to hold the [bottomToolbar] view with ID [R.id.bottom_toolbar] from the layout file.
     */
    @NonNull
    public final Toolbar bottomToolbar;

    /**
     * A field to hold the [topToolbar] view with ID [R.id.top_toolbar] from the layout file.
     */
    @NonNull
    public final Toolbar topToolbar;

    /**
     * Private, so every instance comes from bind with both toolbars confirmed non-null.
     */
    private FragmentPhotoPreviewBinding(@NonNull LinearLayout rootView,
            @NonNull Toolbar bottomToolbar, @NonNull Toolbar topToolbar) {
        this.rootView = rootView;
        this.bottomToolbar = bottomToolbar;
        this.topToolbar = topToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps root as the returned view, which bind needs, while
        // parent still supplies layout params.
        View root = inflater.inflate(R.layout.fragment_photo_preview, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true and dereferences parent, so that case needs a
            // non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhotoPreviewBinding bind(@NonNull View rootView) {
        // id holds the ID of the current lookup; if bottom_toolbar is found but top_toolbar is
        // not, the exception names top_toolbar.
        int id;
        missingId: {
            id = R.id.bottom_toolbar;
            Toolbar bottomToolbar = rootView.findViewById(id);
            if (bottomToolbar == null) {
                break missingId;
            }

            id = R.id.top_toolbar;
            Toolbar topToolbar = rootView.findViewById(id);
            if (topToolbar == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new FragmentPhotoPreviewBinding((LinearLayout) rootView, bottomToolbar, topToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
