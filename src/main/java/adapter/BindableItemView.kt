package adapter

/** The root view of an ItemAdapter row; shows the item it is bound to. */
interface BindableItemView {
    fun bind(model: ItemModel)
}
