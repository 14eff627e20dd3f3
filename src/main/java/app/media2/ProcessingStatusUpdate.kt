/*
 * Applies a progress update only when state currently holds status: output gets the message, and
 * any job becomes Processing with progress scaled to percent and clamped to 0–99.
 */
package app.media2

import androidx.compose.runtime.MutableState

fun ProcessingStatusUpdate(
    status: String,
    message: String,
    progress: Float,
    state: MutableState<Any?>,
    output: MutableState<String>,
    input: MutableState<RayRemoteSubtitleJob?>,
) {
    val jsonDefaults = JsonConfig.defaults
    if (state.value as String? == status) {
        output.value = message
        val job = input.value
        input.value = job?.copy(
            status = ProgressStatus.Processing,
            progressPct = (progress * 100).toInt().coerceIn(0, 99),
        )
    }
}
