/*
 * Wraps one of two deferred actions as a no-argument function. The variant chooses the path in
 * invoke: 0 to 5 remove the last entry of a panel stack through closePanel, while the scope
 * constructor sets variant 6 and invoke launches a coroutine built from its stored states. Both
 * paths share the untyped fields, so each constructor must put its arguments in the slots that
 * invoke casts them back from.
 */
package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Variants 0..5 close the current panel; any other variant toggles live recording.
class CinemaPanelAction private constructor(
    val variant: Int,
    val target: Any,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val extra: Any?,
    val fourthState: MutableState<*>,
    val intState: MutableIntState
) : () -> Unit {

    /**
     * Fixes the variant at 6, so invoke takes the launch branch; the scope goes in target and the
     * timeshift state in extra.
     */
    constructor(
        scope: CoroutineScope,
        controllerState: MutableState<*>,
        timeshiftState: RayLiveTimeshiftState?,
        secondState: MutableState<*>,
        intState: MutableIntState,
        thirdState: MutableState<*>,
        fourthState: MutableIntState
    ) : this(6, scope, controllerState, secondState, thirdState, timeshiftState, fourthState, intState)

    /**
     * Callers must pass a variant in 0..5, since any other value sends invoke down the launch
     * branch, which expects a CoroutineScope in target.
     */
    constructor(
        panels: ArrayDeque<*>,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        extraState: MutableState<*>,
        fourthState: MutableState<*>,
        intState: MutableIntState,
        variant: Int
    ) : this(variant, panels, firstState, secondState, thirdState, extraState, fourthState, intState)

    override fun invoke() {
        when (this.variant) {
            !in 0..5 -> {
                val coroutineScope = this.target as CoroutineScope
                val timeshiftState = this.extra as RayLiveTimeshiftState?
                val mutableIntState = this.fourthState as MutableIntState
                // With no controller in the state, invoke does nothing.
                val controller = this.firstState.value as PauseRewindController?
                if (controller != null) {
                    // launch returns at once; the work runs later in the given scope.
                    coroutineScope.launch(
                        block = androidx.lifecycle.p0_2(
                            timeshiftState,
                            controller,
                            this.secondState,
                            this.intState,
                            this.thirdState,
                            mutableIntState,
                            null,
                            15
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            else -> {
                closePanel(
                    this.target as ArrayDeque<*>,
                    this.firstState,
                    this.secondState,
                    this.thirdState,
                    this.extra as MutableState<*>,
                    this.fourthState,
                    this.intState
                )
            }
        }
    }
}

/**
 * Closes the cinema player's topmost panel (CinemaPanelAction variants 0 to 5); the player's
 * states it is handed stay as they are.
 */
@Suppress("UNUSED_PARAMETER")
internal fun closePanel(
    panels: ArrayDeque<*>,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    extra: MutableState<*>,
    fourthState: MutableState<*>,
    intState: MutableIntState,
) {
    // On an empty stack this does nothing instead of throwing.
    panels.removeLastOrNull()
}
