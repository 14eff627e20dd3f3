/*
 * Maps an index to a CallbackDisposable for a Compose DisposableEffect: index 0 gives
 * CallbackDisposable(owner, 0), and any other index gives CallbackDisposable(owner, 1).
 */
package app.media2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class DisposableEffectFactory(private val owner: ContentPreferences, private val index: Int) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult =
        when (index) {
            0 -> CallbackDisposable(owner, 0)
            else -> CallbackDisposable(owner, 1)
        }
}
