/*
 * Variant of FontAwesomeCheckBox that shows the fa_toggle_on glyph in the highlight color when
 * checked and fa_toggle_off in light gray otherwise, and greys the glyph whenever it is disabled.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.R;

public class FontAwesomeSwitch extends FontAwesomeCheckBox {

	public FontAwesomeSwitch(Context context) {
		super(context);
	}

	public FontAwesomeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontAwesomeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void refreshCheckboxState() {

		if (isChecked()) {
			setText(R.string.fa_toggle_on);
			setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
		} else {
			setText(R.string.fa_toggle_off);
			setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

		// Only disabling changes the color. Enabling again leaves it light gray until
		// refreshCheckboxState runs, for example on the next change of the checked state.
		if (!enabled) {
			setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
		}
	}

}
