/*
 * A minimal indexed collection used as adapter data: a count, an item by index, and an id by
 * position.
 */
package com.lorberex.android.core.collections;

public interface IQueryable<M> {
    M getItem(int i);
    long getItemId(int pos);
    int getCount();
}
