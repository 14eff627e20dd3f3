package app.media2

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.MutableState
import java.util.Locale

/**
 * Saves the subtitle sheet's SRT text into the device's Downloads (ActionDispatcher5 kind 15,
 * moved here unchanged): the context, the playing video, the sheet's text state and the state its
 * message goes to.
 */
class SaveSrtAction(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val fourthArg: Any?,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val result = Unit
                val safeContext = firstArg as Context
                val item = secondArg as MediaItem
                val savedDirection = fourthArg as MutableState<String?>
                val progress = thirdArg as MutableState<*>
                // MediaStore.Downloads and RELATIVE_PATH need API 29, so older devices only get a
                // message.
                if (Build.VERSION.SDK_INT < 29) {
                    savedDirection.value = "Saving SRT files requires Android 10 or newer."
                } else {
                    val title = item.title
                    val text = progress.value as String
                    val saved = runCatching {
                        // Runs of anything other than lowercase ASCII letters and digits become
                        // one dash. "My Movie: Part 2" becomes "my-movie-part-2". Non-ASCII
                        // letters turn into dashes too.
                        val slug = Regex("[^a-z0-9]+").replace(title.lowercase(Locale.getDefault()), "-").trim('-')
                        // A title with no ASCII letters or digits leaves an empty slug, so a fixed
                        // name is used.
                        val fileName = slug.ifBlank { "ray-subtitles" }
                        val uri = safeContext.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.srt")
                            put(MediaStore.MediaColumns.MIME_TYPE, "application/x-subrip")
                            put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/Ray")
                        }) ?: throw IllegalStateException("Unable to create subtitle file")
                        safeContext.contentResolver.openOutputStream(uri)?.use { output ->
                            output.writer(Charsets.UTF_8).use { it.write(text) }
                        } ?: throw IllegalStateException("Unable to open subtitle file")
                        true
                    }.getOrDefault(false)
                    savedDirection.value = if (saved) "SRT saved to Downloads" else "Ray couldn't save the SRT file."
                }
                return result
    }
}
