package app.media2

import android.app.Activity
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Advertises this device over NSD and answers local pairing requests with a minimal HTTP server
class PairingServer(
    context: Context,
    private val isTv: Boolean
) {
    private val appContext = context.applicationContext
    internal val nsdManager = appContext.getSystemService(Context.NSD_SERVICE) as NsdManager
    /**
     * SupervisorJob keeps one failed connection handler from cancelling the accept loop or the
     * pruning loop. The main dispatcher keeps Compose state writes on the UI thread unless a
     * launch overrides it.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Written from handler coroutines on IO threads and read from main, hence a concurrent map.
     */
    private val pendingPairs = ConcurrentHashMap<String, RequestState>()
    private var serverSocket: ServerSocket? = null
    private var registrationListener: NoOpRegistrationListener? = null
    internal var discoveryListener: NearbyDiscoveryListener? = null
    private var discoveryJob: Job? = null
    internal val seenDevices = LinkedHashSet<String>()
    internal val devices = mutableStateListOf<NearbySignInDevice>()
    internal val selectedDevice = mutableStateOf<NearbyDevice?>(null)
    internal val searching = mutableStateOf(false)
    internal val pairingCode = mutableStateOf<String?>(null)
    internal val discovering = mutableStateOf(false)
    internal val pendingRequestId = mutableStateOf("")
    @Volatile var advertiseEnabled = false
    private val statusMessage = mutableStateOf("")

    /** The port the server listens on; -1 while it is not started. */
    val port: Int get() = serverSocket?.localPort ?: -1

    fun startServer() {
        // A second call is a no-op while a socket is held.
        if (serverSocket != null) return
        // Ephemeral port, advertised through NSD instead of hard-coded
        val server = runCatching { ServerSocket(0) }.getOrNull() ?: return
        serverSocket = server
        // The flag is read only here, so setting it after the server starts does not advertise.
        if (advertiseEnabled) registerService(server.localPort)
        scope.launch(Dispatchers.IO) {
            while (!server.isClosed) {
                // accept() throws once the socket is closed, which is what ends this loop.
                val socket = try { server.accept() } catch (e: Exception) { break }
                // Inherits Dispatchers.IO, and each connection gets its own coroutine so a slow
                // peer does not block accept().
                launch { try { handleConnection(socket) } catch (e: Exception) { } }
            }
        }
    }

    private fun registerService(port: Int) {
        val service = NsdServiceInfo().apply {
            serviceName = "Ray on ${Build.MODEL?.takeIf { it.isNotBlank() } ?: if (isTv) "Android TV" else "Android device"}"
            serviceType = "_ray._tcp."
            setPort(port)
            setAttribute("platform", if (isTv) "androidtv" else "android")
            setAttribute("signin", "1")
            setAttribute("protocol", "ray-pair-v1")
        }
        val listener = NoOpRegistrationListener()
        registrationListener = listener
        runCatching { nsdManager.registerService(service, NsdManager.PROTOCOL_DNS_SD, listener) }
    }

    fun startDiscovery(api: RayApiClient, onAuthenticatedDevice: (Any) -> Unit) {
        // No-op while already discovering, or when this device already holds a token.
        if (discovering.value || api.store.token() != null) return
        discovering.value = true
        setStatus("Looking for signed-in Ray devices\u2026")
        if (discoveryListener == null) {
            val listener = NearbyDiscoveryListener(this)
            discoveryListener = listener
            runCatching { nsdManager.discoverServices("_ray._tcp.", NsdManager.PROTOCOL_DNS_SD, listener) }
                .onFailure {
                    // Clearing the listener lets the next startDiscovery call retry registration.
                    discoveryListener = null
                    setStatus("Nearby discovery could not start. Check local-network access.")
                }
        }
        // Review cards disappear by themselves when their request expires
        discoveryJob?.cancel()
        discoveryJob = scope.launch {
            while (isActive && discovering.value) {
                val now = System.currentTimeMillis()
                devices.removeAll { it.expiresAtMillis <= now }
                delay(1.seconds)
            }
        }
        // The devices found show this device's code: the sign-in that holds it hands the account,
        // once a device approved it, to onAuthenticatedDevice.
        beginNearbySignIn(api, onAuthenticatedDevice)
    }

    fun stopDiscovery() {
        discoveryJob?.cancel()
        discoveryJob = null
        discoveryListener?.let { runCatching { nsdManager.stopServiceDiscovery(it) } }
        discoveryListener = null
        devices.clear()
        discovering.value = false
        pendingRequestId.value = ""
        setStatus("")
    }

    fun declineRequest() {
        selectedDevice.value?.let { pendingPairs[it.id]?.status = "declined" }
        selectedDevice.value = null
        setSearching(false)
        pairingCode.value = null
    }

    fun currentPairingCode(): String? = pairingCode.value

    fun currentRequestId(): String = pendingRequestId.value

    suspend fun handleConnection(socket: Socket) {
        socket.use { connection ->
            // Bound the read so a stalled peer cannot hold the connection open
            connection.soTimeout = 8000
            val request = try {
                connection.getInputStream().readHttpRequest()
            } catch (e: InvalidRequestException) {
                writeResponse(connection, 400, JSONObject().put("error", "Invalid request"))
                return@use
            } ?: return@use
            // "POST /ray/v1/pair/request HTTP/1.1" splits into method, path and version.
            val parts = request.firstLine.split(' ')
            if (parts.size < 2) {
                writeResponse(connection, 400, JSONObject().put("error", "Invalid request"))
                return
            }
            // Pruning first means a status poll for an expired request finds nothing and answers
            // 404.
            pendingPairs.entries.removeIf(FilterPredicate(0, LambdaDispatcher2(29)) as java.util.function.Predicate<MutableMap.MutableEntry<String, RequestState>>)
            val method = parts[0].uppercase()
            val path = parts[1]
            when {
                method == "POST" && path == "/ray/v1/pair/request" -> {
                    // Only a signed-in device accepts pair requests.
                    if (RayStore(appContext).token() == null) {
                        writeResponse(connection, 403, JSONObject().put("error", "This Ray device is not signed in"))
                        return
                    }
                    val body = runCatching { JSONObject(request.body) }.getOrNull()
                    val code = body?.optString("code")?.trim()?.uppercase().orEmpty()
                    if (!Pattern.compile("^[A-HJ-NP-Z2-9]{6}$").matcher(code).matches()) {
                        writeResponse(connection, 400, JSONObject().put("error", "Invalid pairing code"))
                        return
                    }
                    // A null body yields an empty code, which the pattern already rejects. This
                    // line makes body non-null below.
                    body ?: return
                    val id = UUID.randomUUID().toString().lowercase()
                    // Request lives 600 000 ms, which is 10 minutes.
                    pendingPairs[id] = RequestState(System.currentTimeMillis() + 600_000L)
                    // The handler runs on IO, but Compose state must be written on main.
                    withContext(Dispatchers.Main) {
                        selectedDevice.value = NearbyDevice(id, body.optString("name").trim(), code)
                        pairingCode.value = code
                        setSearching(true)
                    }
                    // 202 because approval is still pending. The caller then polls the status path
                    // with this id.
                    writeResponse(connection, 202, JSONObject().put("requestId", id))
                }
                method == "GET" && path.startsWith("/ray/v1/pair/status") -> {
                    // "/ray/v1/pair/status?id=abc&x=1" gives "abc". With no "id=", the id is ""
                    // and gets a 404.
                    val id = runCatching {
                        URLDecoder.decode(
                            path.substringAfter("id=", "").substringBefore('&'),
                            StandardCharsets.UTF_8.name()
                        )
                    }.getOrDefault("")
                    val pending = pendingPairs[id]
                    if (pending == null) {
                        writeResponse(connection, 404, JSONObject().put("status", "expired"))
                        return
                    }
                    writeResponse(connection, 200, JSONObject().put("status", pending.status))
                }
                else -> writeResponse(connection, 404, JSONObject().put("error", "Not found"))
            }
        }
    }

    fun awaitApproval(device: NearbySignInDevice) {
        if (!discovering.value || pendingRequestId.value.isBlank()) return
        setStatus("Waiting for approval on ${device.name}\u2026")
        val id = pendingRequestId.value
        scope.launch {
            val enteredAt = System.currentTimeMillis()
            // If the request is already pruned, this returns without stopping discovery.
            val pending = pendingPairs[id] ?: return@launch
            // The timer above makes this terminal instead of spinning forever on a silent peer
            while (System.currentTimeMillis() - enteredAt <= 600_000L) {
                when (pending.status) {
                    "authenticated" -> {
                        pendingRequestId.value = ""
                        stopDiscovery()
                        return@launch
                    }
                    "declined", "expired" -> {
                        pendingRequestId.value = ""
                        stopDiscovery()
                        return@launch
                    }
                }
                delay(500)
            }
            pending.status = "expired"
            pendingRequestId.value = ""
            stopDiscovery()
        }
    }

    fun setSearching(value: Boolean) {
        searching.value = value
    }

    fun setStatus(message: String) {
        statusMessage.value = message
    }

    fun shutdown() {
        stopDiscovery()
        runCatching { discoveryListener?.let(nsdManager::stopServiceDiscovery) }
        discoveryListener = null
        runCatching { registrationListener?.let(nsdManager::unregisterService) }
        registrationListener = null
        // Closing the socket is what ends the accept loop, since a blocked accept() does not react
        // to scope cancellation.
        runCatching { serverSocket?.close() }
        serverSocket = null
        scope.cancel()
    }

    // The root screen tree's side of the server: RootContent starts and stops it and hands it the
    // session, and ScreenContent (which calls it its ProductSelection) shows the request a nearby
    // device sends for this signed-in device's approval, and the devices a signed-out one finds.

    /** The nearby device's request that waits for this device's approval, with the code it shows. */
    val pendingOffer: State<NearbyDevice?> get() = selectedDevice

    private val approving = mutableStateOf(false)

    /** Whether an approval is on its way to the service. */
    val isProcessing: State<Boolean> get() = approving

    /** The code of the waiting request. */
    val priceLabel: String get() = pairingCode.value.orEmpty()

    /** The nearby sign-in's status line. */
    val status: State<String> get() = statusMessage

    /** Starts the server, advertised while this device is signed in. */
    fun start() {
        advertiseEnabled = RayStore(appContext).token() != null
        startServer()
    }

    /** Stops the discovery, the advertisement and the server; [start] starts them again. */
    fun stop() {
        stopDiscovery()
        runCatching { registrationListener?.let(nsdManager::unregisterService) }
        registrationListener = null
        runCatching { serverSocket?.close() }
        serverSocket = null
        selectedDevice.value = null
    }

    /** A sign-in advertises the server (and ends a discovery); a sign-out ends that and drops a waiting request. */
    fun updateSession(session: RayActivationSession?) {
        val server = serverSocket ?: return
        if (session != null) {
            stopDiscovery()
            if (registrationListener == null) registerService(server.localPort)
        } else {
            runCatching { registrationListener?.let(nsdManager::unregisterService) }
            registrationListener = null
            if (selectedDevice.value != null) declineRequest()
        }
    }

    /** Whether this device is a television (the platform its sign-in code is asked for). */
    val tv: Boolean get() = isTv

    /** A nearby sign-in of this signed-out device is on its way (NearbySignIn). */
    val signingIn = mutableStateOf(false)

    private var nearbyJob: Job? = null

    /**
     * Signs this signed-out device in through a nearby one: NearbySignIn asks the service for this
     * device's code (kept as the pending request's id), and polls it until the device it is sent to
     * approves it; [sync] gets the account.
     */
    fun beginNearbySignIn(api: RayApiClient, sync: (Any) -> Unit) {
        if (signingIn.value || api.store.token() != null) return
        signingIn.value = true
        nearbyJob = scope.launch { NearbySignIn(this@PairingServer, api, sync)(this) }
    }

    /** The nearby sign-in is done: its code is dropped and the discovery ends. */
    fun completeSignIn() {
        signingIn.value = false
        stopDiscovery()
    }

    /**
     * Picks a signed-in device found nearby: this device's code goes to it in a pair request (it
     * shows the code for approval), and the sign-in waits for its approval.
     */
    fun request(device: NearbySignInDevice) {
        setStatus("Waiting for approval on ${device.name}\u2026")
        scope.launch {
            while (pendingRequestId.value.isBlank() && signingIn.value) delay(100)
            val code = pendingRequestId.value.takeIf { it.isNotBlank() } ?: return@launch
            val body = SyncUtils.buildPairingRequest(code, if (isTv) "androidtv" else "android", "Ray on ${Build.MODEL}")
            val answer = withContext(Dispatchers.IO) { LocalPairingHttp.postJson("http://${device.host}:${device.port}/ray/v1/pair/request", body) }
            if (answer?.optString("requestId").isNullOrBlank()) {
                setStatus("${device.name} did not take the request.")
                return@launch
            }
            setStatus("Waiting for approval on ${device.name}\u2026")
            awaitApproval(device)
        }
    }

    /**
     * Approves the waiting request for [account]: the code the other device shows is claimed with
     * the service (PairingClaimCoroutine), which signs that device in, and its request reads
     * approved (what the TV's PairingPoller waits for). A refusal is shown, and the request keeps waiting.
     */
    fun approve(api: RayApiClient, account: RayActivationSession) {
        val device = selectedDevice.value ?: return
        val code = device.code ?: return
        if (approving.value) return
        approving.value = true
        scope.launch {
            val claimed = withContext(Dispatchers.IO) { runCatching { PairingClaimCoroutine(0, api, account, code).execute() } }
            approving.value = false
            claimed.onSuccess {
                pendingPairs[device.id]?.status = "approved"
                selectedDevice.value = null
                pairingCode.value = null
                setSearching(false)
            }.onFailure {
                Toast.makeText(appContext, it.message ?: "Ray could not approve that sign-in request.", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /**
         * A sign-in link the app was opened with (ray://signin): the nearby sign-in is the
         * device's own; anything else is left to the activity.
         */
        fun handleLinkIntent(context: Context, isTv: Boolean): Boolean {
            val data = (context as? Activity)?.intent?.data ?: return false
            return data.scheme == "ray" && data.host == "signin"
        }
    }

    private fun writeResponse(socket: Socket, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray(StandardCharsets.UTF_8)
        // Any status not listed is labelled "Not Found".
        val reason = when (status) {
            200 -> "OK"
            202 -> "Accepted"
            400 -> "Bad Request"
            403 -> "Forbidden"
            else -> "Not Found"
        }
        // Content-Length counts UTF-8 bytes, not characters. "Connection: close" matches the
        // socket being closed after this one response.
        val headers = "HTTP/1.1 $status $reason\r\nContent-Type: application/json\r\n" +
            "Cache-Control: no-store\r\nConnection: close\r\n" +
            "Content-Length: ${bytes.size}\r\n\r\n"
        socket.getOutputStream().write(headers.toByteArray(StandardCharsets.UTF_8))
        socket.getOutputStream().write(bytes)
        socket.getOutputStream().flush()
    }
}
