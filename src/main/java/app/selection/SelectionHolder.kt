package app.selection

/** Holds the callbacks registered with it (ReceiverFunction kind 1). */
class SelectionHolder {
    @JvmField val callbacks = ArrayList<((Any?) -> Any?)?>()
}
