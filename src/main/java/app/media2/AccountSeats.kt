package app.media2

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The seats of the signed-in account (the Devices page's requests): the seat policy the service
// last reported is kept in the store per account; until it reports one, this signed-in device holds
// the account's one known floating seat. Each request carries the account and the session token.

private fun seatsKey(account: RayAccount) = "ray.device.seats.v1." + RayStore.accountKey(account)

/** The seats the store knows for the signed-in account. */
fun RayStore.seatPolicy(installationId: String): RaySeatPolicy {
    val account = currentAccount() ?: return RaySeatPolicy()
    prefs.getString(seatsKey(account), null)?.let { return parseSeatPolicy(JSONObject(it)) }
    val registration = prefs.getString("ray.device.registration.v1", null)?.let(::JSONObject)
    val name = registration?.optString("name")?.takeIf { it.isNotBlank() } ?: (Build.MANUFACTURER + " " + Build.MODEL).trim()
    val platform = if (name.startsWith("TV \u00b7")) RayPlatform.AndroidTv else RayPlatform.Android
    return RaySeatPolicy(1, 0, 1, emptyList(), listOf(SeatDevice(installationId, name, platform)))
}

/** Keeps the seat policy the service reported for this account. */
fun RayStore.saveSeatPolicy(account: RayAccount, reply: JSONObject) {
    prefs.edit().putString(seatsKey(account), reply.toString()).apply()
}

fun parseSeatPolicy(json: JSONObject): RaySeatPolicy {
    fun devices(name: String): List<SeatDevice> {
        val array = json.optJSONArray(name) ?: JSONArray()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map {
            SeatDevice(it.optString("installation_id"), it.optString("label"), RayPlatform.from(it.optString("platform")))
        }
    }
    val pins = devices("pins").map { RaySeatPin(it.installationId, it.label, it.platform) }
    val active = devices("active_devices")
    return RaySeatPolicy(json.optInt("seat_count"), json.optInt("pinned_count", pins.size), json.optInt("floating_count", active.size), pins, active)
}

private suspend fun RayApiClient.seatRequest(path: String, target: String?): RaySeatState = withContext(Dispatchers.IO) {
    val account = store.currentAccount()
    val token = account?.let { store.sessionToken(it) }
        ?: return@withContext RaySeatState(message = "Sign in to Ray to manage your devices.")
    val body = accountRequestBody(account)
    if (target != null) body.put("installation_id", target)
    try {
        val reply = JSONObject(postJson(RayApiClient.accessBaseUrl + "/" + path, body, null, authToken = token))
        store.saveSeatPolicy(account, reply.optJSONObject("policy") ?: reply)
        RaySeatState(policy = store.seatPolicy(installationId), message = reply.optString("message"))
    } catch (e: ApiException) {
        RaySeatState(policy = store.seatPolicy(installationId), message = e.userMessage)
    } catch (e: IOException) {
        RaySeatState(policy = store.seatPolicy(installationId), message = "Couldn\u2019t reach Ray. Check your connection and try again.")
    }
}

/** Asks the service for the account's seats: its pins and its active floating devices. */
suspend fun RayApiClient.refreshDeviceSeats(): RaySeatState = seatRequest("device-seats", null)

/** Releases the floating seat another device holds. */
suspend fun RayApiClient.releaseDeviceSeat(installationId: String): RaySeatState = seatRequest("device-seats/release", installationId)

/** Takes a device's pin off, which frees a seat to float. */
suspend fun RayApiClient.unpinDeviceSeat(installationId: String): RaySeatState = seatRequest("device-seats/unpin", installationId)

/**
 * The seat check's state: a signed-in device that the policy the service last reported gives no
 * seat (all taken, none by this installation) is paused, else null.
 */
fun RayStore.seatPause(installationId: String, message: String = ""): RaySeatState? {
    val policy = seatPolicy(installationId)
    if (policy.seatCount <= 0) return null
    val ids = policy.activeDevices.map { it.installationId } + policy.pins.map { it.installationId }
    if (installationId in ids || ids.size < policy.seatCount) return null
    val refusal = SeatRefusal(message, policy.activeDevices.isNotEmpty(), policy)
    return RaySeatState(RaySeatRecord(refusal = refusal), message = message)
}

/**
 * The paused device's sheet (the first commit's RaySignInPanels.SignedInSheet over
 * SeatStatusContent) while the seat check says so: Use Ray here asks the service for the seats
 * again (RayAuthManager.checkPaused through its seat session client), Unpin takes a pin off, Sign out signs out. The sheet goes once a reply gives this device
 * a seat.
 */
@Composable
fun SeatPauseSheet(api: RayApiClient, isTv: Boolean, onSignedOut: () -> Unit) {
    var state by remember(api) { mutableStateOf(api.store.seatPause(api.installationId)) }
    val scope = rememberCoroutineScope()
    val current = state ?: return
    fun request(call: suspend () -> String) {
        state = current.copy(busy = true)
        scope.launch { state = api.store.seatPause(api.installationId, call()) }
    }
    RaySignInPanels.SignedInSheet(
        current,
        isTv,
        {
            // Use Ray here: the app's seat session client (RayAuthManager) asks the seats again.
            request {
                val seats = RayAuthManager.getOrCreateClient(api.store)
                try {
                    RayAuthManager.checkPaused()
                } catch (e: IllegalStateException) {
                    // Still paused: the sheet stays, with the service's message.
                }
                seats.provider.value.message
            }
        },
        { pin -> request { api.unpinDeviceSeat((pin as RaySeatPin).installationId).message } },
        {
            // Sign out: the first commit's finishSignOut (AccountSessionWorker.kt).
            request {
                val session = mutableStateOf<ActivationSession?>(api.store.currentSession())
                val shown = mutableStateOf<String?>(null)
                finishSignOut(
                    api, mutableStateOf(false), shown, session, mutableStateOf(null), mutableStateOf(""), mutableStateOf(""),
                    mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(false), mutableStateOf(null), mutableStateOf(null),
                )
                if (session.value == null) onSignedOut()
                shown.value.orEmpty()
            }
        },
        currentComposer,
        0,
    )
}
