/*
 * A toggle row whose control is a FontAwesome radio button. It overrides the toggle state and
 * enabled setters to drive radioView, and passes radio taps to the row's click handling.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeRadio;
import com.zenbeno.nektarapps.R;

public class TitleDescRadioViewHolder<T extends TitleDescRadioViewHolder> extends TitleDescToggleViewHolder<TitleDescRadioViewHolder> implements View.OnClickListener {

    public FontAwesomeRadio radioView;

    public TitleDescRadioViewHolder(View view) {
        super(view);
        radioView = view.findViewById(R.id.radio_button);
        radioView.setOnClickListener(this);
    }

    @Override
    public TitleDescRadioViewHolder setToggleState(boolean state) {
        // Sets the state only when it differs.
        if (radioView != null && radioView.isChecked() != state)
            radioView.setChecked(state);
        return this;
    }

    @Override
    public T setToggleEnabled(boolean enable) {
        if (radioView != null && radioView.isEnabled() != enable)
            radioView.setEnabled(enable);
        return (T) this;
    }

    @Override
    public void onClick(View v) {
        // Passes the tap to the row's click handling.
        itemView.performClick();
    }
}
