/*
 * Gives typed access to an image cell whose FrameLayout root stacks a PhotoView for the attached
 * image, a comment panel with an icon and a label, and a loading text. The inflate overloads
 * inflate the layout and then call bind. bind looks up five children in order and treats the root
 * as imagePanel. It builds the instance only when every lookup succeeds. The first missing child
 * stops the remaining checks and is named in the NullPointerException message.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellImageWithOverlaysBinding implements ViewBinding {
  /**
   * Same object as imagePanel; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView attachedImage;

  @NonNull
  public final FontAwesomeTextView commentIcon;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final RelativeLayout commentPanel;

  @NonNull
  public final FrameLayout imagePanel;

  @NonNull
  public final TextView loadingText;

  private CellImageWithOverlaysBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView attachedImage, @NonNull FontAwesomeTextView commentIcon,
      @NonNull TextView commentLabel, @NonNull RelativeLayout commentPanel,
      @NonNull FrameLayout imagePanel, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.attachedImage = attachedImage;
    this.commentIcon = commentIcon;
    this.commentLabel = commentLabel;
    this.commentPanel = commentPanel;
    this.imagePanel = imagePanel;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImageWithOverlaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with default layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImageWithOverlaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_image_with_overlays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImageWithOverlaysBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in the order attached_image, comment_icon, comment_label, comment_panel,
      // loading_text. For example, with comment_icon and loading_text both absent, the message
      // names comment_icon.
      PhotoView attachedImage = rootView.findViewById(R.id.attached_image);
      if (attachedImage == null) {
        id = R.id.attached_image;
        break missingId;
      }

      FontAwesomeTextView commentIcon = rootView.findViewById(R.id.comment_icon);
      if (commentIcon == null) {
        id = R.id.comment_icon;
        break missingId;
      }

      TextView commentLabel = rootView.findViewById(R.id.comment_label);
      if (commentLabel == null) {
        id = R.id.comment_label;
        break missingId;
      }

      RelativeLayout commentPanel = rootView.findViewById(R.id.comment_panel);
      if (commentPanel == null) {
        id = R.id.comment_panel;
        break missingId;
      }

      // The root cast sits between two lookups. With the first four children present but a root
      // that is not a FrameLayout, ClassCastException is thrown before loading_text is checked.
      FrameLayout imagePanel = (FrameLayout) rootView;

      TextView loadingText = rootView.findViewById(R.id.loading_text);
      if (loadingText == null) {
        id = R.id.loading_text;
        break missingId;
      }

      // Reached only after all five lookups and the cast succeed.
      return new CellImageWithOverlaysBinding((FrameLayout) rootView, attachedImage, commentIcon,
          commentLabel, commentPanel, imagePanel, loadingText);
    }
    // getResourceName turns id into a package:id/entry name for the message, for example one
    // ending in id/loading_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
