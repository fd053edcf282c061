/*
 * A value row with a leading rounded image, a trailing FontAwesome icon and a mandatory strip.
 * Setters show, resize or style these views and return this cast to T. Two modes support shimmer
 * placeholders: the empty mode hides the side views and centers the title and caption, and the
 * loaded mode makes the value view clickable. onClick passes taps to the row's click handling and
 * tags the row when the value view was tapped.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.Gravity;
import android.view.View;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public class TitleDescImageViewHolder<T extends TitleDescImageViewHolder> extends TitleDescValueViewHolder<TitleDescImageViewHolder> implements View.OnClickListener {

    public View mandatoryIndicatorView;
    public RoundedImageView startImageView;
    public FontAwesomeTextView endFaIconView;

    public TitleDescImageViewHolder(View view) {
        super(view);
        mandatoryIndicatorView = view.findViewById(R.id.mandatory_indicator);
        startImageView = view.findViewById(R.id.start_image);
        endFaIconView = view.findViewById(R.id.end_icon);
    }

    /*
    ************************************************************
    Icon & Image setters
    ************************************************************
     */

    @Override
    public T setMandatoryViewVisibility(int visibility) {
        // Uses this class's strip field and returns T, so chained calls keep the subclass type.
        if (mandatoryIndicatorView != null && mandatoryIndicatorView.getVisibility() != visibility)
            mandatoryIndicatorView.setVisibility(visibility);
        return (T) this;
    }

    public T setEndIconVisibility(int visibility) {
        if (endFaIconView != null && endFaIconView.getVisibility() != visibility)
            endFaIconView.setVisibility(visibility);
        return (T) this;
    }

    public T setEndIconAlpha(float alpha) {
        if (endFaIconView != null && endFaIconView.getAlpha() != alpha)
            endFaIconView.setAlpha(alpha);
        return (T) this;
    }

    public T setStartImageViewVisibility(int visibility) {
        if (startImageView != null && startImageView.getVisibility() != visibility)
            startImageView.setVisibility(visibility);
        return (T) this;
    }

    /**
     * The type is passed straight to RoundedImageView.setType, which decides what each value
     * means.
     */
    public T setStartImageRoundedEdges(int type) {
        if (startImageView != null)
            startImageView.setType(type);
        return (T) this;
    }

    public T setStartImageMinHeight(int minHeight) {
        if (startImageView != null)
            startImageView.setMinimumHeight(minHeight);
        return (T) this;
    }

    public T setStartImageMinWidth(int minWidth) {
        if (startImageView != null)
            startImageView.setMinimumWidth(minWidth);
        return (T) this;
    }

    public T adjustStartImageBounds(boolean adjustBounds) {
        if (startImageView != null && startImageView.getAdjustViewBounds() != adjustBounds)
            startImageView.setAdjustViewBounds(adjustBounds);
        return (T) this;
    }

    /**
     * ImageView honors max height and width only while adjustViewBounds is true; see
     * adjustStartImageBounds.
     */
    public T setStartImageMaxHeight(int maxHeight) {
        if (startImageView != null)
            startImageView.setMaxHeight(maxHeight);
        return (T) this;
    }

    public T setStartImageMaxWidth(int maxWidth) {
        if (startImageView != null)
            startImageView.setMaxWidth(maxWidth);
        return (T) this;
    }

    public T setStartImageViewOnClick() {
        // Registers only when no listener exists, so a listener set by other code is not replaced.
        if (startImageView != null && startImageView.hasOnClickListeners() == false) {
            startImageView.setOnClickListener(this);
        }
        return (T) this;
    }

    /*
    ************************************************************
    Views for shimmer loads
    ************************************************************
     */

    public T useAsPreloadedEmpty() {
        //The title and caption views are on top of each other and get aligned left mainly because of image and icons at the sides.  We must
        //remove these and center align the text views.
        startImageView.setVisibility(View.GONE);
        // Hiding both side views lets the title and caption span the row before they are centered.
        endFaIconView.setVisibility(View.GONE);
        // The caption is forced visible so the placeholder shows both text lines.
        setCaptionViewVisibility(View.VISIBLE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        captionView.setGravity(Gravity.CENTER_HORIZONTAL);
        return (T) this;
    }

    public T useAsPreloadedLoaded() {
        //Create onclick listener just for the value view for loaded state.
        valueView.setOnClickListener(this);
        return (T) this;
    }

    /*
    ************************************************************
    Listeners
    ************************************************************
     */

    @Override
    public void onClick(View v) {
        // When the value view was tapped, its id is stored as the row's tag so the row listener
        // can tell it apart through getTag. Nothing in this class clears the tag, so it stays set
        // for later clicks.
        if (v.getId() == valueView.getId()) {
            itemView.setTag(v.getId());
        }
        itemView.performClick();
    }
}
