/*
 * Keeps direct references to the four views of the new-features layout so callers do not repeat ID
 * lookups. The only way to get an instance is inflate or bind, because the constructor is private.
 * inflate builds the view tree and passes its root to bind. bind looks up each required child by
 * ID and either returns a fully filled binding or throws, naming the first ID it could not find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_new_features] layout file.
 */
@SuppressWarnings("unused")
public final class FragmentNewFeaturesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A field to hold the [descriptionText] view with ID [R.id.description_text] from the layout
     * file.
     */
    @NonNull
    public final AutoResizeTextView descriptionText;

    /**
     * A field to hold the [mainImage] view with ID [R.id.main_image] from the layout file.
     */
    @NonNull
    public final ImageView mainImage;

    /**
     * A field to hold the [overlayImage] view with ID [R.id.overlay_image] from the layout file.
     */
    @NonNull
    public final ImageView overlayImage;

    /**
     * A field to hold the [titleText] view with ID [R.id.title_text] from the layout file.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Private so that bind is the only path to an instance, which means every field was checked
     * non-null before construction.
     */
    private FragmentNewFeaturesBinding(@NonNull RelativeLayout rootView,
            @NonNull AutoResizeTextView descriptionText, @NonNull ImageView mainImage,
            @NonNull ImageView overlayImage, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.mainImage = mainImage;
        this.overlayImage = overlayImage;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewFeaturesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params for root, and passing false keeps
        // root as the returned view; with true the inflater returns parent instead, and bind would
        // search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_new_features, parent, false);
        // This step dereferences parent, so a caller passing true must supply a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewFeaturesBinding bind(@NonNull View rootView) {
        // Each step stores its ID before checking the result, so after a break id names the first
        // missing view; if main_image and title_text are both absent, main_image fails first and
        // the message names it.
        int id;
        missingId: {
            id = R.id.description_text;
            AutoResizeTextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.main_image;
            ImageView mainImage = rootView.findViewById(id);
            if (mainImage == null) {
                break missingId;
            }

            id = R.id.overlay_image;
            ImageView overlayImage = rootView.findViewById(id);
            if (overlayImage == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException even when
            // every child was found.
            return new FragmentNewFeaturesBinding((RelativeLayout) rootView, descriptionText,
                    mainImage, overlayImage, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
