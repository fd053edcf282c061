package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.R;

/**
 * Toggle row backed by a switch. Tapping the switch reports a click on the whole row, whose
 * listener flips it.
 */
@SuppressWarnings("unchecked")
public class TitleDescSwitchViewHolder<T extends TitleDescSwitchViewHolder> extends TitleDescToggleViewHolder<TitleDescSwitchViewHolder>  implements View.OnClickListener  {


    public FontAwesomeSwitch switchView;

    public TitleDescSwitchViewHolder(View v) {
        super(v);
        switchView = v.findViewById(R.id.toggle_switch);
        switchView.setOnClickListener(this);
    }

    public T setToggleState(boolean isOn) {
        if (switchView != null) {
            if (switchView.isChecked() != isOn) {
                switchView.setChecked(isOn);
            }
        }
        return (T) this;
    }

    public T setToggleEnabled(boolean toggleEnabled) {
        if (switchView != null) {
            if (switchView.isEnabled() != toggleEnabled) {
                switchView.setEnabled(toggleEnabled);
            }
        }
        return (T) this;
    }

    /**
     * Only true has an effect. It applies the parent's read-only handling, which also disables the
     * switch, then grays the switch text.
     */
    public T setReadOnly(boolean isReadOnly) {
        if (!isReadOnly) {
            return (T) this;
        }

        super.setReadOnly(isReadOnly);
        if (switchView != null) {
            switchView.setTextColor(ContextCompat.getColor(switchView.getContext(), R.color.readOnlyGray));
        }
        return (T) this;
    }
    @Override
    public void onClick(View view) {
        // The switch already flipped itself on the tap. Toggling it back leaves the one flip to
        // the row's listener, which toggles the switch as when the row itself is tapped.
        if (view instanceof FontAwesomeSwitch) {
            ((FontAwesomeSwitch)view).toggle();
        }
        itemView.performClick();
    }
}
