/*
 * Adds an optional start icon, drawn as FontAwesome text, and a mandatory indicator to a
 * title-and-description row. Its setters return this cast to T so calls can be chained. Each
 * setter does nothing when its target view is missing from the inflated layout. The visibility
 * setters call setVisibility only when the value actually changes. The icon text setters also
 * decide whether the icon shows, and read-only mode adds gray styling on top of the superclass's
 * read-only step.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class TitleDescStartIconViewHolder<T extends TitleDescStartIconViewHolder> extends TitleDescViewHolder<TitleDescStartIconViewHolder> {

    public FontAwesomeTextView startFaIconView;
    public View mandatoryIndicatorView;

    public TitleDescStartIconViewHolder(View view) {
        super(view);
        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);
        startFaIconView = view.findViewById(R.id.start_icon);
    }

    public T setMandatoryViewVisibility(int visibility) {
        if (mandatoryIndicatorView != null) {
            if (mandatoryIndicatorView.getVisibility() != visibility) {
                mandatoryIndicatorView.setVisibility(visibility);
            }
        }
        return (T) this;
    }

    public T setStartIconVisibility(int visibility) {
        if (startFaIconView != null) {
            if (startFaIconView.getVisibility() != visibility) {
                startFaIconView.setVisibility(visibility);
            }
        }
        return (T) this;
    }


    public T setStartIconTypeface(int typeface) {
        if (startFaIconView != null) {
            // The int is a style such as Typeface.BOLD, applied to the icon's current typeface
            // instead of replacing it.
            startFaIconView.setTypeface(startFaIconView.getTypeface(), typeface);
        }
        return (T) this;
    }

    public T setStartIconTypeface(Typeface typeface) {
        if (startFaIconView != null) {
            startFaIconView.setTypeface(typeface);
        }
        return (T) this;
    }

    public T setStartIconText(String iconValue) {
        if (startFaIconView != null) {
            // A null or empty string hides the icon and leaves its old text in place.
            if (iconValue == null || iconValue.isEmpty()) {
                startFaIconView.setVisibility(View.GONE);
            } else {
                startFaIconView.setText(iconValue);
                startFaIconView.setVisibility(View.VISIBLE);
            }

        }
        return (T) this;
    }
    public T setStartIconText(int resourceId) {
        if (startFaIconView != null) {
            // -1 means no icon and hides it; any other value is loaded as a string resource and
            // shown.
            if (resourceId != -1) {
                startFaIconView.setText(resourceId);
                startFaIconView.setVisibility(View.VISIBLE);
            } else {
                startFaIconView.setVisibility(View.GONE);
            }
        }
        return (T) this;
    }
    public T setStartIconBackground(int resourceId) {
        if (startFaIconView != null) {
            startFaIconView.setBackgroundResource(resourceId);
        }
        return (T) this;
    }

    public T setStartIconTextSize(float value) {
        if (startFaIconView != null) {
            // The size is in scaled pixels, so 16 gives 16sp and follows the user's font scale.
            startFaIconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        }
        return (T) this;
    }

    public T setStartIconTextColor(int color) {
        if (startFaIconView != null) {
            startFaIconView.setTextColor(color);
        }
        return (T) this;
    }

    @Override
    public T setReadOnly(boolean isReadOnly) {
        // Passing false returns at once, so this never removes read-only styling that was applied
        // earlier.
        if (!isReadOnly) {
            return (T) this;
        }

        super.setReadOnly(isReadOnly);
        if (mandatoryIndicatorView != null) {
            mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
        }
        if (startFaIconView != null) {
            // getColor turns the resource id into a color int, which setTextColor needs; the
            // indicator instead takes the color resource as its background.
            startFaIconView.setTextColor(ContextCompat.getColor(startFaIconView.getContext(), R.color.readOnlyGray));
        }
        return (T) this;
    }
}
