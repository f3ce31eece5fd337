package progress

import adapter.ItemModel

/** One bar of the amplitude histogram: its height in pixels and whether it lies outside the selection. */
class SoundProgressItem(val index: Int, val height: Int, var isDisabled: Boolean) : ItemModel {
    fun setSelectedState(disabled: Boolean) {
        isDisabled = disabled
    }
}
