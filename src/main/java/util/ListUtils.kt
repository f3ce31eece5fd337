package util

object ListUtils {
    /** Returns [list] with factory(i) put between item i and item i + 1. */
    @JvmStatic
    fun <T> insertSeparators(list: List<T>, factory: (Int) -> T): List<T> {
        val result = ArrayList<T>(list.size * 2)
        list.forEachIndexed { i, item ->
            if (i > 0) result.add(factory(i - 1))
            result.add(item)
        }
        return result
    }
}
