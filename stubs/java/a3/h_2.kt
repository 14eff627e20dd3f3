// Stand-in for the handler TransitionCoroutine kind 1 hands to its range read as mediaReadRetry's
// diagnostic reporter (R8 merged it under a3.h_2 with others; no file of the first commit holds
// its body): it reports nothing.
// Kind 6 is SubtitleGridContent's item key: a media item's id, the key its card (mediaGridItem)
// reads the selection and states by.
package a3

class h_2(@JvmField val kind: Int) : (Any?) -> Any, (Int, Map<String, Any?>) -> Any {
    override fun invoke(attempt: Int, fields: Map<String, Any?>): Any {
        check(kind == 11) { "a3.h_2 kind $kind" }
        return Unit
    }

    override fun invoke(item: Any?): Any {
        check(kind == 6) { "a3.h_2 kind $kind" }
        return (item as app.media2.MediaItem).id
    }
}
