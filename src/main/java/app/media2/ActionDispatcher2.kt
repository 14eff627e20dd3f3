/*
 * Dispatches one of eight three-argument actions chosen by kind, casting the untyped arguments to
 * what each branch expects, so a mismatched argument throws ClassCastException. The dispatcher
 * covers channel-setting merges, studio subtitle telemetry and two layout measure blocks that add
 * an inset around a child.
 */
package app.media2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset

internal class ActionDispatcher2(
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
        // Kinds 0 and 2 pass false as the last argument, while kinds 1 and 3 pass true. Otherwise
        // the four merge branches are identical.
        0 -> return mergeChannelSettings(p1 as ChannelManagementState, p2 as List<String>, p3 as List<RayChannel>, false)
        1 -> return mergeChannelSettings(p1 as ChannelManagementState, p2 as List<String>, p3 as List<RayChannel>, true)
        2 -> return mergeChannelSettings(p1 as ChannelManagementState, p2 as List<String>, p3 as List<RayChannel>, false)
        3 -> return mergeChannelSettings(p1 as ChannelManagementState, p2 as List<String>, p3 as List<RayChannel>, true)
        4 -> return Unit
        5 -> {
            val err = p1 as Throwable
            val recoveryReason = p2 as String
            val itemId = p3 as String?
            val attrs = mapOf("ray.subtitle.origin" to "studio", "ray.studio.item_id" to itemId)
            val details = SyncUtils.extractErrorDetails(err)
            // On a key clash the right-hand map wins, so these two studio attributes override the
            // extracted error details.
            val merged = details + attrs
            if (recoveryReason == "item_failed") {
                val uploadCancelled = err as? UploadStopException
                // The safe cast yields null for any other throwable, so only a user-stopped upload
                // is logged as info, and everything else as an error.
                if (uploadCancelled?.isStoppedByUser() == true) {
                    RayTelemetry.recordInfo("Studio TV subtitle item cancelled", merged)
                } else {
                    RayTelemetry.recordError(err, "Studio TV subtitle item failed", merged)
                }
            } else {
                // The recovery warning carries only the reason, without the error details or item
                // attributes.
                RayTelemetry.recordWarning("Studio TV recovery needs attention", mapOf("ray.studio.recovery_reason" to recoveryReason))
            }
            return Unit
        }
        6 -> {
            // Measures wider by the inset on both sides, then reports the narrower size
            val state = p1 as MeasureScope
            val scrollState = p2 as Measurable
            val pillConstraints = p3 as Constraints
            val stepPx = with(state) { Dimens.horizontalInset.roundToPx() }
            val extend = stepPx * 2
            // For example, an inset rounding to 8px gives extend 16. The child is measured with
            // constraints offset by 16 horizontally, and a 300px-wide result is reported as 284px
            // with its height unchanged.
            val placeable = scrollState.measure(pillConstraints.offset(extend, 0))
            val barLeft = placeable.height
            return state.layout(placeable.width - extend, barLeft, emptyMap(), MeasureBlock(stepPx, 1, placeable))
        }
        else -> {
            // Measures taller by the inset on both sides, then reports the shorter size
            val state = p1 as MeasureScope
            val scrollState = p2 as Measurable
            val pillConstraints = p3 as Constraints
            val stepPx = with(state) { Dimens.verticalInset.roundToPx() }
            val extend = stepPx * 2
            val placeable = scrollState.measure(pillConstraints.offset(0, extend))
            // A child measured 200px tall with extend 16 is reported as 184px, while its width
            // passes through untouched.
            val barLeft = placeable.height - extend
            return state.layout(placeable.width, barLeft, emptyMap(), MeasureBlock(stepPx, 0, placeable))
        }
        }
    }
}
