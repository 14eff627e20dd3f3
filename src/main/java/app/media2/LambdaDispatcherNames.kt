package app.media2

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Ref

/**
 * Foundation's border draw for a generic outline (BorderModifierNode.drawGenericBorder's
 * onDrawWithContent): the content, then the cached border image at the path's bounds, cut to the
 * path's size. LambdaDispatcher kind 6 makes it; 2 is the only kind any file makes.
 */
class FwTask(
    private val bounds: Rect,
    private val image: Ref.ObjectRef<ImageBitmap?>,
    private val pathSize: Long,
    private val tint: ColorFilter?,
    private val kind: Int,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.translate(bounds.left, bounds.top) {
            drawImage(image.element!!, srcSize = IntSize(pathSize), colorFilter = tint)
        }
    }
}
