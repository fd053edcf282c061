/*
 * Adds a leading FontAwesome checkbox to the image row. The constructor registers the holder as
 * the checkbox's click listener, so checkbox taps become row clicks. Setters change whether the
 * checkbox is enabled and how its circle is drawn. Two methods rearrange the RelativeLayout rules
 * so the checkbox sits either before or after the image and title block. Every setter returns this
 * cast to T for chaining.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;

public class TitleDescCheckImageViewHolder<T extends TitleDescCheckImageViewHolder> extends TitleDescImageViewHolder<TitleDescCheckImageViewHolder> implements View.OnClickListener {

    /**
     * 50dp converted to pixels once, when the holder is created.
     */
    public final int minDimen = HelperFunctions.dpToPixels(50);

    public FontAwesomeCheckBox startCheckbox;

    public TitleDescCheckImageViewHolder(View view) {
        super(view);
        startCheckbox = view.findViewById(R.id.start_checkbox);
        startCheckbox.setOnClickListener(this);
    }

    public T setCheckboxViewEnabled(boolean enable) {
        if (startCheckbox != null && startCheckbox.isEnabled() != enable)
            startCheckbox.setEnabled(enable);
        return (T) this;
    }

    public T shouldContainXInCheckCircle(boolean containX) {
        // Style flags only show after refreshCheckboxState redraws the box, so both calls are
        // skipped when the flag is unchanged; startCheckbox is not null-checked here.
        if (startCheckbox.withXInCircle != containX) {
            startCheckbox.setWithXInCircle(containX);
            startCheckbox.refreshCheckboxState();
        }
        return (T) this;
    }

    public T shouldUseThinCheckCircle(boolean useThinCircle) {
        if (startCheckbox.thinCircle != useThinCircle) {
            startCheckbox.setThinCircle(useThinCircle);
            startCheckbox.refreshCheckboxState();
        }
        return (T) this;
    }

    /**
     * Lays the image block out to the right of the checkbox with a 16dp right margin. END_OF is
     * added only on API 17 and up, where that rule exists, so right-to-left layouts also follow
     * it. The rules are added to the existing params rather than replacing them.
     */
    public T moveCheckboxBeforeImageLayout() {
        final View imageLayout = itemView.findViewById(R.id.title_caption_image_layout);
        imageLayout.setBackground(null);    // revert to no background, we don't need it

        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        imageLayoutParams.setMargins(0, 0, HelperFunctions.dpToPixels(16), 0);
        imageLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.start_checkbox);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            imageLayoutParams.addRule(RelativeLayout.END_OF, R.id.start_checkbox);
        return (T) this;
    }

    /**
     * Moves the checkbox to the parent's right and end edge. It clears the margins, sets
     * ALIGN_PARENT_RIGHT and removes ALIGN_PARENT_LEFT, since a rule value of 0 removes the rule.
     * The end icon is hidden, leaving that edge to the checkbox.
     */
    public T moveCheckboxAfterImageLayout() {
        endFaIconView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams checkboxParams = (RelativeLayout.LayoutParams) startCheckbox.getLayoutParams();
        // revert to original params
        checkboxParams.setMargins(0,0,0,0);
        checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            checkboxParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        }

        final View imageLayout = itemView.findViewById(R.id.title_caption_image_layout);
        imageLayout.setBackground(null); // revert to no background, we don't need it

        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        // The image block is then laid out left of and start of the checkbox, and the checkbox
        // padding is zeroed so it sits flush.
        imageLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.start_checkbox);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            imageLayoutParams.addRule(RelativeLayout.START_OF, R.id.start_checkbox);

        startCheckbox.setPadding(0,0,0,0);

        return (T) this;
    }

    @Override
    public void onClick(View v) {
        // Passes checkbox taps to the row's click handling.
        itemView.performClick();
    }
}
