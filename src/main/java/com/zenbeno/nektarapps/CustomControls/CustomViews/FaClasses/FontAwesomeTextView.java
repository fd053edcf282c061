/*
 * Draws text in the Font Awesome typeface on top of the auto-resizing text view, so the fa_*
 * string resources used by the subclasses draw as icons. Each constructor loads the typeface
 * through FontManager, and colorView can later replace the plain text color with a gradient
 * shader.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zenbeno.nektarapps.CustomClasses.FontManager;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;

public class FontAwesomeTextView extends AutoResizeTextView
{
	
	
	/**
	 * Font Awesome string.
	 */
	protected String mText;

	/**
	 * Any additional information regarding the Font Awesome string.
	 */
	protected String mSubtext;
	/**
	 * Set to true by colorView; nothing in this class clears it.
	 */
	public boolean colorsHandled;
	
	private Shader textShader;


	public FontAwesomeTextView(Context context)
	{
		super(context);

		init();
	}

	public FontAwesomeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init();
	}
	
	
	private void init()
	{
		setTypeface(FontManager.getTypeface(getContext().getApplicationContext(), "font/fontawesome-webfont2.ttf"));
	}

	/**
	 * Fills the text with a rotated gradient of the given colors.
	 * 
	 * @param colors the gradient colors
	 */
	public void colorView(final int[] colors)
	{
		if(textShader==null)
		{
			// The shader is built only on the first call, from the width at that moment. A call
			// before layout therefore uses width 0, and later calls reuse the first colors. The
			// positions {0,1} mean colors must hold exactly two entries.
			textShader = new LinearGradient(0, 0, getWidth()/2, getTextSize(), colors, new float[]{0,1}, Shader.TileMode.CLAMP);
			Matrix t = new Matrix();
			t.setRotate(270);
			textShader.setLocalMatrix(t);
		}
		getPaint().setShader(textShader);
		getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		invalidate();
		colorsHandled =true;
	}
}
