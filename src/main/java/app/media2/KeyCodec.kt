package app.media2

import org.json.JSONObject

/** A channel as the text of its JSON (ReceiverFunction kinds 16, 17, 19). */
class KeyCodec {
    fun encodeChannel(channel: RayChannel): String = RayStore.channelJson(channel).toString()

    fun decodeChannel(text: String): RayChannel? = runCatching { RayStore.channelFromJson(JSONObject(text)) }.getOrNull()
}

/** The focused key among the named ones (ReceiverFunction kind 20); guarded by itself. */
class KeyFocusState {
    @JvmField var focusedKey: String? = null
    @JvmField val keys = LinkedHashMap<String, Any?>()
}
