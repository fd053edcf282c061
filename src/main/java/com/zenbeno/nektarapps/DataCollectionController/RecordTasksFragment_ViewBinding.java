package com.zenbeno.nektarapps.DataCollectionController;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

/**
 * Binds the add-tasks button of RecordTasksFragment on top of the parent binding; a tap on it
 * calls addTasks. The lookup is optional, so a layout without the id leaves the field null.
 */
public class RecordTasksFragment_ViewBinding extends NektarBottomToolbarRefreshListFragment_ViewBinding {
  private RecordTasksFragment target;

  private View viewAddFab;

  @UiThread
  public RecordTasksFragment_ViewBinding(final RecordTasksFragment target, View source) {
    super(target, source);

    this.target = target;

    target.addTasksButton = Utils.findOptionalViewAsType(source, R.id.add_fab, "field 'addTasksButton' and method 'addTasks'", FloatingActionButton.class);
    viewAddFab = target.addTasksButton;
    if (viewAddFab != null) {
      viewAddFab.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addTasks();
        }
      });
    }
  }

  @Override
  public void unbind() {
    RecordTasksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTasksButton = null;

    if (viewAddFab != null) {
      viewAddFab.setOnClickListener(null);
      viewAddFab = null;
    }

    super.unbind();
  }
}
