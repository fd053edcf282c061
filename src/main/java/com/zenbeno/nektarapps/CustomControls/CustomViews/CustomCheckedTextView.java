/*
 * A checked text view that tints its check mark to match its checked state: the drawable is
 * multiplied by a highlight colour when checked and by a light grey when unchecked. The tint is
 * set in setChecked before the superclass records the new state. The check mark setters only
 * forward to the superclass and add no tint.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.R;

public class CustomCheckedTextView extends AppCompatCheckedTextView {

    public CustomCheckedTextView(Context context) {
        super(context);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCheckMarkDrawable(int resid) {
        super.setCheckMarkDrawable(resid);
    }

    @Override
    public void setCheckMarkDrawable(Drawable d) {
        super.setCheckMarkDrawable(d);
    }

    @Override
    public void setChecked(boolean checked) {
        // The check mark drawable may not be set yet (for example during construction), in which
        // case no tint is applied.
        Drawable drawable = getCheckMarkDrawable();
        if(drawable == null) {
            // nothing to tint
        }
        else if(checked) {
            // MULTIPLY blends the colour into the drawable's own pixels, so its shape and
            // transparency stay as they are.
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), PorterDuff.Mode.MULTIPLY);
        }
        else {
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.lightGray), PorterDuff.Mode.MULTIPLY);
        }
        // The filter is set on the drawable object itself. A drawable set later through
        // setCheckMarkDrawable has no filter until setChecked runs again.
        super.setChecked(checked);
    }
}
