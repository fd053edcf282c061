package com.zenbeno.nektarapps.CustomTokenizer;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter whose filter keeps the objects that keepObject accepts for the typed text. The
 * filter reads the list given to the constructor each time it runs, so objects added to that list
 * later are found too; the adapter shows its own copy, which the filter results replace.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {
    private final List<T> originalObjects;
    private Filter filter;

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, new ArrayList<>(objects));
        this.originalObjects = objects;
    }

    /**
     * Whether the object matches the typed text.
     */
    protected abstract boolean keepObject(T obj, String mask);

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ObjectFilter();
        }
        return filter;
    }

    private class ObjectFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T> source = new ArrayList<>(originalObjects);
            List<T> kept = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                kept.addAll(source);
            } else {
                String mask = constraint.toString();
                for (T object : source) {
                    if (keepObject(object, mask)) {
                        kept.add(object);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            setNotifyOnChange(false);
            clear();
            if (results.values != null) {
                addAll((List<T>) results.values);
            }
            notifyDataSetChanged();
        }
    }
}
