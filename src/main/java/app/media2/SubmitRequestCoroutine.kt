/*
 * A suspend callback: when invoked, it reads the current name and URL states, builds a
 * CustomStreamRequest with the fixed consent flag, and returns whatever block yields for it.
 */
package app.media2

import androidx.compose.runtime.MutableState

internal class SubmitRequestCoroutine(
    private val block: suspend (CustomStreamRequest) -> Any?,
    private val enabled: Boolean,
    private val nameState: MutableState<String>,
    private val valueState: MutableState<String>,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val result = CustomStreamRequest(
            name = nameState.value,
            streamUrl = valueState.value,
            providerSignInConsent = enabled,
        )
        return block(result)
    }
}
