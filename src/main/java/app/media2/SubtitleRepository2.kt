package app.media2

import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The app's service client: the files that name it SubtitleRepository2 hold a RayApiClient. */
typealias SubtitleRepository2 = RayApiClient

/**
 * The prompt the service puts over the player (a message with a confirm and a dismiss action),
 * hidden until the service shows one. ActivitySlotBody reads it as ServiceSnapshot.
 */
data class OverlayState(
    private val visible: Boolean = false,
    val message: String? = null,
    val value: Any? = null,
) {
    fun isVisible(): Boolean = visible

    /** The value the screens under the player read through CurrentValueLocal. */
    fun current(): Any? = value
}

typealias ServiceSnapshot = OverlayState

/** The service's UI state: the overlay prompt shown over its screens. */
class ServiceStateStore {
    private val mutableState = MutableStateFlow(OverlayState())
    val state: StateFlow<OverlayState> get() = mutableState

    fun show(message: String, value: Any? = null) {
        mutableState.value = OverlayState(true, message, value)
    }

    fun dismiss() {
        mutableState.value = OverlayState()
    }
}

private val stateStores = WeakHashMap<RayApiClient, ServiceStateStore>()

/** One state store per client. */
val RayApiClient.stateStore: ServiceStateStore
    get() = synchronized(stateStores) { stateStores.getOrPut(this) { ServiceStateStore() } }
