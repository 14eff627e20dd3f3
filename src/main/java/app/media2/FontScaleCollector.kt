/*
 * Forwards each name and float value to prefsState through StateUpdater, which runs on the main
 * dispatcher.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FontScaleCollector(
    val prefsState: MutableState<ProgressUiState>
) : suspend (String, Float) -> Unit {
    /**
     * The call suspends until the update on Main has finished.
     */
    override suspend fun invoke(name: String, value: Float) {
        withContext(
            context = Dispatchers.Main,
            block = { StateUpdater(value, name, prefsState).invoke(this) }
        )
    }
}
