/*
 * Wraps a raw list as the backing store of a filterable list adapter: count and position lookups
 * read the list, and add or remove calls change it and raise the matching insert or remove
 * notification.
 */
package com.zenbeno.nektarapps.RecyclerViewAdapterControllers;

import android.content.Context;
import android.widget.Filterable;

import java.util.ArrayList;

public abstract class NektarRecyclerViewAdapter extends NektarBaseRecyclerViewAdapter implements Filterable {
	public Context context;
	public ArrayList mList;
	
	public NektarRecyclerViewAdapter(ArrayList mList){
		this.mList = mList;
	}
	

	public NektarRecyclerViewAdapter(Context context, ArrayList list){
		this.context = context;
		
		mList = list;
	}
	
	
	@Override
	public int getItemCount() {
		return mList.size();
	}
	
	
	@Override
	public Object getObjectAtPosition(int index) {
		return mList.get(index);
	}
	
	
	@Override
	public Object removeObjectAtPosition(int index) {
		// Unlike removeItem, this raises no notification, so callers must refresh the view
		// themselves.
		Object object = mList.remove(index);
		
		return object;
	}
	

	@Override
	public void addItem(int position, Object object) {
		mList.add(position, object);
		notifyItemInserted(position);
	}


	@Override
	public Object removeItem(int position) {
		Object object = mList.remove(position);
		notifyItemRemoved(position);
		
		return object;
	}
	

	public void removeItemRange(int startPosition, int count) {
		// Clearing the subList view removes the items from mList itself; start 2 with count 3
		// drops positions 2 to 4.
		mList.subList(startPosition, startPosition + count).clear();
		notifyItemRangeRemoved(startPosition, count);
	}
	
	
	@Override
	public Object removeItem(Object object) {
		int index = mList.indexOf(object);
		
		if (index != -1) {
			removeItem(index);
		}
		
		// Returns the argument whether or not it was found.
		return object;
	}
	

}
