package app.media2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun parseCatalog(json: String): WhatsNewCatalog {
    val root = JSONObject(json)
    require(root.getInt("schema") == 1)
    val edition = root.getString("edition")
    require(edition.isNotBlank())
    val items = root.getJSONArray("items")
    require(items.length() <= 40)
    val parsed = (0 until items.length()).map {
        val item = items.getJSONObject(it)
        val plats = item.getJSONArray("platforms")
        val id = item.getString("id")
        val title = item.getString("title")
        val body = item.getString("body")
        // The item is built first and the checks in also run afterwards, so a blank or oversized
        // field fails with IllegalArgumentException, not JSONException.
        WhatsNewItem(id, title, body, ArrayList((0 until plats.length()).map(plats::getString))).also {
        require(id.isNotBlank() && title.isNotBlank() && body.isNotBlank())
        require(title.length <= 200 && body.length <= 2_000)
    }
    }
    // Item ids must be unique within the catalog.
    require(parsed.map { it.id }.distinct().size == parsed.size)
    return WhatsNewCatalog(edition, ArrayList(parsed))
}
