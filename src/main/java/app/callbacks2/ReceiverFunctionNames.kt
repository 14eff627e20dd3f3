package app.callbacks2

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import app.media2.channelPreferenceOwnerIsCurrent
import kotlinx.coroutines.CoroutineScope

// The types ReceiverFunction's kind 0 names (a node's context-menu request), written from its body.

/** A node that can open a context menu: it reads the presenter from its composition locals. */
abstract class SourceType : Modifier.Node(), CompositionLocalConsumerModifierNode {
    fun scope(): CoroutineScope = coroutineScope
}

/** A context menu asked for by [source] at [position]. */
data class ContextMenuRequest(val source: SourceType, val position: Long)

// The app's members under the names ReceiverFunction's kinds call them by.

fun app.media2.PairingServer.requestSignIn(device: app.media2.NearbySignInDevice) = request(device)

/** Kind 3 (SessionLambda's retry queue): whether the session is still the account's owner. */
fun app.media2.RayApiClient.activate(session: app.media2.RayActivationSession): Boolean =
    channelPreferenceOwnerIsCurrent(session)

fun app.media2.RayApiClient.parseResponse(json: org.json.JSONObject): Any? = app.media2.RayApiClient.unwrapPayload(json)

fun app.media2.RayStore.channelToJson(channel: app.media2.RayChannel): org.json.JSONObject = app.media2.RayStore.channelJson(channel)

fun app.media2.RayStore.channelFromJson(json: org.json.JSONObject): app.media2.RayChannel? = app.media2.RayStore.channelFromJson(json)

fun app.media2.HandoffCrypto.decodeKey(key: String): ByteArray = base64UrlDecode(key)
