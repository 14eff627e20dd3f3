@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.media3.common.Player
import coil.compose.AsyncImagePainter
import coil.compose.AsyncImageState
import coil.compose.SubcomposeAsyncImage

// The library composables ComposableContent's kinds 1 and 14 restart, which the served libraries
// keep private (R8's build called them directly).

object ComposableContentNames {
    private val playerSurfaceInternal by lazy {
        Class.forName("androidx.media3.ui.compose.PlayerSurfaceKt").getDeclaredMethod(
            "PlayerSurfaceInternal", Player::class.java, Modifier::class.java, Function1::class.java,
            Function2::class.java, Function2::class.java, Function1::class.java, Composer::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        ).apply { isAccessible = true }
    }

    /** media3 ui-compose's PlayerSurfaceInternal (kind 1), private in the served library. */
    @JvmStatic
    fun playerSurfaceInternal(
        player: Player?, modifier: Modifier, createView: Function1<*, *>, setVideoView: Function2<*, *, *>,
        clearVideoView: Function2<*, *, *>, onReset: Function1<*, *>, composer: Composer, changed: Int, defaults: Int,
    ) {
        playerSurfaceInternal.invoke(null, player, modifier, createView, setVideoView, clearVideoView, onReset, composer, changed, defaults)
    }

    /**
     * coil's SubcomposeAsyncImage on an image state ([image], coil's internal AsyncImageState; kind 14), whose own form is private: the
     * public one with the state's model, loader and equality. The one callback R8 kept is read as
     * onState (a reading: the transform is coil's default unless the caller sets one).
     */
    @Composable
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun subcomposeAsyncImage(
        image: Any, contentDescription: String?, modifier: Modifier = Modifier, onState: Function1<*, *>?,
        contentScale: ContentScale, content: androidx.compose.runtime.internal.ComposableLambda,
    ) {
        val state = image as AsyncImageState
        SubcomposeAsyncImage(
            model = state.model, contentDescription = contentDescription, imageLoader = state.imageLoader,
            modifier = modifier, onState = onState as ((AsyncImagePainter.State) -> Unit)?,
            contentScale = contentScale, modelEqualityDelegate = state.modelEqualityDelegate,
        ) { content.invoke(this, androidx.compose.runtime.currentComposer, 0) }
    }
}
