package app.media2

// R8-merged content type lambdas of `items(list, key)`: the default content type, none, read for
// the item at the index (which must be in [items]).
class KeyBuilder(@JvmField val kind: Int, @JvmField val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
