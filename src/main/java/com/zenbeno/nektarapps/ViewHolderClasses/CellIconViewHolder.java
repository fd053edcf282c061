/*
 * Holds the font icon view of a cell, looked up once by id so binding code can use it directly.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class CellIconViewHolder extends RecyclerView.ViewHolder{

	public FontAwesomeTextView icon;

	public CellIconViewHolder(View itemView) {
		super(itemView);
		
		icon = (FontAwesomeTextView) itemView.findViewById(R.id.cell_image_button_button);
	}

}
