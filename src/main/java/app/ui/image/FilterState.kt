@file:JvmName("FilterState")
@file:Suppress("UNCHECKED_CAST")

package app.ui.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import app.media2.ComposerCalls
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest

// The image composables that this package's restart lambdas call (R8 merged them into one class
// under this name): Coil's SubcomposeAsyncImageContent, AsyncImage's painter content and
// AsyncImage, run in the composer given.

/** SubcomposeAsyncImageContent in [scope]; with no painter it draws the scope's own, as its defaults do. */
fun subcomposeContent(
    scope: PainterNode,
    modifier: Modifier?,
    painter: Painter?,
    contentDescription: String?,
    alignment: Alignment?,
    contentScale: ContentScale?,
    alpha: Float,
    clipToBounds: Boolean,
    composer: Composer,
    changed: Int,
) = ComposerCalls.run(composer) {
    if (painter == null) {
        scope.SubcomposeAsyncImageContent(modifier ?: Modifier)
    } else {
        scope.SubcomposeAsyncImageContent(
            modifier ?: Modifier, painter, contentDescription, alignment ?: scope.alignment,
            contentScale ?: scope.contentScale, alpha, scope.colorFilter, clipToBounds,
        )
    }
}

/** The content AsyncImage draws its painter with: the image, clipped to its bounds when asked. */
fun painterContent(
    modifier: Modifier,
    painter: AsyncImagePainter,
    contentDescription: String?,
    alignment: Alignment,
    contentScale: ContentScale,
    alpha: Float,
    colorFilter: ColorFilter?,
    clipToBounds: Boolean,
    composer: Composer,
    changed: Int,
) = ComposerCalls.run(composer) {
    Image(
        painter, contentDescription, if (clipToBounds) modifier.clipToBounds() else modifier,
        alignment, contentScale, alpha, colorFilter,
    )
}

/** AsyncImage with a state transform and a state callback. */
fun asyncImage(
    model: ImageRequest,
    contentDescription: String?,
    modifier: Modifier,
    transform: Function1<*, *>,
    onState: Function1<*, *>?,
    alignment: Alignment,
    contentScale: ContentScale,
    alpha: Float,
    colorFilter: ColorFilter?,
    filterQuality: Int,
    clipToBounds: Boolean,
    composer: Composer,
    changed: Int,
    changed1: Int,
) = ComposerCalls.run(composer) {
    AsyncImage(
        model, contentDescription, modifier,
        transform as (AsyncImagePainter.State) -> AsyncImagePainter.State,
        onState as ((AsyncImagePainter.State) -> Unit)?,
        alignment, contentScale, alpha, colorFilter, FilterQuality(filterQuality), clipToBounds,
    )
}
