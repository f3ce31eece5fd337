/*
 * Callback for row clicks that receives the clicked view and the position it was bound at.
 */
package com.lorberex.android.core.bindable;

import android.view.View;

public interface BindableItemClickListener {
    void onItemClicked(View v, int pos);
}
