/*
 * Exposes an ArrayList through IQueryable and uses each index as the item id.
 */
package com.lorberex.android.core.collections;

import java.util.ArrayList;

public class ArrayQueryable<M> implements IQueryable<M> {

    private ArrayList<M> mArrayListItems;

    public ArrayQueryable(ArrayList<M> arrayListItems)
    {
        mArrayListItems = arrayListItems;
    }

    public M getItem(int position) {
        return mArrayListItems.get(position);
    }

    public long getItemId(int i) {
        return i;
    }

    public int getCount() {
        return mArrayListItems.size();
    }
    
    /**
     * Appends the other queryable's items in index order to the backing list held by this
     * instance.
     */
    public void add(IQueryable<M> items)
    {
    	for(int i = 0; i < items.getCount(); i++)
    	{
    		mArrayListItems.add(items.getItem(i));
    	}
    }

	/**
	 * Returns the backing list itself, so any change made through it shows up in getCount and
	 * getItem.
	 */
	public ArrayList<M> getmArrayListItems() {
		return mArrayListItems;
	}
}
