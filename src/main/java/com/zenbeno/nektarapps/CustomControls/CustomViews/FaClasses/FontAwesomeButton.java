/*
 * Each constructor sets up the Font Awesome text view first and then calls init, which makes the
 * view clickable and focusable.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button labelled with a Font Awesome glyph.
 */
public class FontAwesomeButton extends FontAwesomeTextView {

	public FontAwesomeButton(Context context) {
		super(context);

		init();
	}

	public FontAwesomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public FontAwesomeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	/**
	 * Because this runs after the parent constructor, it overrides any layout attribute that
	 * turned these off.
	 */
	private void init() {
		setClickable(true);
		setFocusable(true);
	}
}
