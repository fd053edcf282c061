package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

/**
 * Binds the list of NektarBottomSheetFragment. The lookup is optional, so a layout without the id
 * leaves the field null.
 */
public class NektarBottomSheetFragment_ViewBinding implements Unbinder {
  private NektarBottomSheetFragment target;

  @UiThread
  public NektarBottomSheetFragment_ViewBinding(NektarBottomSheetFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NektarBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
