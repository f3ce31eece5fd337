/*
 * Row view that binds itself from an item and the item's adapter position.
 */
package com.lorberex.android.core.bindable;

public interface IBindableListItemView<M> {
    void bind(M item, int position);
}
