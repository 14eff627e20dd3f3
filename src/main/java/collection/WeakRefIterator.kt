package collection

/** Walks a collection of weak references (such as AppCompatDelegate.activeDelegates) in order. */
class WeakRefIterator(collection: Collection<*>) : Iterator<Any?> {
    private val inner = collection.iterator()

    override fun hasNext(): Boolean = inner.hasNext()

    override fun next(): Any? = inner.next()
}
