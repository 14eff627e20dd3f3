/*
 * Pairs a page of JSON items with a nullable next offset.
 */
package app.media2

import org.json.JSONObject

data class RayRecordingPage(val items: List<JSONObject>, val nextOffset: Long?)
