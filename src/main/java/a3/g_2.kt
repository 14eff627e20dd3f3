package a3

import org.json.JSONObject

/**
 * R8-merged one-argument lambda of this package (R8 named it so); only the app's kind that a
 * first-commit file names is written. Kind 10 (DispatchLambda kind 5): an Xtream category object
 * read from the catalogue stream is kept in [captured] as category_id -> category_name.
 */
class g_2(private val kind: Int, private val captured: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        10 -> {
            val category = value as JSONObject
            val id = category.optString("category_id")
            if (id.isNotBlank()) (captured as MutableMap<String, String>)[id] = category.optString("category_name")
            Unit
        }
        else -> throw IllegalStateException("g_2 kind $kind is not written")
    }
}
