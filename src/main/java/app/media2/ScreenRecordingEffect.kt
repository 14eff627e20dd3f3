/*
 * Returns a different kind of value for each mode, so callers must use it in the matching place.
 * Kind 0 acts as a DisposableEffect body. It registers a MediaStore video observer that clears the
 * status text on each change, and returns a result that removes the observer. The other kind
 * consumes the activity result of the screen-capture permission request. It starts the recording
 * service only when permission was granted, and sets a status message either way.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import io.garronor.ray.RayScreenRecordService

// Kind 0 observes recorded videos while in composition; any other kind handles the screen capture permission result.
class ScreenRecordingEffect(private val context: Context, private val status: MutableState<String>, private val kind: Int) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        if (kind == 0) {
            // The handler is on the main looper, so onChange and the status write run on the main
            // thread.
            val h = Handler(Looper.getMainLooper()); val t = Runnable { status.value = "" };val o = object : ContentObserver(h) { override fun onChange(selfChange: Boolean) = t.run() }
            context.contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, o)
            // Unregistering and removing the pending runnable stops a clear from arriving after
            // the effect leaves composition.
            return object : DisposableEffectResult { override fun dispose() { context.contentResolver.unregisterContentObserver(o); h.removeCallbacks(t) } }
        }
        val result = arg as ActivityResult
        val data = result.data
        val resultCode = result.resultCode
        // Both a RESULT_OK code and a non-null intent are needed, because the service is started
        // with that intent. A cancelled dialog takes the else branch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            RayScreenRecordService.start(context, resultCode, data)
            status.value = "Screen video recording started. Android does not capture internal TV or app audio. A connected microphone is included only when available and permitted."
        } else {
            status.value = "Screen recording permission was not granted."
        }
        // Unit is returned only to satisfy the Any return type that kind 0 shares.
        return Unit
    }
}
