package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewDebug;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.R;

/**
 * Check box drawn as a Font Awesome glyph: the state is shown only by swapping the icon text and
 * its color, never by a drawable.
 */
public class FontAwesomeCheckBox extends FontAwesomeTextView implements Checkable {
	// Indicates the checked state
	private boolean mChecked;
	public boolean withXInCircle = true;
	public boolean thinCircle = false;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public FontAwesomeCheckBox(Context context) {
		super(context);

		init();
	}

	public FontAwesomeCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public FontAwesomeCheckBox(Context context, AttributeSet attrs,
					   int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	/**
	 * Private, so it does not override FontAwesomeTextView's own init; both run, the typeface
	 * first. Subclass overrides of refreshCheckboxState run here, before any subclass field
	 * initializers.
	 */
	private void init() {
		refreshCheckboxState();
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing: no redraw and no listener call.
		if (mChecked != checked) {
			mChecked = checked;

			refreshCheckboxState();

			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
		}
	}

	/**
	 * @return The current checked state.
	 */
	@ViewDebug.ExportedProperty
	@Override
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * Toggle state from checked to unchecked or from unchecked to checked.
	 */
	@Override
	public void toggle() {
		if (isEnabled()) {
			setChecked(!mChecked);
		}
	}

	@Override
	public boolean performClick() {
		// A disabled checkbox consumes the click without toggling
		if (!isEnabled()) {
			return true;
		}
		toggle();

		// Toggling first means an OnClickListener already sees the new state. The sound is played
		// here only when no click listener handled the click.
		final boolean handled = super.performClick();
		if (!handled) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}

		return handled;
	}

	/**
	 * Refreshes the icon and color of the checkbox to match its state.
	 */
	public void refreshCheckboxState() {

		if (mChecked) {
			setText(R.string.fa_check_circle);
			setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
		} else {
			// thinCircle takes precedence over withXInCircle.
			if (thinCircle)
				setText(R.string.fa_circle_thin);
			else
				if(withXInCircle)
					setText(R.string.fa_times_circle);
				else
					setText(R.string.fa_circle_o);
			setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
		}

	}

	/**
	 * Register a callback to be invoked when the checked state of this button
	 * changes.
	 *
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {

		mOnCheckedChangeListener = listener;
	}

	/**
	 * Interface definition for a callback to be invoked when the checked state
	 * of this button changed.
	 */
	public interface OnCheckedChangeListener {
		/**
		 * Called when the checked state of the button has changed.
		 *
		 * @param buttonView
		 *            The button view whose state has changed.
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(View buttonView, boolean isChecked);
	}
	/**
	 * Takes effect on the next refreshCheckboxState call, not immediately.
	 */
	public void setWithXInCircle(boolean withXInCircle) {
		this.withXInCircle = withXInCircle;
	}
	public void setThinCircle(boolean thinCircle) {
		this.thinCircle = thinCircle;
	}
}
