package app.media2

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.withContext

// Builds the rows off the calling dispatcher, then publishes them with their owner and revision.
private suspend fun ProduceStateScope<OwnedRowSet>.loadOwnedRows(
    owner: Any?,
    revision: Any?,
    rows: List<*>,
    limit: Long,
) {
    // value is set only after selectRows finishes, so a cancelled load publishes nothing.
    val selected = withContext(gj.k0_2.a) { selectRows(rows, limit) }
    value = OwnedRowSet(owner, revision, selected)
}
