/*
 * Holds an upload reply and writes it back out as JSON with snake_case keys.
 */
package app.media2

import org.json.JSONException
import org.json.JSONObject

data class UploadResponse(val jobId: String, val contentId: String, val accessToken: String, val retryGeneration: Int, val etaMinimum: Int?, val etaMaximum: Int?) {
  @Throws(JSONException::class)
  fun toJson(): JSONObject {
    val jsonObject = JSONObject().put("job_id", jobId).put("content_id", contentId).put("access_token", accessToken).put("retry_generation", retryGeneration)
    // estimated_seconds is written only when a bound is known, and a missing bound is left out;
    // e.g. minimum 30 with no maximum gives {"minimum":30}.
    if (etaMinimum != null || etaMaximum != null) {
      val expr = JSONObject()
      if (etaMinimum != null) {
        expr.put("minimum", etaMinimum)
      }

      if (etaMaximum != null) {
        expr.put("maximum", etaMaximum)
      }

      jsonObject.put("estimated_seconds", expr)
    }

    return jsonObject
  }
}
