/*
 * A radio button drawn entirely by hand as one segment of a segmented control. onDraw never calls
 * the superclass, so no radio circle appears. A checked item is filled with the accent colour and
 * shows white text; an unchecked item stays transparent and shows accent-coloured text. The label
 * is centred both ways, and a stroked accent border is drawn around the item's bounds.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class SegmentedControlItem extends AppCompatRadioButton {

    private float mX;                  // text x coordinate

    public SegmentedControlItem(Context context) {
        super(context);
    }

    public SegmentedControlItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControlItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();

        // Set up a default Paint object
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);

        float tsl = textPaint.measureText(text);
        float tslx = textPaint.measureText("x");
        // The vertical offset below depends on ascent and descent, which are read after the text
        // size is set here.
        textPaint.setTextSize(this.getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        float canvasCenter = canvas.getWidth() / 2f;
        float tl = textPaint.measureText(text);

        // Fill the background and pick the text colour by checked state
        if(isChecked()) {

            // A new drawable is made on every draw and sized to cover the whole view.
            ColorDrawable cd = new ColorDrawable(Color.parseColor("#FF007AFF"));
            cd.setBounds(0, 0, this.getWidth(), this.getHeight());
            cd.draw(canvas);
            textPaint.setColor(Color.WHITE);
        } else {
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            cd.setBounds(0, 0, this.getWidth(), this.getHeight());
            cd.draw(canvas);
            textPaint.setColor(Color.parseColor("#FF007AFF"));
        }

        int xPos = (this.getWidth() / 2);
        // Offset from the baseline that centres the text vertically
        float yPos = ((textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent());

        RectF rf = new RectF(0, 0, this.getWidth(), this.getHeight());
        // With centre alignment, x is the middle of the text and y is the baseline. Example:
        // ascent -30 and descent 8 give yPos = 38 / 2 - 8 = 11, so the baseline sits 11 px below
        // the centre.
        canvas.drawText(text, rf.centerX(), rf.centerY() + yPos, textPaint);

        // Draw the border around the item
        Paint border = new Paint();
        border.setColor(Color.parseColor("#FF007AFF"));
        border.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edges, so about half of its 6 px width lies
        // outside the view's bounds.
        border.setStrokeWidth(6);

        Rect r = new Rect(0, 0, this.getWidth(), this.getHeight());
        canvas.drawRect(r, border);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        mX = w * 0.5f;
    }
}
