/*
 * Shows a list of ItemModel rows, each with the layout registered for its exact class. The layout
 * resource id doubles as the view type, so onCreateViewHolder can inflate it directly. Assigning
 * items, directly or through submitItems, redraws the whole list.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter that inflates, for each item, the layout registered for the item's class;
 * the layout's root is a BindableItemView.
 */
open class ItemAdapter<T : ItemModel>(
    context: Context,
    private val layouts: Map<Class<*>, Int>,
    items: List<T>
) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)

    var items: List<T> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun submitItems(newItems: List<T>) {
        items = newItems
    }

    override fun getItemCount() = items.size

    /**
     * An item whose class has no registered layout throws NoSuchElementException here, because the
     * lookup is by exact class and a subclass needs its own entry.
     */
    override fun getItemViewType(position: Int) = layouts.getValue(items[position].javaClass)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as BindableItemView).bind(items[position])
    }
}
