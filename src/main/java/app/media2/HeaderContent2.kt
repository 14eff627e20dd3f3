package app.media2

// R8-merged key selectors of the lazy lists and grids; [kind] picks the body. Written from the
// callers: kind 6 is SeatGridContent's, a channel's key (its id).
class HeaderContent2(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (kind) {
        6 -> (item as RayChannel).id
        // DispatchLambda kind 14: a media picker row's key (the item's id); kind 15: the map key itself.
        // DispatchLambda4 kind 3: a playlist row's key (the item's id); kind 4: a filter option's key.
        16, 17 -> (item as MediaItem).id
        22 -> (item as OptionNode).key
        21 -> item
        else -> throw IllegalStateException("HeaderContent2 kind $kind is not written")
    }
}
