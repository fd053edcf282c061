/*
 * Adds item click and long-click callbacks to a RecyclerView's rows. addTo stores one instance in
 * the RecyclerView's tag under an id and registers a child attach listener. Each time a row view
 * attaches, that listener puts the shared click handlers on it, and those handlers map the view
 * back to its adapter position before calling the registered callback. removeFrom takes the attach
 * listener off and clears the tag. Handlers are installed only at attach time and only for
 * callbacks already set, so set callbacks before rows appear, or they reach a row only when it
 * next attaches.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.R;

public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * One handler is shared by every row, and the row is found from the clicked view rather than
     * stored per row. The position comes from getAdapterPosition, which can be
     * RecyclerView.NO_POSITION while an adapter update is pending, so receivers should check for
     * it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
            // With no callback set, returning false tells the view the long press was not
            // consumed.
            return false;
        }
    };


    /**
     * interface for short touch (click)
     */
    public interface OnItemClickListener {

        /**
         * event handler for onItemClicked
         * @param recyclerView
         * @param position
         * @param v
         */
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }


    /**
     * interface for long touch (long click) if implemented
     */
    public interface OnItemLongClickListener {

        /**
         * event handler for onItemLongClicked
         * @param recyclerView
         * @param position
         * @param v
         * @return
         */
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    /**
     * private constructor
     * @param recyclerView
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Every field initializer runs before this constructor body, so mAttachListener is already
     * built when it is registered here. The tag set here is what makes addTo return this same
     * instance for the same view and id.
     */
    private ItemClickSupport(RecyclerView recyclerView, int id) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(id, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * static constructor
     * @param view
     * @return ItemClickSupport
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return addTo(view, R.id.item_click_support);
    }

    public static ItemClickSupport addTo(RecyclerView view, int id) {
        // Because the tag is checked first, repeated addTo calls on one view and id return one
        // instance instead of stacking attach listeners.
        ItemClickSupport support = (ItemClickSupport) view.getTag(id);
        if (support == null) {
            support = new ItemClickSupport(view, id);
        }
        return support;
    }

    /**
     *
     * @param view
     * @return ItemClickSupport
     */
    public static ItemClickSupport removeFrom(RecyclerView view) {
        return removeFrom(view, R.id.item_click_support);
    }

    /**
     * Returns the instance that was removed, or null when none was stored under that id.
     */
    public static ItemClickSupport removeFrom(RecyclerView view, int id) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(id);
        if (support != null) {
            support.detach(view, id);
        }
        return support;
    }

    /**
     * check if ItemClickSupport object have been added to an RecyclerView
     * @param view
     * @return true/false
     */
    public static boolean hasItemClickSupport(RecyclerView view) {
        return hasItemClickSupport(view, R.id.item_click_support);
    }

    public static boolean hasItemClickSupport(RecyclerView view, int id) {
        return (ItemClickSupport) view.getTag(id) != null;
    }

    /**
     * set the short touch listener implementation
     * @param listener
     * @return ItemClickSupport
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }


    /**
     * set the long touch listener implementation
     * @param listener
     * @return ItemClickSupport
     */
    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    /**
     * private detach method
     * @param view
     */
    private void detach(RecyclerView view) {
        detach(view, R.id.item_click_support);
    }

    /**
     * Clearing the tag makes hasItemClickSupport return false and lets a later addTo build a fresh
     * instance.
     */
    private void detach(RecyclerView view, int id) {
        view.removeOnChildAttachStateChangeListener(mAttachListener);
        view.setTag(id, null);
    }

    private RecyclerView.OnChildAttachStateChangeListener mAttachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Each check reads the callback at attach time, and a null callback leaves the view's
            // existing listener untouched.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
            if (mOnItemLongClickListener != null) {
                view.setOnLongClickListener(mOnLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };
}
