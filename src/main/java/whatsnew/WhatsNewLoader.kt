package whatsnew

import android.content.Context
import app.media2.WhatsNewCatalog
import app.media2.WhatsNewState
import app.media2.parseCatalog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The task the product tours run to read the What's New catalogue (kind 19 of the app's merged
 * task, AppTask.loadWhatsNew, under the name the tour loader calls): assets/RayWhatsNew.json, or
 * null when it is missing or does not parse. An install that is not new and has no edition
 * recorded gets the current edition stored as seen; a new install leaves it unset.
 */
class WhatsNewLoader(
    private val store: WhatsNewState,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> WhatsNewCatalog? {
    override suspend fun invoke(scope: CoroutineScope): WhatsNewCatalog? {
        val catalog = runCatching {
            context.assets.open("RayWhatsNew.json").bufferedReader().use { parseCatalog(it.readText()) }
        }.getOrNull()
        if (catalog != null && store.window.getString("seen_edition", null) == null && store.token) {
            store.window.edit().putString("seen_edition", catalog.edition).apply()
        }
        return catalog
    }
}
