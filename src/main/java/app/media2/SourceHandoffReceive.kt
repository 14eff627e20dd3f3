package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The source handoff between a phone and a TV, past the first commit's ends of it: the TV waits
// for the phone's answer and adds the source (receiveSourceHandoff); the phone picks one of its
// sources to send (toHandoff).

/**
 * The TV's side once its offer ([createSourceHandoff]) shows: asks the backend for the phone's
 * answer until it comes, decrypts it with the TV's key ([HandoffCrypto.decrypt], which refuses a
 * wrong key or a changed message) and adds the source through the Add Channels form's import.
 * Returns the import's result, or null when the handoff ended without a source (rejected or
 * expired). The TV's private key is wiped once used.
 */
internal suspend fun RayApiClient.receiveSourceHandoff(session: HandoffPayload, pollMs: Long = 2000L): Any? {
    val account = store.currentAccount() ?: throw IllegalStateException("Sign in before adding channels with a phone.")
    var answer: JSONObject
    while (true) {
        answer = withContext(Dispatchers.IO) {
            postJsonObject(
                RayApiClient.channelsApiUrl("user/source-handoffs/status"),
                accountRequestBody(account).put("installation_id", installationId)
                    .put("handoff_id", session.handoffId).put("approval_token", session.pairingSecret),
                null,
            )
        }
        when (answer.optString("state")) {
            "approved" -> break
            "pending" -> delay(pollMs)
            else -> {
                session.payload.fill(0)
                return null
            }
        }
    }
    val plaintext = try {
        HandoffCrypto.decrypt(session, answer.getString("phone_public_key"), answer.getString("nonce"), answer.getString("ciphertext"))
    } finally {
        session.payload.fill(0)
    }
    val json = JSONObject(plaintext)
    require(json.optInt("protocol_version") == 1)
    val source = RaySourceHandoffPayload(
        json.getString("type"), json.getString("name"),
        json.optString("stream_url").ifEmpty { null }, json.optString("source_url").ifEmpty { null },
        json.optString("guide_url").ifEmpty { null }, json.optString("content").ifEmpty { null },
        json.optString("server_url").ifEmpty { null }, json.optString("username").ifEmpty { null },
        json.optString("password").ifEmpty { null }, json.optString("portal_url").ifEmpty { null },
        json.optString("mac_address").ifEmpty { null },
    )
    val content = source.content
    if (content != null) {
        return importPlaylist(account, PlaylistRequest(source.name, null, null, "phone-playlist.m3u", source.guideUrl, true, content))
    }
    return importSource(
        account,
        SourceRequest(
            source.type, source.name, playlistUrl = source.sourceUrl, epgUrl = source.guideUrl, streamUrl = source.streamUrl,
            serverUrl = source.serverUrl, username = source.username, password = source.password,
            portalUrl = source.portalUrl, macAddress = source.macAddress,
        ),
    )
}

/** One of this device's sources as the phone sends it: its kind, name, address and sign-in. */
internal fun RayStore.toHandoff(source: ChannelSource): RaySourceHandoffPayload {
    val name = source.name ?: source.url ?: source.type
    return when (source.type) {
        "xtream" -> xtreamCredentials(source.id).let {
            RaySourceHandoffPayload(source.type, name, serverUrl = it?.serverUrl, username = it?.username, password = it?.password)
        }
        "stalker", "stalker_mag" -> stalkerCredentials(source.id).let {
            RaySourceHandoffPayload("stalker_mag", name, portalUrl = it?.first, macAddress = it?.second)
        }
        "stream" -> RaySourceHandoffPayload(source.type, name, streamUrl = source.url)
        else -> RaySourceHandoffPayload("m3u_url", name, sourceUrl = source.url, guideUrl = source.epgUrl)
    }
}
