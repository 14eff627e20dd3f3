package download

import app.media2.FileAccessAction
import app.media2.MediaUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * AudioDubber.writeToFile's download: the response's body goes into [file]'s [stream] (at most
 * 512 MiB, checking [checkCancelled] and the folder's room per block), then the waiting coroutine
 * resumes; a failed call or an unsuccessful response resumes it with the error.
 */
class FileResponseCallback(
    private val continuation: CancellableContinuation<Unit>,
    private val checkCancelled: () -> Unit,
    private val stream: FileOutputStream,
    private val file: File,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val result = runCatching {
            response.use {
                val body = it.body
                if (!it.isSuccessful || body == null) throw IOException("Ray could not download the dubbed audio.")
                body.byteStream().use { input ->
                    MediaUtils.copyLimited(input, stream, 536_870_912L, checkCancelled, FileAccessAction(file.absoluteFile.parentFile ?: file, 3))
                }
            }
        }
        if (!continuation.isActive) return
        result.fold({ continuation.resume(Unit) }, { continuation.resumeWithException(it) })
    }
}
