package com.zenbeno.nektarapps.CustomClasses.NektarClasses;

/**
 * A search match: characters start to end of the row at position, a row of the given view type.
 */
public class SearchHighlight {
    public int start;
    public int end;
    public int position;
    public int viewType;

    public SearchHighlight(int start, int end, int position, int viewType) {
        this.start = start;
        this.end = end;
        this.position = position;
        this.viewType = viewType;
    }
}
