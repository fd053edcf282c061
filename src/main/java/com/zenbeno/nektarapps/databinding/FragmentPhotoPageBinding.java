package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_photo_page] layout file.
 */
@SuppressWarnings("unused")
public final class FragmentPhotoPageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A field to hold the [commentButton] view with ID [R.id.comment_button] from the layout file.
     */
    @NonNull
    public final FontAwesomeTextView commentButton;

    /**
     * A field to hold the [commentDateLabel] view with ID [R.id.comment_date_label] from the layout
     * file.
     */
    @NonNull
    public final TextView commentDateLabel;

    /**
     * A field to hold the [commentLabel] view with ID [R.id.comment_label] from the layout file.
     */
    @NonNull
    public final TextView commentLabel;

    /**
     * A field to hold the [commentPanel] view with ID [R.id.comment_panel] from the layout file.
     */
    @NonNull
    public final RelativeLayout commentPanel;

    /**
     * A field to hold the [imageViewPage] view with ID [R.id.image_view_page] from the layout file.
     */
    @NonNull
    public final PhotoView imageViewPage;

    /**
     * A field to hold the [starButton] view with ID [R.id.star_button] from the layout file.
     */
    @NonNull
    public final FontAwesomeTextView starButton;

    /**
     * A field to hold the [userNameLabel] view with ID [R.id.user_name_label] from the layout file.
     */
    @NonNull
    public final TextView userNameLabel;

    /**
     * All seven fields are final and non-null; bind is the only caller.
     */
    private FragmentPhotoPageBinding(@NonNull RelativeLayout rootView,
            @NonNull FontAwesomeTextView commentButton, @NonNull TextView commentDateLabel,
            @NonNull TextView commentLabel, @NonNull RelativeLayout commentPanel,
            @NonNull PhotoView imageViewPage, @NonNull FontAwesomeTextView starButton,
            @NonNull TextView userNameLabel) {
        this.rootView = rootView;
        this.commentButton = commentButton;
        this.commentDateLabel = commentDateLabel;
        this.commentLabel = commentLabel;
        this.commentPanel = commentPanel;
        this.imageViewPage = imageViewPage;
        this.starButton = starButton;
        this.userNameLabel = userNameLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root gets no layout params from a container, and the caller is left to
     * attach it.
     */
    @NonNull
    public static FragmentPhotoPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches the view itself; attaching happens below only when asked. A null
     * parent with attachToParent true fails on addView.
     */
    @NonNull
    public static FragmentPhotoPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_photo_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches the whole tree under rootView. A result of another class than the field
     * type fails the assignment with ClassCastException.
     */
    @NonNull
    public static FragmentPhotoPageBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the exception below names the one that failed.
        int id;
        missingId: {
            id = R.id.comment_button;
            FontAwesomeTextView commentButton = rootView.findViewById(id);
            if (commentButton == null) {
                break missingId;
            }

            id = R.id.comment_date_label;
            TextView commentDateLabel = rootView.findViewById(id);
            if (commentDateLabel == null) {
                break missingId;
            }

            id = R.id.comment_label;
            TextView commentLabel = rootView.findViewById(id);
            if (commentLabel == null) {
                break missingId;
            }

            id = R.id.comment_panel;
            RelativeLayout commentPanel = rootView.findViewById(id);
            if (commentPanel == null) {
                break missingId;
            }

            id = R.id.image_view_page;
            PhotoView imageViewPage = rootView.findViewById(id);
            if (imageViewPage == null) {
                break missingId;
            }

            id = R.id.star_button;
            FontAwesomeTextView starButton = rootView.findViewById(id);
            if (starButton == null) {
                break missingId;
            }

            id = R.id.user_name_label;
            TextView userNameLabel = rootView.findViewById(id);
            if (userNameLabel == null) {
                break missingId;
            }

            return new FragmentPhotoPageBinding((RelativeLayout) rootView, commentButton,
                    commentDateLabel, commentLabel, commentPanel, imageViewPage, starButton,
                    userNameLabel);
        }
        // Reports the first missing view in the order comment_button through user_name_label.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
