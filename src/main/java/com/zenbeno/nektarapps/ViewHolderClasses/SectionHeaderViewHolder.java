/*
 * Binds a section-header row. The constructor looks up by id a header label, two description
 * labels, an icon, a mandatory-indicator strip and the layout containers. Each setter then changes
 * one of those views and returns the holder, so binding code can chain calls. Most setters do
 * nothing when their view was not found, and the visibility and bounds setters also skip the call
 * when the value already matches. The three text setters share one rule: real text first, then a
 * placeholder, otherwise the label is hidden or cleared. Clicks handled by this holder are passed
 * on to the row's own click handling.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomLinkMovementMethod;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class SectionHeaderViewHolder<T extends BaseViewHolder> extends BaseViewHolder implements View.OnClickListener {

    /**
     * Container whose gravity useAsElementHeader switches to bottom.
     */
    public LinearLayout mainHeaderLayout;
    public RoundedImageView headerIcon;
    public CustomLinkTextView headerLabel;
    public CustomLinkTextView descriptionLabel;
    public TextView descriptionLabel2;
    /**
     * Colored strip that setMandatoryColor shows in red or green or hides.
     */
    public View mandatoryIndicatorView;
    public RelativeLayout parentLayout;

    public SectionHeaderViewHolder(View view) {
        super(view);
        // Any id missing from the inflated layout leaves its field null; the setters that check
        // for null then do nothing for that view.
        parentLayout = view.findViewById(R.id.main_section_header_layout);
        mainHeaderLayout = view.findViewById(R.id.main_layout);

        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);
        headerLabel = view.findViewById(R.id.header_label);
        descriptionLabel = view.findViewById(R.id.description_label);
        descriptionLabel2 = view.findViewById(R.id.description_label2);
        headerIcon = view.findViewById(R.id.header_icon);
    }

    /**
     * Left empty, so this hook resets nothing; anything set by an earlier bind stays on the views
     * until a setter overwrites it.
     */
    @Override
    protected void clearViewProps() {
    }

    public SectionHeaderViewHolder setMandatoryViewVisibility(int visibility) {
        // Compares first so setVisibility is only called when the visibility actually changes.
        if (mandatoryIndicatorView != null && mandatoryIndicatorView.getVisibility() != visibility)
            mandatoryIndicatorView.setVisibility(visibility);
        return this;
    }

    /**
     * RED and GREEN show the strip in that color; NONE hides it.
     */
    public enum MandatoryColors {
        RED,
        GREEN,
        NONE
    }

    public SectionHeaderViewHolder setMandatoryColor(MandatoryColors mandatoryColor) {
        // Uses equals on the argument, so passing null throws a NullPointerException before any
        // view is touched.
        if (mandatoryColor.equals(MandatoryColors.RED)) {
            setMandatoryViewVisibility(View.VISIBLE);
            mandatoryIndicatorView.setBackgroundResource(R.color.buttonRed);
        } else if (mandatoryColor.equals(MandatoryColors.GREEN)) {
            setMandatoryViewVisibility(View.VISIBLE);
            mandatoryIndicatorView.setBackgroundResource(R.color.buttonGreen);
        } else {
            // Hiding also makes the background transparent, so a later
            // setMandatoryViewVisibility(View.VISIBLE) shows an uncolored strip rather than the
            // last color.
            setMandatoryViewVisibility(View.GONE);
            mandatoryIndicatorView.setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }

    /**
     * Makes links in descriptionLabel tappable by coloring them blue and installing a movement
     * method that routes touches to link spans; descriptionLabel2 is not affected.
     */
    public SectionHeaderViewHolder findLinksInDescription() {
        if (descriptionLabel != null) {
            descriptionLabel.setLinkTextColorToBlue();
            descriptionLabel.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
        return this;
    }

    public SectionHeaderViewHolder setHeaderAllCaps(boolean AllCaps) {
        if (headerLabel != null)
            headerLabel.setAllCaps(AllCaps);
        return this;
    }

    /**
     * The size is read as sp, so 14 gives 14sp, which is scaled by the user's font-size setting.
     */
    public SectionHeaderViewHolder setHeaderTextSize(float size) {
        if (headerLabel != null)
            headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public SectionHeaderViewHolder setHeaderTextColor(int color) {
        if (headerLabel != null)
            headerLabel.setTextColor(color);
        return this;
    }

    /**
     * Picks the text in order: non-empty text goes through setFormattedText and is shown;
     * otherwise a non-empty placeholder is set as plain text and shown; otherwise the label is
     * made GONE if shouldHideIfEmpty, or just emptied with its visibility left as it was. For
     * example, ("", "Untitled", true) shows "Untitled". Unlike the style setters there is no null
     * check, so the layout must contain header_label.
     */
    public SectionHeaderViewHolder setHeaderText(String text, String placeholder, boolean shouldHideIfEmpty) {
        if (text != null && !text.isEmpty()) {
            headerLabel.setFormattedText(text);
            headerLabel.setVisibility(View.VISIBLE);
        } else if (placeholder != null && !placeholder.isEmpty()) {
            headerLabel.setText(placeholder);
            headerLabel.setVisibility(View.VISIBLE);
        } else {
            if (shouldHideIfEmpty)
                headerLabel.setVisibility(View.GONE);
            else
                headerLabel.setText(null);
        }
        return this;
    }

    public SectionHeaderViewHolder setDescriptionTextSize(float size) {
        if (descriptionLabel != null)
            descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public SectionHeaderViewHolder setDescriptionTextColor(int color) {
        if (descriptionLabel != null)
            descriptionLabel.setTextColor(color);
        return this;
    }

    public SectionHeaderViewHolder setDescriptionVisibility(int visibility) {
        if (descriptionLabel != null && descriptionLabel.getVisibility() != visibility)
            descriptionLabel.setVisibility(visibility);
        return this;
    }

    /**
     * Same order as setHeaderText. Real text goes through gatherLinksForText so links can be
     * found, while the placeholder is set as plain text. When emptied without hiding, a label
     * hidden by an earlier bind stays hidden.
     */
    public SectionHeaderViewHolder setDescriptionText(String text, String placeholder, boolean shouldHideIfEmpty) {
        if (text != null && !text.isEmpty()) {
            descriptionLabel.gatherLinksForText(text);
            descriptionLabel.setVisibility(View.VISIBLE);
        } else if (placeholder != null && !placeholder.isEmpty()) {
            descriptionLabel.setText(placeholder);
            descriptionLabel.setVisibility(View.VISIBLE);
        } else {
            if (shouldHideIfEmpty)
                descriptionLabel.setVisibility(View.GONE);
            else
                descriptionLabel.setText(null);
        }
        return this;
    }

    public SectionHeaderViewHolder setDescription2TextSize(float size) {
        if (descriptionLabel2 != null)
            descriptionLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public SectionHeaderViewHolder setDescription2TextColor(int color) {
        if (descriptionLabel2 != null)
            descriptionLabel2.setTextColor(color);
        return this;
    }

    public SectionHeaderViewHolder setDescription2Visibility(int visibility) {
        if (descriptionLabel2 != null && descriptionLabel2.getVisibility() != visibility)
            descriptionLabel2.setVisibility(visibility);
        return this;
    }

    /**
     * Same order again, but descriptionLabel2 is a plain TextView, so both text and placeholder
     * are set exactly as given.
     */
    public SectionHeaderViewHolder setDescription2Text(String text, String placeholder, boolean shouldHideIfEmpty) {
        if (text != null && !text.isEmpty()) {
            descriptionLabel2.setText(text);
            descriptionLabel2.setVisibility(View.VISIBLE);
        } else if (placeholder != null && !placeholder.isEmpty()) {
            descriptionLabel2.setText(placeholder);
            descriptionLabel2.setVisibility(View.VISIBLE);
        } else {
            if (shouldHideIfEmpty)
                descriptionLabel2.setVisibility(View.GONE);
            else
                descriptionLabel2.setText(null);
        }
        return this;
    }

    public SectionHeaderViewHolder setHeaderIconVisibility(int visibility) {
        if (headerIcon != null && headerIcon.getVisibility() != visibility)
            headerIcon.setVisibility(visibility);
        return this;
    }

    public SectionHeaderViewHolder setHeaderIconAdjustViewBounds(boolean adjustViewBounds) {
        if (headerIcon != null && headerIcon.getAdjustViewBounds() != adjustViewBounds)
            headerIcon.setAdjustViewBounds(adjustViewBounds);
        return this;
    }

    public SectionHeaderViewHolder setHeaderIconImage(Drawable drawable) {
        // Compares by reference, so passing the drawable already shown skips the call.
        if (headerIcon != null && headerIcon.getDrawable() != drawable)
            headerIcon.setImageDrawable(drawable);
        return this;
    }

    /**
     * When isFontAwesome is true, iconResID names a string resource whose text TextDrawable draws;
     * otherwise it names a drawable resource. tintColor is a color resource id, not a color value:
     * it is resolved through ContextCompat.getColor and applied as a color filter in both cases.
     */
    public SectionHeaderViewHolder setHeaderIconImage(boolean isFontAwesome, int iconResID, int tintColor) {
        if (headerIcon != null) {
            Context context = headerIcon.getContext();
            if (isFontAwesome)
                headerIcon.setImageDrawable(new TextDrawable(context, headerIcon.getResources(), context.getString(iconResID)));
            else
                headerIcon.setImageResource(iconResID);
            headerIcon.setColorFilter(ContextCompat.getColor(context, tintColor));
        }
        return this;
    }

    public SectionHeaderViewHolder setItemViewBackground(int drawableResID) {
        if (itemView != null)
            itemView.setBackgroundResource(drawableResID);
        return this;
    }

    /**
     * minHeight is in pixels.
     */
    public SectionHeaderViewHolder setItemViewMinHeight(int minHeight) {
        if (itemView != null)
            itemView.setMinimumHeight(minHeight);
        return this;
    }

    /**
     * Container item of this beast is centered by default.  This makes it meant for a sub-section header item, and
     * will put it at the bottom of the main element.
     */
    public SectionHeaderViewHolder useAsElementHeader(boolean AsElementHeader) {
        // False returns at once, so a header already switched by an earlier call is never switched
        // back here.
        if (!AsElementHeader)
            return this;

        if (itemView != null) {
            // Pins the header content to the bottom of the main layout and gives the label a 24dp
            // top margin converted to pixels. The label's layout params must be
            // LinearLayout.LayoutParams, otherwise the cast throws ClassCastException.
            mainHeaderLayout.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLabel.getLayoutParams();
            params.topMargin = HelperFunctions.dpToPixels(24);
        }
        return this;
    }


    /*
    ************************************************************
    Listeners
    ************************************************************
     */

    @Override
    public void onClick(View v) {
        // Passes the tap to itemView.performClick, so the row's own listener handles it.
        itemView.performClick();
    }



}
