/*
 * Feeds an IQueryable to a RecyclerView, inflating one layout resource for every row and letting
 * the row view bind its own item. onBindViewHolder checks whether the row view implements
 * IBindableView or IBindableListItemView and hands it the item, plus the position for the second
 * interface; other views are left unbound. Each bound row gets a click handler that routes through
 * fireclickListener to the listener set with setBindableItemClickListener. setCollection swaps the
 * data and refreshes every row.
 */
package com.lorberex.android.core.bindable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorberex.android.core.collections.IQueryable;

public class BindableReyclerViewAdapter<M> extends RecyclerView.Adapter<BindableRecyclerViewHolder> {

    /**
     * Stays null until a collection is supplied; getItemCount then reports zero rows.
     */
    private IQueryable<M> mData;
    private LayoutInflater mLayoutInflater;
    private int mLayoutResourceId;
    private Context mContext;
    private BindableItemClickListener clickListener;
    public BindableReyclerViewAdapter(Context context, int listitemResourceId) {
        mContext = context;
        mLayoutResourceId = listitemResourceId;
        init();
    }

    public BindableReyclerViewAdapter(Context context, int listitemResourceId, IQueryable<M> data) {
        mContext = context;
        mLayoutResourceId = listitemResourceId;
        mData = data;
        init();
    }

    private void init() {
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setCollection(IQueryable<M> collection) {
        this.mData = collection;
        this.notifyDataSetChanged();
    }

    @Override
    public BindableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = mLayoutInflater.inflate(mLayoutResourceId, parent, false);
        BindableRecyclerViewHolder viewHolder = new BindableRecyclerViewHolder(v);
        return viewHolder;
    }
    public M getItem(int pos)
    {
    	return mData.getItem(pos);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BindableRecyclerViewHolder holder, final int position) {
    	// IBindableView is checked first, so a view that implements both interfaces gets the bind
    	// without the position.
    	if (holder.itemView instanceof IBindableView)
    	{
    		((IBindableView)holder.itemView).bind(getItem(position));
    	}
    	else if (holder.itemView instanceof IBindableListItemView)
    	{
    		((IBindableListItemView)holder.itemView).bind(getItem(position), position);
    	}
    	// A new handler is set on every bind, and it captures the position from that bind.
    	holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            BindableReyclerViewAdapter.this.fireclickListener(v, position);
			}
		});
    }

    public void setBindableItemClickListener(BindableItemClickListener listener)
    {
    	clickListener = listener;
    	if (getItemCount() > 0)
    	{
    		notifyDataSetChanged();
    	}
    }
    /**
     * The listener field is read at click time, and clicks made before any listener is set are
     * dropped.
     */
    private void fireclickListener(View v, int pos)
    {
    	if (clickListener != null)
    		clickListener.onItemClicked(v, pos);
    }
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.getCount();
    }
}
