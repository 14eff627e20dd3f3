package app.media2

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.withContext

// Builds the rows off the calling dispatcher, then publishes them with their owner and revision.
private suspend fun ProduceStateScope<OwnedRowSet>.loadOwnedRows(
    owner: Any,
    revision: Any,
    rows: List<*>,
    limit: Long,
) {
    // value is set only after selectRows finishes, so a cancelled load publishes nothing.
    val selected = withContext(kotlinx.coroutines.Dispatchers.Default) { selectRows(rows, limit) }
    value = OwnedRowSet(owner, revision, selected)
}
