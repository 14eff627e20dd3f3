package app.media2

import org.json.JSONObject

// The readers ApiJsonParser.parseAccount calls for the account's live usage.

/** The first of [keys] that holds a non-blank string, trimmed. */
fun JSONObject.optFirstString(vararg keys: String): String? = keys.firstNotNullOfOrNull { key ->
    if (isNull(key)) null else optString(key).trim().takeIf { it.isNotEmpty() && it != "null" }
}

/** The first of [keys] that holds a number (or a numeric string). */
fun JSONObject.optFirstLong(vararg keys: String): Long? = keys.firstNotNullOfOrNull { key ->
    if (isNull(key)) null else opt(key)?.toString()?.toLongOrNull()
}

/** A live session allowance ("short" or "long"): used, its limit and what remains. */
fun parseSessionAllowance(allowance: JSONObject?): SessionAllowance? =
    allowance?.let { ApiJsonParser.parseUsageQuota(it, it, it, "used", "limit", "remaining") }
