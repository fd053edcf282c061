/*
 * Base for rows whose end control is an on/off toggle; each subclass supplies the toggle's state
 * and enabled setters. Read-only mode, applied only when passed true, grays the indicator and
 * disables the toggle.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import com.zenbeno.nektarapps.R;

public abstract class TitleDescToggleViewHolder<T extends TitleDescToggleViewHolder> extends TitleDescStartIconViewHolder<TitleDescToggleViewHolder> {

    /**
     * Hides the superclass field of the same name; both are looked up by the same id.
     */
    public View mandatoryIndicatorView;

    public TitleDescToggleViewHolder(View v) {
        super(v);
        mandatoryIndicatorView = v.findViewById(R.id.mandatory_indicator);
    }

    public abstract T setToggleState(boolean isOn);

    public abstract T setToggleEnabled(boolean toggleEnabled);

    public T setReadOnly(boolean isReadOnly) {
        if (!isReadOnly) {
            return (T) this;
        }

        super.setReadOnly(isReadOnly);
        if (mandatoryIndicatorView != null) {
            mandatoryIndicatorView.setBackgroundResource(R.color.readOnlyGray);
        }
        setToggleEnabled(!isReadOnly);
        return (T) this;
    }

}
