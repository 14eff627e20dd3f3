package app.media2

import r2.b1_2

internal class SubmitRequestCoroutine(
    private val block: suspend (CustomStreamRequest) -> Any?,
    private val enabled: Boolean,
    private val nameState: b1_2<String>,
    private val valueState: b1_2<String>,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // Both states are read only when the coroutine runs, so the request carries their values
        // at that moment.
        val result = CustomStreamRequest(
            normalizedValue = nameState.value,
            bannerUrl = valueState.value,
            enabled = enabled,
        )
        return block(result)
    }
}
