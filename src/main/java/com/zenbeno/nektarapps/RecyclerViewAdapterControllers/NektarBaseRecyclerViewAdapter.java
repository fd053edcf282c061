package com.zenbeno.nektarapps.RecyclerViewAdapterControllers;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters: the rows' objects are reached, added and removed by position through
 * these methods, whatever list the subclass keeps them in.
 */
public abstract class NektarBaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public abstract Object getObjectAtPosition(int index);

	public abstract Object removeObjectAtPosition(int index);

	public abstract void addItem(int position, Object object);

	public abstract Object removeItem(int position);

	public abstract Object removeItem(Object object);

}
