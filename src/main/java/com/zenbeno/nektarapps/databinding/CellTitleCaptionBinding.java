/*
 * Binds the cell_title_caption layout: a LinearLayout root with a title and two caption text
 * views. inflate builds the tree and hands it to bind, which finds each text view by id in order
 * and throws a NullPointerException naming the first one absent. The titleCaptionLayout field is
 * the root itself, so it and getRoot hold the same object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinkTextView captionTextView;

  @NonNull
  public final CustomLinkTextView captionTextView2;

  /**
   * Same object as rootView, set from the cast root rather than from a lookup.
   */
  @NonNull
  public final LinearLayout titleCaptionLayout;

  @NonNull
  public final CustomLinkTextView titleTextView;

  private CellTitleCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLinkTextView captionTextView, @NonNull CustomLinkTextView captionTextView2,
      @NonNull LinearLayout titleCaptionLayout, @NonNull CustomLinkTextView titleTextView) {
    this.rootView = rootView;
    this.captionTextView = captionTextView;
    this.captionTextView2 = captionTextView2;
    this.titleCaptionLayout = titleCaptionLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; the root is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order caption, second caption, title; if both captions are found but
    // title_text_view is not, id holds R.id.title_text_view when the break reaches the error, so
    // that name is reported.
    missingId: {
      id = R.id.caption_text_view;
      CustomLinkTextView captionTextView = rootView.findViewById(id);
      if (captionTextView == null) {
        break missingId;
      }

      id = R.id.caption_text_view2;
      CustomLinkTextView captionTextView2 = rootView.findViewById(id);
      if (captionTextView2 == null) {
        break missingId;
      }

      // A direct cast of the root; a root of another type fails with ClassCastException, after
      // both captions were found.
      LinearLayout titleCaptionLayout = (LinearLayout) rootView;

      id = R.id.title_text_view;
      CustomLinkTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new CellTitleCaptionBinding((LinearLayout) rootView, captionTextView,
          captionTextView2, titleCaptionLayout, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
