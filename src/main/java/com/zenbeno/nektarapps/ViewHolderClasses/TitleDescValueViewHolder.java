/*
 * Adds a value text, a value icon and a title caption block to a row with a start icon, using
 * chainable setters that return this cast to T. The constructor clears both texts and sets the
 * value to one line, so every new holder starts from that state before any setter runs. Most
 * setters skip their work when the target view is missing, and the visibility and gravity setters
 * act only on a change. Read-only mode grays the value text and icon after the superclass step,
 * and passing false leaves everything unchanged.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class TitleDescValueViewHolder<T extends TitleDescValueViewHolder> extends TitleDescStartIconViewHolder<TitleDescValueViewHolder> {

    public AutoResizeTextView valueView;
    public FontAwesomeTextView valueIcon;
    public View titleCaptionLayout;

    public TitleDescValueViewHolder(View itemView) {
        super(itemView);
        titleCaptionLayout = itemView.findViewById(R.id.title_caption_image_layout);
        valueView = itemView.findViewById(R.id.value_text_view);
        valueIcon = itemView.findViewById(R.id.value_icon);
        //set Properties to Default values
        valueView.setText("");
        // Sets single-line mode with a maximum of one line.
        setValueViewMultiline(false);
        valueIcon.setText("");
    }

    /**
     * The cast to RelativeLayout.LayoutParams assumes the value view sits in a RelativeLayout.
     * With alignTitleCenterToValue set, the value view's CENTER_VERTICAL rule is cleared (addRule
     * with 0 removes it), but only when the title gravity differs from the new one.
     */
    public T setTitleViewGravity(int gravity, boolean alignTitleCenterToValue) {

        if (titleView != null) {
            if (titleView.getGravity() != gravity) {
                if (alignTitleCenterToValue) {
                    //remove centerVertical
                    ((RelativeLayout.LayoutParams) valueView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }
                titleView.setGravity(gravity);
            }
        }
        return (T) this;
    }


    public T setTitleCaptionLayoutVisibility(int visibility) {
        if (titleCaptionLayout != null) {
            if (titleCaptionLayout.getVisibility() != visibility) {
                titleCaptionLayout.setVisibility(visibility);
            }
        }
        return (T) this;
    }

    public T setValueViewVisibility(int visibility) {
        if (valueView != null) {
            if (valueView.getVisibility() != visibility) {
                valueView.setVisibility(visibility);
            }
        }
        return (T) this;
    }

    public T setValueViewGravity(int gravity, boolean alignValueCenterToTitle) {

        if (valueView != null) {
            if (valueView.getGravity() != gravity) {
                // Clears the same CENTER_VERTICAL rule, and only when the value gravity is
                // changing.
                if (alignValueCenterToTitle) {
                    //remove centerVertical
                    ((RelativeLayout.LayoutParams) valueView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }
                valueView.setGravity(gravity);
            }
        }
        return (T) this;
    }

    public T setValueViewText(String text) {
        if (valueView != null) {
            valueView.setText(text);
        }
        return (T) this;
    }

    /**
     * Sizes are in scaled pixels, like the start icon's text size.
     */
    public T setValueViewTextSize(float scaledSize) {
        if (valueView != null) {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
        }
        return (T) this;
    }

    public T setValueViewMinTextSize(float scaledMinSize) {
        if (valueView != null) {
            valueView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, scaledMinSize);
        }
        return (T) this;
    }

    public T setValueViewSizeToFit(boolean sizeToFit) {
        if (valueView != null) {
            valueView.setSizeToFit(sizeToFit);
        }
        return (T) this;
    }

    /**
     * For example, true turns off single-line mode and caps the text at 5 lines, while false
     * forces one line.
     */
    public T setValueViewMultiline(boolean multiline) {
        if (valueView != null) {
            valueView.setSingleLine(!multiline);
            if (multiline) {
                valueView.setMaxLines(5);
            } else {
                valueView.setMaxLines(1);
            }
        }
        return (T) this;
    }

    public T setValueViewTextColor(int color) {
        if (valueView != null) {
            valueView.setTextColor(color);
        }
        return (T) this;
    }

    public T setValueViewPadding(int left, int top, int right, int bottom) {
        if (valueView != null) {
            valueView.setPadding(left, top, right, bottom);
        }
        return (T) this;
    }

    public T setValueViewTypeface(Typeface typeFace) {
        if (valueView != null) {
            valueView.setTypeface(typeFace);
        }
        return (T) this;
    }

    /**
     * A non-empty value wins; otherwise a non-empty placeholder is shown, and if both are empty
     * the view is hidden. For example, ("", "None") shows "None", and (null, null) gives GONE.
     */
    public T setValueViewText(String value, String placeHolderText) {
        if (value == null || value.isEmpty()) {
            if (placeHolderText == null || placeHolderText.isEmpty()) {
                valueView.setVisibility(View.GONE);
            } else {
                valueView.setText(placeHolderText);
                valueView.setVisibility(View.VISIBLE);
            }
        } else {
            valueView.setText(value);
            valueView.setVisibility(View.VISIBLE);
        }
        return (T) this;
    }

    /**
     * The argument goes to setBackgroundColor, so it must be a color int and not a resource id;
     * use setValueViewBackgroundResource for a resource id.
     */
    public T setValueViewBackgroundColor(int resourceId) {
        if (valueView != null) {
            valueView.setBackgroundColor(resourceId);
        }
        return (T) this;
    }

    public T setValueViewBackgroundResource(int resourceId) {
        if (valueView != null) {
            valueView.setBackgroundResource(resourceId);
        }
        return (T) this;
    }

    /**
     * The number reaches the view unconverted, and TextView reads it in pixels, so convert dp
     * values before calling. The same holds for the min height and width setters.
     */
    public T setValueViewMaxHeight(int maxHeightInDp) {
        if (valueView != null) {
            valueView.setMaxHeight(maxHeightInDp);
        }
        return (T) this;
    }

    public T setValueViewMinHeight(int minHeightInDp) {
        if (valueView != null) {
            valueView.setMinHeight(minHeightInDp);
        }
        return (T) this;
    }

    public T setValueViewMaxWidth(int maxWidthInDp) {
        if (valueView != null) {
            valueView.setMaxWidth(maxWidthInDp);
        }
        return (T) this;
    }

    /**
     * This sets the view's minimum width through setMinimumWidth, not TextView's setMinWidth.
     */
    public T setValueViewMinWidth(int minWidthInDp) {
        if (valueView != null) {
            valueView.setMinimumWidth(minWidthInDp);
        }
        return (T) this;
    }

    /**
     * Restyles the value as a count badge. -1 means no badge and leaves the view unchanged. Any
     * other id becomes the background, with 12sp centered white text; for example, a circle
     * drawable behind the text "3".
     */
    public T useValueForCount(int backgroundResourceId) {
        if (valueView != null) {
            if (backgroundResourceId != -1) {
                valueView.setBackgroundResource(backgroundResourceId);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                valueView.setGravity(Gravity.CENTER);
                valueView.setTextColor(Color.WHITE);
            }
        }
        return (T) this;
    }

    public T setValueIconText(String iconValue) {
        if (valueIcon != null) {
            valueIcon.setText(iconValue);
        }
        return (T) this;
    }

    public T setValueIconTextColor(int color) {
        if (valueIcon != null) {
            valueIcon.setTextColor(color);
        }
        return (T) this;
    }

    public T setValueIconVisibility(int visibility) {
        if (valueIcon != null) {
            if (valueIcon.getVisibility() != visibility) {
                valueIcon.setVisibility(visibility);
            }
        }
        return (T) this;
    }

    public T setValueIconTypeface(Typeface typeface) {
        if (valueIcon != null) {
            valueIcon.setTypeface(typeface);
        }
        return (T) this;
    }

    public T setValueViewDarkModeEnabled(boolean isDarkModeEnabled) {
        if (valueView != null) {
            // setForceDarkAllowed exists only from API 29 (Q), so on older devices this setter
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                valueView.setForceDarkAllowed(isDarkModeEnabled);
            }
        }
        return (T) this;
    }

    /**
     * Passing false does nothing and does not restore the earlier colors. Passing true runs the
     * start-icon read-only step first, then grays the value text and icon.
     */
    public T setReadOnly(boolean isReadOnly) {
        if (!isReadOnly) {
            return (T) this;
        }

        super.setReadOnly(isReadOnly);
        if (valueView != null) {
            valueView.setTextColor(ContextCompat.getColor(valueView.getContext(), R.color.readOnlyGray));
        }
        if (valueIcon != null) {
            valueIcon.setTextColor(ContextCompat.getColor(valueIcon.getContext(), R.color.readOnlyGray));
        }
        return (T) this;
    }
}
