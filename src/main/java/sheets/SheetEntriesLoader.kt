package sheets

import app.media2.ResolvedSubtitleSheet
import kotlinx.coroutines.CoroutineScope

/**
 * loadSubtitleList's IO block for a resolved subtitle sheet (TourLoadContinuation.kt). Kind 5 is the
 * one that file makes.
 */
class SheetEntriesLoader(
    private val sheet: ResolvedSubtitleSheet,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> List<Any?> {
    // Reading: kind 5 reads the sheet's entries (loadSubtitleList publishes them as its list).
    override suspend fun invoke(scope: CoroutineScope): List<Any?> = if (kind == 5) sheet.entries() else emptyList()
}
