// Names app/ui/compose/LambdaDispatcher uses that no file holds, written from its use.
package app.ui.compose

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Draws a drawable (kind 1); no file shows the body, and nothing makes the kind. */
class DrawableImage {
    @Composable
    fun Content(drawable: Drawable) {}
}

/**
 * R8's merged content lambdas; kind 5 is BoxWithConstraints' subcomposed content, the content
 * run in its constraints scope (LambdaDispatcher kind 26).
 */
class ContentLambdaDispatcher(val kind: Int, val content: Any?, val scope: Any?) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Any?, Composer, Int) -> Unit).invoke(scope, composer, 0)
    }
}
