/*
 * Adds a trailing FontAwesome icon and a mandatory strip to the value row. Icon setters check for
 * null and return this cast to T for chaining. setReadOnly extends the parent's read-only mode by
 * graying both views.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class TitleDescDisclosureViewHolder<T extends TitleDescDisclosureViewHolder> extends TitleDescValueViewHolder<TitleDescDisclosureViewHolder> {

    public View mandatoryIndicatorView;
    public FontAwesomeTextView endFaIconView;

    public TitleDescDisclosureViewHolder(View view) {
        super(view);
        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);
        endFaIconView = view.findViewById(R.id.end_icon);
    }

    /*
    ************************************************************
    Icon setters
    ************************************************************
     */

    public T setEndIconVisibility(int visibility) {
        if (endFaIconView != null && endFaIconView.getVisibility() != visibility)
            endFaIconView.setVisibility(visibility);
        return (T) this;
    }

    public T setEndIconAlpha(float alpha) {
        // The exact float comparison skips setAlpha only when the same value is passed again.
        if (endFaIconView != null && endFaIconView.getAlpha() != alpha)
            endFaIconView.setAlpha(alpha);
        return (T) this;
    }

    /**
     * A non-empty string becomes the icon text and shows the icon; null or empty hides the icon
     * with GONE instead of blanking it.
     */
    public T setEndIcon(String fontAwesomeString) {
        if (endFaIconView != null) {
            if (fontAwesomeString != null && !fontAwesomeString.isEmpty()) {
                endFaIconView.setText(fontAwesomeString);
                endFaIconView.setVisibility(View.VISIBLE);
            }
            else
                endFaIconView.setVisibility(View.GONE);
        }
        return (T) this;
    }

    public T setEndIconColor(int iconColor) {
        if (endFaIconView != null)
            endFaIconView.setTextColor(iconColor);
        return (T) this;
    }

    /*
    ************************************************************
    Read Only
    ************************************************************
     */

    @Override
    public T setReadOnly(boolean readOnly) {
        // False returns without undoing anything, so read-only mode is one-way here.
        if (!readOnly) {
            return (T) this;
        }

        super.setReadOnly(readOnly);

        // Only the strip's color changes; its visibility is left as it was.
        if (mandatoryIndicatorView != null)
            mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
        if (endFaIconView != null)
            endFaIconView.setTextColor(ContextCompat.getColor(endFaIconView.getContext(), R.color.readOnlyGray));
        return (T) this;
    }
}
