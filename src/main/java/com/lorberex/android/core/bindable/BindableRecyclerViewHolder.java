/*
 * Plain holder for an inflated row view; the row view binds itself when the adapter calls it.
 */
package com.lorberex.android.core.bindable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BindableRecyclerViewHolder extends RecyclerView.ViewHolder {
	
	public BindableRecyclerViewHolder(View view) {
		super(view);
	}
}
