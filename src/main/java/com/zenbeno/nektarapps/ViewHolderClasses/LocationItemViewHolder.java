/*
 * Reshapes the start image of a title, caption and image cell into a map preview. The generic T
 * lets the setup methods return the caller's subclass for chaining.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenbeno.nektarapps.Functions.HelperFunctions;

public class LocationItemViewHolder<T extends LocationItemViewHolder> extends TitleDescImageViewHolder<LocationItemViewHolder> {

	public LocationItemViewHolder(View itemView) {
		super(itemView);
	}

	//Make item image smaller
	public T setupMapImage() {
		
		// The layout params are changed in place to 100 by 150 via dpToPixels; only the left
		// padding changes to 8.
		startImageView.getLayoutParams().height = HelperFunctions.dpToPixels(100);
		startImageView.getLayoutParams().width = HelperFunctions.dpToPixels(150);
		itemView.setPadding(HelperFunctions.dpToPixels(8), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
		setStartImageRoundedEdges(0);
		
		return (T) this;
	}
	
	//Make item image fill the width and hide the title and captions
	public T setupMapImageFullWidth() {
		
		// The cast requires the image's parent layout to be a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startImageView.getLayoutParams();
		layoutParams.height = HelperFunctions.dpToPixels(100);
		layoutParams.width =  RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.setMargins(0, 0, 0, 0);
		
		startImageView.setPadding(0, 0, 0, 0);
		startImageView.setLayoutParams(layoutParams);
		
		itemView.setLayoutParams(layoutParams);
		itemView.setPadding(0, 0, 0, 0);

		// Hiding the title and captions leaves only the image in the cell, with square corners.
		setTitleCaptionLayoutVisibility(View.GONE);
		setStartImageRoundedEdges(0);
		
		return (T) this;
	}
	
}//End of LocationItemViewHolder class
