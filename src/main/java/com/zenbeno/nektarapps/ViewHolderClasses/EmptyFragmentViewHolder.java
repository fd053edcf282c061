/*
 * Wraps an empty-state cell of icon, title and description. Each setter first checks that its view
 * was found in the inflated layout, then returns the holder so that callers can chain the calls
 * while the cell is being created.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.widget.TextView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

/**
 * Empty state cell with an icon, a title and a description, for use in a recycler view
 */
public class EmptyFragmentViewHolder extends BaseViewHolder{

	/**
	 * The same view as itemView, kept under its own name for setViewBackground.
	 */
	public View parentView;
	public FontAwesomeTextView emptyFaIconView;
	public TextView titleLabel;
	public TextView descriptionLabel;
	
	public EmptyFragmentViewHolder(View itemView) {
		super(itemView);
		
		parentView = itemView;
		emptyFaIconView = (FontAwesomeTextView) itemView.findViewById(R.id.emptyIcon);
		titleLabel = (TextView) itemView.findViewById(R.id.titleLabel);
		descriptionLabel = (TextView) itemView.findViewById(R.id.descriptionLabel);
	}

	
	/**
	 * Has no per-row state to reset because the cell shows fixed content.
	 */
	@Override
	protected void clearViewProps() {
		//Nothing to clear
	}


	/**
	 * Takes a drawable or colour resource id; with a missing view the call does nothing and the
	 * chain goes on.
	 */
	public EmptyFragmentViewHolder setViewBackground(int drawableResId) {
		
		if(parentView != null)
			parentView.setBackgroundResource(drawableResId);

		return (EmptyFragmentViewHolder) this;
	}
	
	
	/**
	 * The text is meant to be a font-icon glyph shown by the FontAwesomeTextView.
	 */
	public EmptyFragmentViewHolder setIconText(String text) {
		
		if(emptyFaIconView != null)
			emptyFaIconView.setText(text);

		return (EmptyFragmentViewHolder) this;
	}
	
	
	public EmptyFragmentViewHolder setIconText(int stringResId) {
		
		if(emptyFaIconView != null)
			emptyFaIconView.setText(stringResId);

		return (EmptyFragmentViewHolder) this;
	}
	
	
	public EmptyFragmentViewHolder setTitleText(String text) {
		
		if(titleLabel != null)
			titleLabel.setText(text);

		return (EmptyFragmentViewHolder) this;
	}
	
	
	public EmptyFragmentViewHolder setTitleText(int stringResId) {
		
		if(titleLabel != null)
			titleLabel.setText(stringResId);

		return (EmptyFragmentViewHolder) this;
	}
	
	
	public EmptyFragmentViewHolder setCaptionText(String text) {
		
		if(descriptionLabel != null)
			descriptionLabel.setText(text);

		return (EmptyFragmentViewHolder) this;
	}
	
	
	public EmptyFragmentViewHolder setCaptionText(int stringResId) {
		
		if(descriptionLabel != null)
			descriptionLabel.setText(stringResId);

		return (EmptyFragmentViewHolder) this;
	}
	
	
}//End of EmptyFragmentViewHolder class
