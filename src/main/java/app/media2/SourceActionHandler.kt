/*
 * Forwards a content-filter change, given as an id and four strings, to the API client's
 * withSession together with status. The change is wrapped in the variant-0 XtreamSyncAction, which
 * checks the rule and writes the resulting filter state into contentLanguageManager.
 */
package app.media2

import androidx.compose.runtime.MutableState

class SourceActionHandler(
    private val freezeAccountCore: RayApiClient,
    private val status: RayActivationSession,
    private val contentLanguageManager: MutableState<Any?>
) : (String?, String, String, String, String) -> Unit {

    override fun invoke(id: String?, group: String, category: String, sensitivity: String, action: String) {
        freezeAccountCore.withSession(
            status,
            XtreamSyncAction(
                freezeAccountCore,
                id,
                group,
                category,
                sensitivity,
                action,
                status,
                contentLanguageManager
            )
        )
    }
}
