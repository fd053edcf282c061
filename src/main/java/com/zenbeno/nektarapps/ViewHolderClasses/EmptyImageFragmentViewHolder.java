/*
 * Wraps an empty-state cell of image, title and description, with setters to control how taps
 * reach the item view. Each setter null-checks its view and returns the holder so that setup calls
 * can be chained. Order matters between the click setters: setImageClicksItemView gives the image
 * a listener, which Android marks clickable. A later setChildViewsClicksItemView(true) turns that
 * clickability off, and a later setImageClickable(true) turns it back on.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

/**
 * Empty state cell with an image, a title and a description, for use in a recycler view
 */
public class EmptyImageFragmentViewHolder extends BaseViewHolder{

    public RoundedImageView emptyImageView;
    public TextView titleLabel;
    public TextView descriptionLabel;
    /**
     * The container whose listener can forward taps to the item view; it may be absent from the
     * layout.
     */
    public LinearLayoutCompat itemsLayoutContainer;

    public EmptyImageFragmentViewHolder(View itemView) {
        super(itemView);

        emptyImageView = itemView.findViewById(R.id.emptyIcon);
        titleLabel = itemView.findViewById(R.id.titleLabel);
        descriptionLabel = itemView.findViewById(R.id.descriptionLabel);
        itemsLayoutContainer = itemView.findViewById(R.id.items_layout_container);
    }


    public EmptyImageFragmentViewHolder setViewBackground(int drawableResId) {

        if(itemView != null)
            itemView.setBackgroundResource(drawableResId);

        return this;
    }


    /**
     * Clickable, focusable and focusable-in-touch-mode are set together so touch and keyboard
     * focus stay in step.
     */
    public EmptyImageFragmentViewHolder setViewClickable(boolean isClickable) {

        if(itemView != null)
        {
            itemView.setClickable(isClickable);
            itemView.setFocusable(isClickable);
            itemView.setFocusableInTouchMode(isClickable);
        }

        return this;
    }

    public EmptyImageFragmentViewHolder setTitleText(String text) {

        if(titleLabel != null)
            titleLabel.setText(text);

        return this;
    }


    public EmptyImageFragmentViewHolder setTitleText(int stringResId) {

        if(titleLabel != null)
            titleLabel.setText(stringResId);

        return this;
    }


    public EmptyImageFragmentViewHolder setCaptionText(String text) {

        if(descriptionLabel != null)
            descriptionLabel.setText(text);

        return this;
    }


    public EmptyImageFragmentViewHolder setCaptionText(int stringResId) {

        if(descriptionLabel != null)
            descriptionLabel.setText(stringResId);

        return this;
    }

    /**
     * Passes the value through to RoundedImageView.setType unchanged.
     */
    public EmptyImageFragmentViewHolder setImageType(int iconTypeintValue) {

        if(emptyImageView != null)
            emptyImageView.setType(iconTypeintValue);

        return this;
    }

    /**
     * Changes only whether the image takes taps itself; it does not attach or remove a listener.
     */
    public EmptyImageFragmentViewHolder setImageClickable(boolean isClickable) {

        if(emptyImageView != null)
        {
            emptyImageView.setClickable(isClickable);
            emptyImageView.setFocusable(isClickable);
            emptyImageView.setFocusableInTouchMode(isClickable);
        }

        return this;
    }

    //When enabled, a tap on the image acts as a tap on the item view
    public EmptyImageFragmentViewHolder setImageClicksItemView(boolean isEnabled) {

        if(emptyImageView != null)
        {
            if(isEnabled)
            {
                // performClick runs whatever listener is on itemView, so the row's own click
                // handler fires.
                emptyImageView.setOnClickListener(v -> itemView.performClick());
            }
            else
                emptyImageView.setOnClickListener(null);
        }

        return this;
    }

    //When enabled, a tap on the layout container acts as a tap on the item view and the child views stop taking clicks themselves
    public EmptyImageFragmentViewHolder setChildViewsClicksItemView(boolean isEnabled) {

        if(itemsLayoutContainer != null)
        {
            if(isEnabled)
            {
                itemsLayoutContainer.setOnClickListener(v -> itemView.performClick());
            }
            else
                itemsLayoutContainer.setOnClickListener(null);
        }

        if(emptyImageView != null)
        {
            // Once the children stop being clickable their taps fall through to the container,
            // whose listener then forwards them to the item view.
            emptyImageView.setFocusable(!isEnabled);
            emptyImageView.setClickable(!isEnabled);
        }

        if(titleLabel != null)
        {
            titleLabel.setFocusable(!isEnabled);
            titleLabel.setClickable(!isEnabled);
        }

        if(descriptionLabel != null)
        {
            descriptionLabel.setFocusable(!isEnabled);
            descriptionLabel.setClickable(!isEnabled);
        }

        return this;
    }

    @Override
    protected void clearViewProps() {
        //Nothing to clear
    }

}//End of EmptyImageFragmentViewHolder class
