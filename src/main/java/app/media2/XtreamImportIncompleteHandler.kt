/*
 * Handles an import section that stopped part-way. It records a telemetry warning with the section
 * name, the saved-item count, the failure type and any HTTP status. It then reports progress with
 * a message asking the user to refresh and resume. The Ref fields are shared mutable holders, so
 * the count and result read here are whatever the caller holds at the moment of the call.
 */
package app.media2

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class XtreamImportIncompleteHandler(
    private val resultRef: Ref.ObjectRef<JSONObject?>,
    private val importContext: RayXtreamImportContext,
    private val sourceId: String,
    private val sourceKey: String?,
    private val importedCountRef: Ref.IntRef,
    private val playlistAccount: RayNormalizedXtreamAccount,
    private val sourceCallbacks: RayActivationSession?
) {

    suspend fun invoke(sectionResult: ImportSection, failure: Exception) {
        val attrs = buildMap<String, Any?> {
            put("section", sectionResult.name)
            // Saved items are counted only when sourceKey is present; otherwise items_saved is null.
            val itemsSaved = sourceKey?.let { importContext.store.countSavedItems(sourceId, it, sectionResult.name) }
            put("items_saved", itemsSaved)
            put("failure_type", failure.javaClass.simpleName)
            // Only a RayRequestException adds provider.http_status, and other failures leave that
            // key out entirely.
            val requestFailure = failure as? RayRequestException
            if (requestFailure != null) {
                put("provider.http_status", requestFailure.errorCode)
            }
        }
        RayTelemetry.recordWarning("Xtream import section incomplete", attrs)
        // The message uses importedCountRef rather than items_saved, so 120 imported gives "Import
        // incomplete • 120 items saved".
        val message =
            "Import incomplete • ${importedCountRef.element} items saved. Refresh this source to resume."
        // Passes the current result, which is null if no result has been set yet.
        XtreamImporter.reportProgress(
            sourceId,
            playlistAccount,
            importContext,
            sourceCallbacks,
            sourceKey,
            importedCountRef,
            message,
            resultRef.element
        )
    }
}
