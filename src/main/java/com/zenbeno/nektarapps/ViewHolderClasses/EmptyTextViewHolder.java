/*
 * Holds the text view of an empty-message cell, with chainable setters that each skip the change
 * when the view was not found.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.R;

public class EmptyTextViewHolder extends RecyclerView.ViewHolder{

	public TextView emptyTextView;
	
	public EmptyTextViewHolder(View itemView) {
		super(itemView);

		emptyTextView = (TextView) itemView.findViewById(R.id.error_text);
	}

	
	public EmptyTextViewHolder setEmptyTextViewColor(int color)
	{
		if(emptyTextView != null)
			emptyTextView.setTextColor(color);
		
		return this;
	}
	
	
	/**
	 * Replaces any custom typeface with the platform default bold one.
	 */
	public EmptyTextViewHolder makeTextBold()
	{
		if(emptyTextView != null)
			emptyTextView.setTypeface(Typeface.DEFAULT_BOLD);
		
		return (EmptyTextViewHolder) this;
	}
	
	
	/**
	 * Any colour or drawable resource id works here, since it goes to setBackgroundResource.
	 */
	public EmptyTextViewHolder setItemViewBackground(int colorResId) {
		
		if(itemView != null)
			itemView.setBackgroundResource(colorResId);
		
		return (EmptyTextViewHolder) this;
	}
	
}
