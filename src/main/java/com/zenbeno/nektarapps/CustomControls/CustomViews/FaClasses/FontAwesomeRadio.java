/*
 * Variant of FontAwesomeCheckBox that shows the fa_dot_circle_o glyph in the highlight color when
 * checked and the fa_circle_thin glyph in light gray otherwise. It ignores the parent's
 * withXInCircle and thinCircle flags, and it keeps the inherited click and toggle behaviour.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.R;

public class FontAwesomeRadio extends FontAwesomeCheckBox {

	public FontAwesomeRadio(Context context) {
		super(context);
	}

	public FontAwesomeRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontAwesomeRadio(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void refreshCheckboxState() {

		// This override already runs from the parent constructor's init, when isChecked() is still
		// false, so a new radio starts with the unchecked glyph.
		if (isChecked()) {
			setText(R.string.fa_dot_circle_o);
			setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
		} else {
			setText(R.string.fa_circle_thin);
			setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
		}
	}

}
