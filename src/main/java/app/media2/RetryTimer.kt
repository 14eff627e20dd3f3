package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.json.JSONObject
import storage.StoreAdapter

/** The store's data as RayAuthManager hands it to the seat session client. */
val RayStore.dataStore: RayStore get() = this

/**
 * The seat session client RayAuthManager keeps (one for the app): it opens this device's seat
 * session for an account (`device-seats` with the account, the installation and the device session)
 * and keeps the seat state the service last reported in [provider]; [refresh] asks the seats again.
 * [lock] guards the state's writes.
 */
class RetryTimer(private val lock: AudioDecoder, private val storeAdapter: StoreAdapter) {
    private val client = RayApiClient(storeAdapter.store)
    private val state = MutableStateFlow(RaySeatState())
    val provider: StateFlow<RaySeatState> get() = state

    /** The device session the service gives this installation for the account, or null. */
    suspend fun openSession(email: String, licenseKey: String, deviceSessionId: String?): String? {
        val body = JSONObject().put("email_address", email).put("license_key", licenseKey)
            .put("device_id", storeAdapter.installationId)
        if (deviceSessionId != null) body.put("device_session_id", deviceSessionId)
        val handle = withContext(Dispatchers.IO) {
            Handle(JSONObject(client.postJson(RayApiClient.accessBaseUrl + "/device-seats", body, null, authToken = deviceSessionId)))
        }
        refresh()
        return handle.deviceSessionId
    }

    /**
     * [openSession] under the name StateMachineContinuation2, its frame, re-enters: three values, the
     * timer and the seat's [Handle] kept across the seats' [refresh].
     */
    suspend fun process(email: String, licenseKey: String, deviceSessionId: String?): String? =
        openSession(email, licenseKey, deviceSessionId)

    /** Asks the service for the account's seats; the state says whether this device is paused. */
    suspend fun refresh() {
        val reply = client.refreshDeviceSeats()
        val seats = storeAdapter.store.seatPause(storeAdapter.installationId, reply.message) ?: RaySeatState(message = reply.message)
        synchronized(lock) { state.value = seats }
    }

    /**
     * [refresh] under the name ResumeContinuation3, its frame, re-enters: no argument, the timer kept
     * across the suspension.
     */
    suspend fun resume() = refresh()

    /**
     * The seats' next report (paused, message), asked at once ([poll] forced). ResumableStateD is its
     * frame: the timer and a report kept across the poll. Reading: the next attempt as one forced
     * poll; [last], the earlier report (null from the frame), is not read; only the name and frame tell it.
     */
    suspend fun awaitNextAttempt(@Suppress("UNUSED_PARAMETER") last: Pair<Boolean, String>?): Pair<Boolean, String> = poll(true)

    /** Refreshes the seats ([force]: even while this device holds one) and reports (paused, message). */
    suspend fun poll(force: Boolean): Pair<Boolean, String> {
        if (force || state.value.hasRecord) refresh()
        val current = state.value
        return current.canSeat to current.message
    }

    /**
     * The seats asked once ([poll], forced when [force] is true) and whether this device is paused.
     * Reading: from the name and its frame DelegatingContinuation3 alone (one value, nothing kept
     * across the suspension); no caller or body is in any file.
     */
    suspend fun execute(force: Boolean?): Boolean = poll(force == true).first

    /**
     * Waits for the seats' report (paused, message) to differ from [last] and returns it; its frame
     * OwnerContinuation keeps the timer and [last] across the wait.
     * Reading: from the name and the frame alone; no caller or body is in any file.
     */
    suspend fun await(last: Pair<Boolean, String>?): Pair<Boolean, String> =
        state.map { it.canSeat to it.message }.first { it != last }
}

/**
 * The service's reply to opening a seat session, kept by [RetryTimer.openSession] while the seats are
 * asked again. Reading: StateMachineContinuation2 keeps a `Handle` across openSession's one later
 * suspension, where only the reply is still needed.
 */
class Handle(reply: JSONObject) {
    val deviceSessionId: String? = reply.optString("device_session_id").takeIf { it.isNotBlank() }
}

/**
 * Where SessionTokenProvider gets a session token: the seat session client's [RetryTimer.openSession]
 * (a reading from shape alone: three strings in openSession's order, the account's e-mail, its licence
 * key and the device session, and the session id or null back). Without a client no session is opened,
 * as in RayAuthManager.connectAccount.
 */
object CloudSyncWriter {
    suspend fun fetchSessionTokenUnlocked(email: String, licenseKey: String, deviceSessionId: String): String? =
        synchronized(RayAuthManager) { RayAuthManager.client }?.openSession(email, licenseKey, deviceSessionId)
}
