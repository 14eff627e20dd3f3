package rf

/**
 * An R8-renamed class that no library here holds: MappingLambda kind 4 maps one to its
 * holder's value ([a]'s f()). Nothing in the app makes one.
 */
class a_2(@JvmField val a: Holder) {
    fun interface Holder {
        fun f(): Any?
    }
}
