@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * Foundation's border draw when there is no border to draw (BorderKt.drawContentWithoutBorder's
 * onDrawWithContent): the content alone. app.media2.LambdaDispatcher kind 6 makes kind 3, the
 * only kind any file makes.
 */
class SignInCallback(private val kind: Int) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
    }
}

/**
 * The end of a dialog's DisposableEffect. Kind 19 (app.media2.LambdaDispatcher kind 17, the older
 * ui Dialog's effect, which shows the dialog) dismisses the dialog and disposes its composition, as
 * ui's Dialog does. LambdaDispatcher kind 20 makes kind 20 over a `DialogHost` that no file holds;
 * that kind is not written.
 */
class DialogCallback(private val kind: Int, private val target: Any?) : DisposableEffectResult {
    override fun dispose() {
        val dialog = target as androidx.compose.ui.window.DialogWrapper
        dialog.dismiss()
        dialog.disposeComposition()
    }
}
