/*
 * Binds the record-tasks layout, whose root is a CoordinatorLayout and which has one floating
 * action button. bind looks up only the button by ID. The list container is the root itself, so it
 * cannot be missing. inflate creates the tree and delegates to bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.R;

/**
 * A view binding implementation for the [R.layout.fragment_record_tasks] layout file.
 */
@SuppressWarnings("unused")
public final class FragmentRecordTasksBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * A field to hold the [addFab] view with ID [R.id.add_fab] from the layout file.
     */
    @NonNull
    public final FloatingActionButton addFab;

    @NonNull
    public final CoordinatorLayout listContainer;

    /**
     * Private, so the button reference is always checked non-null first.
     */
    private FragmentRecordTasksBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton addFab, @NonNull CoordinatorLayout listContainer) {
        this.rootView = rootView;
        this.addFab = addFab;
        this.listContainer = listContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRecordTasksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRecordTasksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps root as the returned view for bind; attachToParent
        // then adds it, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_record_tasks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRecordTasksBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // add_fab is the only lookup, so a missing-view exception from this binding always
            // names add_fab.
            id = R.id.add_fab;
            FloatingActionButton addFab = rootView.findViewById(id);
            if (addFab == null) {
                break missingId;
            }

            // There is no lookup here, so listContainer and rootView are the same object, and a
            // root that is not a CoordinatorLayout throws ClassCastException.
            CoordinatorLayout listContainer = (CoordinatorLayout) rootView;

            return new FragmentRecordTasksBinding((CoordinatorLayout) rootView, addFab,
                    listContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
