package app.media2

import java.io.File

/**
 * The recording folders that a recorder is still writing. HlsRecorder registers its folder when it
 * creates it and unregisters it once the recording is finished or deleted.
 */
object SourceRoots {
    private val activeRecordings = linkedSetOf<File>()

    @JvmStatic
    fun setRecordingActive(folder: File, active: Boolean) {
        val key = folder.absoluteFile
        synchronized(activeRecordings) {
            if (active) activeRecordings += key else activeRecordings -= key
        }
    }

    /** Whether a recorder is still writing this folder. */
    @JvmStatic
    fun isRecordingActive(folder: File): Boolean = synchronized(activeRecordings) { folder.absoluteFile in activeRecordings }

    /** The name the finish task uses for the same registration. */
    @JvmStatic
    fun setActive(folder: File, active: Boolean) = setRecordingActive(folder, active)
}
