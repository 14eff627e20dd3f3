/*
 * Signals a stopped subtitle audio upload, mapping its reason code to a user-facing message and to
 * analytics fields.
 */
package app.media2


class UploadStopException(val reason: String, val startErrorType: String?) : IllegalStateException(when (reason) {
      "preparation_interrupted" -> "The video source could not be read. Reopen it or try another source."
      "user_cancelled", "android_stop_13" -> "Canceled"
      else -> "The connection to Ray Cloud was interrupted. Please try again."
   }
) {
  fun toAnalyticsMap(): Map<String, String> {
    return buildMap {
      put("operation", "subtitle_audio_upload")
      put("upload.background_stop", reason)
      // startErrorType is reported only if it is 1 to 96 letters, digits or underscores;
      // "Timeout_2" is kept, "bad type" dropped.
      if (startErrorType != null && Regex("[A-Za-z0-9_]{1,96}").matches(startErrorType)) {
        put("upload.start_error_type", startErrorType)
      }
    }
  }

  fun isStoppedByUser(): Boolean {
    // These are the two codes that map to the "Canceled" message.
    return reason == "user_cancelled" || reason == "android_stop_13"
  }
}
