/*
 * Asks AudioDecoder for a subtitle link using fields read from the JSON and wraps the result in a
 * JsonPayload tagged 2. Cloud errors map to tag 3 for a 404 missing content or processing mode and
 * tag 1 for a 422 unsupported source link; any other error is rethrown.
 */
package app.media2

import org.json.JSONObject

class ContentUrlParser(val cloud: RayActivationSession, val sessionA: RequestIdentity) :
    suspend (JSONObject, String) -> JsonPayload {
  override suspend fun invoke(json: JSONObject, sourceUrl: String): JsonPayload {
    try {
      val contentUrl = json.getString("content_url")
      val quality = QualityMode(json.getString("quality"), json.getString("coverage"), true)
      val catalogVersion = json.getString("catalog_version")
      // A missing or non-string target_language becomes null.
      val targetLanguage = json.opt("target_language") as? String
      val response = AudioDecoder.requestSubtitleLink(contentUrl, sourceUrl, cloud, sessionA, quality, catalogVersion, targetLanguage)
      return JsonPayload(response.toJson(), 2)
    } catch (thrown: CloudSubtitleException) {
      val code = thrown.errorCode
      val httpStatus = thrown.httpStatus
      if (httpStatus == 404 && code in listOf("LINK_CONTENT_NOT_FOUND", "LINK_PROCESSING_MODE_NOT_FOUND")) {
        return JsonPayload(null, 3)
      }
      if (httpStatus != 422 || code != "UNSUPPORTED_OR_INVALID_SOURCE_LINK") {
        throw thrown
      }
      return JsonPayload(null, 1)
    }
  }
}
