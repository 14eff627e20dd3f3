package app.media2

import r2.b1_2

/**
 * One class backs two handlers. The constructor fixes kind and what each field holds: kind 0
 * reacts to focus changes, kind 1 to key events.
 */
internal class KeyNavigationHandler : (Any?) -> Any? {
    private val kind: Int
    private val context: Any?
    private val target: Any?
    private val keyState: b1_2<*>
    private val keys: Any?
    private val session: Any?
    private val state: Any?

    constructor(
        context: RayChannel,
        target: MediaMetadata,
        keyState: b1_2<EpgDataState>,
        keys: b1_2<EpgIndexState>,
        session: b1_2<Double?>,
        state: b1_2<Map<String, BookmarkEntry>>,
    ) {
        kind = 0
        this.context = context
        this.target = target
        this.keyState = keyState
        this.keys = keys
        this.session = session
        this.state = state
    }

    constructor(
        context: i3.t_2,
        target: i3.t_2,
        keys: List<i3.t_2>,
        session: d4.p2_2,
        state: gj.y_2,
        keyState: b1_2<*>,
    ) {
        kind = 1
        this.context = context
        this.target = target
        this.keys = keys
        this.session = session
        this.state = state
        // In this form keyState is used only as the state passed to AppUtils.moveFocus.
        this.keyState = keyState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val focusState = o as i3.z_2
                // Selection is tracked only when b() holds. This branch always returns Unit.
                if ((focusState as i3.a0_2).b()) {
                    val metadata = target as MediaMetadata
                    val keysState = keys as b1_2<EpgIndexState>
                    val sessionState = session as b1_2<Double?>
                    val stateState = state as b1_2<Map<String, BookmarkEntry>>
                    val channelKey = TextStateHelper.channelKey(context as RayChannel)
                    BrowseScreen.trackSelection(
                        metadata,
                        keyState as b1_2<EpgDataState>,
                        keysState,
                        sessionState,
                        stateState,
                        channelKey,
                    )
                }
                return Unit
            }
            else -> {
                val event = (o as u3.b_2).a
                val scope = state as gj.y_2
                val dismissible = session as d4.p2_2
                var b: Boolean
                // Keys are matched only when u3.c_2.d gives 2. Any other event is left unhandled.
                if (u3.c_2.d(event) == 2) {
                    val code = kd.va_2.a(event.keyCode)
                    when {
                        u3.a_2.a(code, u3.a_2.b) -> {
                            AppUtils.moveFocus(dismissible, scope, keyState, context as i3.t_2)
                            b = true
                        }
                        u3.a_2.a(code, u3.a_2.f) -> {
                            AppUtils.moveFocus(dismissible, scope, keyState, target as i3.t_2)
                            b = true
                        }
                        u3.a_2.a(code, u3.a_2.e) -> {
                            // keys must hold at least three entries, otherwise indexing throws
                            // IndexOutOfBoundsException.
                            AppUtils.moveFocus(dismissible, scope, keyState, (keys as List<*>)[2] as i3.t_2)
                            b = true
                        }
                        else -> b = false
                    }
                } else {
                    b = false
                }
                // Returns true only for the three matched keys, so every other key passes on.
                return b
            }
        }
    }
}
