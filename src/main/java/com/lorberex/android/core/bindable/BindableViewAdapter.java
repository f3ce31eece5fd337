/*
 * Feeds an AbsListView from an IQueryable, inflating one layout for each row or reusing the
 * recycled row view the list offers. Count, items and ids all come from the IQueryable, and a null
 * data source shows an empty list.
 */
package com.lorberex.android.core.bindable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorberex.android.core.collections.IQueryable;

/**
 * AbsListView adapter that inflates one layout per row and binds it the way
 * BindableReyclerViewAdapter does.
 */
public class BindableViewAdapter<M> extends BaseAdapter {

    private IQueryable<M> mData;
    private LayoutInflater mLayoutInflater;
    private int mLayoutResourceId;

    public BindableViewAdapter(Context context, int listitemResourceId, IQueryable<M> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutResourceId = listitemResourceId;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.getCount();
    }

    @Override
    public M getItem(int position) {
        return mData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.getItemId(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is bound again rather than inflated, so bind must overwrite everything
        // the previous item set.
        View view = convertView != null ? convertView : mLayoutInflater.inflate(mLayoutResourceId, parent, false);
        // IBindableView is checked first, so a view implementing both interfaces gets only the
        // item and not its position. A view implementing neither is returned unbound.
        if (view instanceof IBindableView) {
            ((IBindableView) view).bind(getItem(position));
        } else if (view instanceof IBindableListItemView) {
            ((IBindableListItemView) view).bind(getItem(position), position);
        }
        return view;
    }
}
