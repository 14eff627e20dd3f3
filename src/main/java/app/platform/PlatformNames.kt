package app.platform

import android.content.ComponentCallbacks
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

/**
 * The dispose of app.callbacks.DispatchLambda kinds 3 and 4 (compose ui's configuration and
 * resources caches): the callbacks registered on the application context are unregistered there.
 */
class DisposableHandleLambda(
    @Suppress("unused") private val kind: Int,
    private val context: Context,
    private val callbacks: ComponentCallbacks,
) : DisposableEffectResult {
    override fun dispose() {
        context.applicationContext.unregisterComponentCallbacks(callbacks)
    }
}
