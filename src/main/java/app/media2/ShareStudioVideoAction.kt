package app.media2

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

/**
 * Shares a Studio row's video through the system chooser (ActionDispatcher5 kind 24, moved here
 * unchanged): the context, the chooser's title, the row and the state of the menu it closes.
 */
class ShareStudioVideoAction(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val fourthArg: Any?,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val result = Unit
                val safeContext = firstArg as Context
                val channelRootDirectory = thirdArg as StudioTvJob
                val menuOpen = fourthArg as MutableState<Boolean>
                val shareUiStrings = secondArg as String
                // The menu closes even when no share intent can be built.
                menuOpen.value = false
                val shareIntent = ChannelRenderer.buildShareIntent(safeContext, channelRootDirectory.videoFile, channelRootDirectory.id)
                if (shareIntent != null) {
                    val chooser = Intent.createChooser(shareIntent, shareUiStrings).apply {
                        // The chooser carries the clip data and read grant so the chosen app can
                        // open the shared video URI.
                        clipData = shareIntent.clipData
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // A missing chooser activity is logged, not thrown.
                    if (runCatching { safeContext.startActivity(chooser) }.isFailure) {
                        RayTelemetry.log("Studio TV video share chooser unavailable", emptyMap())
                    }
                }
                return result
    }
}
