package app.media2

import android.util.Log

// The names under which the app records events, warnings and errors. Each goes to RayTelemetry:
// redacted (Redactor), written to Logcat under the tag "RayTelemetry", and to Sentry once started.

private fun write(level: Int, message: String?, attributes: Map<*, *>, error: Throwable? = null) {
    @Suppress("UNCHECKED_CAST")
    val values = attributes as Map<String, Any?>
    when {
        error != null -> RayTelemetry.recordError(error, message, values)
        level == Log.WARN -> RayTelemetry.recordWarning(message ?: "", values)
        else -> RayTelemetry.recordInfo(message, values)
    }
}

object Analytics {
    @JvmStatic
    fun recordInfo(message: String?, attributes: Map<String, Any?>) = write(Log.INFO, message, attributes)

    @JvmStatic
    fun recordWarning(message: String, attributes: Map<String, Any?>) = write(Log.WARN, message, attributes)

    @JvmStatic
    fun recordError(error: Throwable, message: String?, attributes: Map<String, Any?>) =
        write(Log.ERROR, message, attributes, error)

    @JvmStatic
    fun info(message: String, attributes: Map<String, Any?>) = recordInfo(message, attributes)

    @JvmStatic
    fun error(message: String, attributes: Map<String, Any?>) = recordWarning(message, attributes)

    @JvmStatic
    fun report(message: String, attributes: Map<String, Any?>) = recordWarning(message, attributes)

    @JvmStatic
    fun log(message: String, attributes: Map<String, Any?>) = recordInfo(message, attributes)
}

object Telemetry {
    /** Whether events also go to Sentry (RayTelemetry started it). */
    val enabled: Boolean get() = io.sentry.Sentry.isEnabled()

    fun event(message: String, attributes: Map<String, Any?>) = Analytics.recordInfo(message, attributes)
    fun logEvent(message: String, attributes: Map<String, Any?>) = Analytics.recordInfo(message, attributes)
    fun warning(message: String, attributes: Map<String, Any?>) = Analytics.recordWarning(message, attributes)
    fun recordWarning(message: String, attributes: Map<String, Any?>) = Analytics.recordWarning(message, attributes)
    fun error(error: Throwable, message: String?, attributes: Map<String, Any?>) = Analytics.recordError(error, message, attributes)
    fun recordError(error: Throwable, message: String?, attributes: Map<String, Any?>) = Analytics.recordError(error, message, attributes)
}

object DiagnosticsLog {
    fun d(message: String, attributes: Map<String, Any?>) = Analytics.recordInfo(message, attributes)
    fun record(message: String, attributes: Map<String, Any?>) = Analytics.recordInfo(message, attributes)
}

object Diagnostics {
    fun breadcrumb(message: String, attributes: Map<String, Any?>) = Analytics.recordInfo(message, attributes)
    fun record(message: String, attributes: Map<String, Any?>) = Analytics.recordInfo(message, attributes)

    /**
     * Why reading a video source failed, with the text users see. These texts are shown as they are
     * (PlaybackMessages passes them through).
     */
    enum class ErrorDetails(@JvmField val message: String) {
        UnsupportedMethod("This video source requires an unsupported request method."),
        TooManyRedirects("The video source redirected too many times."),
        InvalidRedirect("The video source returned an invalid redirect."),
        InvalidRange("The video source returned an invalid byte range."),
        WrongRange("The video source returned the wrong byte range."),
        IncompleteRange("The video source returned an incomplete byte range."),
        CompressedRange("The video source compressed a requested byte range."),
        SeekTimeout("The video source took too long to seek. Try another source."),
        StoppedSending("The video source stopped sending media."),
        EndedEarly("The video source ended before the requested media was complete."),
    }
}
