package app.media2

/**
 * Compares on every call, so the result follows key changes and is never cached.
 */
internal class SourceMatchPredicate(
    private val expected: String,
    private val source: RayApiClient,
    private val kind: Int,
) : () -> Boolean {

    // kind 0 compares against the store's current key, any other kind against the stored account key.
    override fun invoke(): Boolean {
        return when (kind) {
            0 -> expected == LanguageCache.keyOf(source.store.current())
            else -> expected == RayApiClient.storedAccountKey(source)
        }
    }
}
