/*
 * Shows, as a dialog, the list of users assigned to a work order, taken from the
 * "assignedUserList" parcelable list in the fragment arguments. getBundleParameters,
 * buildDataSource and initializeAdapter all work on the inherited arrayList: the first replaces
 * it, the second puts a spacer at its head, and the third wraps that same list in
 * WorkOrderUsersViewAdapter. The adapter draws each UsersAssignedItem with a Picasso-loaded
 * avatar, a status-coloured icon, the display name and the raw status, and draws every other entry
 * as a spacer. Tapping a user row opens that user's profile through
 * MenuActivity.userProfileClicked.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WorkOrderAssignedUserDialog extends NektarToolbarListFragment {

    /**
     * View type for user rows. Every other entry gets the number 102, and onCreateViewHolder must
     * check for that same number.
     */
    protected static final int TYPE_USER_ITEM = 0;
    WorkOrderUsersViewAdapter workOrderUsersViewAdapter;

    public WorkOrderAssignedUserDialog() {
        super();
    }

    /**
     * Only sets the title and dialog mode. The caller supplies the "assignedUserList" arguments,
     * because getBundleParameters reads the list from there.
     */
    public static WorkOrderAssignedUserDialog newInstance() {
        WorkOrderAssignedUserDialog fragment = new WorkOrderAssignedUserDialog();
        fragment.setTitleResId(R.string.assigned_users_title_text);
        fragment.setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle parameters = getArguments();
        if (parameters != null) {
            // Replaces the inherited list with the one from the arguments. A missing key yields
            // null, which buildDataSource and initializeAdapter then pass through unchanged.
            arrayList = parameters.getParcelableArrayList("assignedUserList");
        }
    }

    @Override
    public void buildDataSource() {
        // The head check keeps the spacer from being added twice when the list is built again. For
        // example, [userA, userB] becomes [spacer, userA, userB], and a second pass sees the
        // spacer at 0 and leaves the list alone. A null or empty list gets no spacer.
        if (arrayList != null && !arrayList.isEmpty() && !(arrayList.get(0) instanceof SectionSpacer)) {
            arrayList.add(0, new SectionSpacer());
        }

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The adapter holds the same list instance as arrayList, so later edits to arrayList show
        // up after a notify. When an adapter already exists, the full refresh is posted so it runs
        // on the view's message queue rather than during the current pass.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            workOrderUsersViewAdapter = new WorkOrderUsersViewAdapter(arrayList);
            recyclerView.setAdapter(workOrderUsersViewAdapter);
        }
        else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object object, View view, int position) {
        super.onItemClick(object, view, position);

        // Only user rows open a profile. Taps on the spacer reach only the base handler, and the
        // numeric id is passed on as a string.
        if (object instanceof WorkOrderItemFragment.UsersAssignedItem) {
            WorkOrderItemFragment.UsersAssignedItem usersAssignedItem = (WorkOrderItemFragment.UsersAssignedItem) object;
            MenuActivity.userProfileClicked(getChildFragmentManager(), usersAssignedItem.userName, String.valueOf(usersAssignedItem.userID));
        }
    }

    public class WorkOrderUsersViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;

        public WorkOrderUsersViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mList.get(position) instanceof WorkOrderItemFragment.UsersAssignedItem) {
                return TYPE_USER_ITEM;
            } else {
                // Any entry that is not a UsersAssignedItem, in practice the leading
                // SectionSpacer, is drawn as a spacer cell.
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            BaseViewHolder viewHolder = null;
            if (viewType == TYPE_USER_ITEM) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                // The user cell has a clickable start image, a visible end icon and no caption
                // line.
                viewHolder = (BaseViewHolder) new TitleDescImageViewHolder(view)
                        .setStartImageViewOnClick()
                        .setEndIconVisibility(View.VISIBLE)
                        .setCaptionViewVisibility(View.GONE);
            } else if (viewType == 102) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_USER_ITEM:
                    WorkOrderItemFragment.UsersAssignedItem user = (WorkOrderItemFragment.UsersAssignedItem) getObjectAtPosition(position);
                    TitleDescImageViewHolder titleImageViewHolder = (TitleDescImageViewHolder) holder;
                    final ImageView imageView = titleImageViewHolder.startImageView;
                    // Until the avatar URL built from the user id loads, a checkerboard
                    // placeholder shows. If loading fails, a 16-size text drawable of the fa_user
                    // glyph in light gray appears instead. fit and centerInside scale the image to
                    // the ImageView bounds.
                    Picasso.with(getContext())
                            .load(MessageFunctions.getSmallAvatarUrlForUserId(Integer.valueOf(user.userID)))
                            .placeholder(DrawableUtils.getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
                            .error(new TextDrawable(getContext(), imageView.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                            .fit()
                            .centerInside()
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The background is cleared only after a successful load, so a
                                    // failed load keeps whatever background the cell had.
                                    imageView.setBackground(null);
                                }

                                @Override
                                public void onError() {

                                }
                            });

                    FontAwesomeTextView iconView = titleImageViewHolder.endFaIconView;
                    iconView.setText(getString(R.string.fa_user));
                    int textColor = ContextCompat.getColor(getContext(), R.color.lightGray);
                    // The icon colour comes from an exact, case-sensitive status match: "Accepted"
                    // gives green, "Declined" gives red, and any other status stays light gray.
                    if (user.status.equals("Accepted")) {
                        textColor = ContextCompat.getColor(getContext(), R.color.acceptedGreen);
                    } else if (user.status.equals("Declined")) {
                        textColor = ContextCompat.getColor(getContext(), R.color.red);
                    }

                    iconView.setTextColor(textColor);


                    titleImageViewHolder.titleView.setText(user.getUserDisplayName());
                    titleImageViewHolder.valueView.setText(user.status);

                    break;
                default:
                    break;
            }
        }
    }
}
