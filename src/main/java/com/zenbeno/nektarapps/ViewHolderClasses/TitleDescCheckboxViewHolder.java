/*
 * A toggle row whose control is a FontAwesome checkbox. It overrides the toggle setters to drive
 * checkboxView and passes checkbox taps to the row click. Read-only mode grays the mandatory strip
 * and the checkbox text and disables the checkbox.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.R;

public class TitleDescCheckboxViewHolder<T extends TitleDescCheckboxViewHolder> extends TitleDescToggleViewHolder<TitleDescCheckboxViewHolder> implements View.OnClickListener {

    public FontAwesomeCheckBox checkboxView;

    public TitleDescCheckboxViewHolder(View view) {
        super(view);
        checkboxView = view.findViewById(R.id.check_box);
        checkboxView.setOnClickListener(this);
    }

    @Override
    public T setToggleState(boolean state) {
        // Sets the state only when it differs from the current one.
        if (checkboxView != null && checkboxView.isChecked() != state)
            checkboxView.setChecked(state);
        return (T) this;
    }

    @Override
    public T setToggleEnabled(boolean enable) {
        if (checkboxView != null && checkboxView.isEnabled() != enable)
            checkboxView.setEnabled(enable);
        return (T) this;
    }

    @Override
    public T setReadOnly(boolean readOnly) {
        // False returns without undoing anything, so read-only mode is one-way here.
        if (!readOnly) {
            return (T) this;
        }

        super.setReadOnly(readOnly);

        // The strip is forced visible in read-only gray, whatever setMandatoryViewVisibility set
        // before.
        if (mandatoryIndicatorView != null) {
            mandatoryIndicatorView.setVisibility(View.VISIBLE);
            mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
        }

        if (captionView != null) {
            // When captionView exists, the checkbox text turns read-only gray and the checkbox is
            // disabled.
            checkboxView.setTextColor(ContextCompat.getColor(checkboxView.getContext(), R.color.readOnlyGray));
            checkboxView.setEnabled(false);
        }
        return (T) this;
    }

    @Override
    public void onClick(View v) {
        itemView.performClick();
    }
}
