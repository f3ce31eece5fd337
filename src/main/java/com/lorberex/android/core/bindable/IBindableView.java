/*
 * Row view that binds itself from an item alone, without its position.
 */
package com.lorberex.android.core.bindable;

public interface IBindableView<M> {
    void bind(M item);
}
