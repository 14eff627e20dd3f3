/*
 * Turns a KeyBinding into a step through items. The dispatcher captures twenty-six values at
 * construction. When invoked, it forwards all of them unchanged to AuthHelpers.selectAdjacentItem,
 * adding a direction of -1 or 1 chosen from the binding's ordinal. It keeps no state of its own
 * beyond these references.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing Function1 lets an instance be passed wherever a (KeyBinding) -> Any? handler is
 * expected.
 */
class ActionDispatcher : Function1<KeyBinding, Any?> {

    /**
     * Fields hold references, not copies, so the helper receives the same state holder objects the
     * caller created.
     */
    val stateU: MutableState<Any?>
    val stateV: MutableState<Any?>
    val stateW: MutableState<Any?>
    val stateX: MutableState<Any?>
    val stateY: MutableState<Any?>
    val payload: Any?
    val scope: CoroutineScope
    val items: List<Any?>
    val stateC: MutableState<Any?>
    val stateD: MutableState<Any?>
    val stateE: MutableState<Any?>
    val stateF: MutableState<Any?>
    val stateG: MutableState<Any?>
    val callback: Function2<Any?, Any?, Any?>
    val stateI: MutableState<Any?>
    val host: SubtitleRepository2
    val session: ActionSpec
    val stateL: MutableState<Any?>
    val stateM: MutableState<Any?>
    val stateN: MutableState<Any?>
    val stateO: MutableState<Any?>
    val stateP: MutableState<Any?>
    val stateQ: MutableState<Any?>
    val navigator: SectionStore
    val stateS: MutableState<Any?>
    val stateT: MutableState<Any?>

    constructor(
        stateU: MutableState<Any?>, stateV: MutableState<Any?>, stateW: MutableState<Any?>,
        stateX: MutableState<Any?>, stateY: MutableState<Any?>, payload: Any?, scope: CoroutineScope,
        items: List<Any?>, stateC: MutableState<Any?>, stateD: MutableState<Any?>,
        stateE: MutableState<Any?>, stateF: MutableState<Any?>, stateG: MutableState<Any?>,
        callback: Function2<Any?, Any?, Any?>, stateI: MutableState<Any?>, host: SubtitleRepository2,
        session: ActionSpec, stateL: MutableState<Any?>, stateM: MutableState<Any?>,
        stateN: MutableState<Any?>, stateO: MutableState<Any?>, stateP: MutableState<Any?>,
        stateQ: MutableState<Any?>, navigator: SectionStore, stateS: MutableState<Any?>,
        stateT: MutableState<Any?>,
    ) : super() {
        // The helper takes these values by position, so reordering or adding a field must be
        // matched in both calls inside invoke.
        this.stateU = stateU; this.stateV = stateV; this.stateW = stateW; this.stateX = stateX
        this.stateY = stateY; this.payload = payload; this.scope = scope; this.items = items
        this.stateC = stateC; this.stateD = stateD; this.stateE = stateE; this.stateF = stateF
        this.stateG = stateG; this.callback = callback; this.stateI = stateI; this.host = host
        this.session = session; this.stateL = stateL; this.stateM = stateM; this.stateN = stateN
        this.stateO = stateO; this.stateP = stateP; this.stateQ = stateQ; this.navigator = navigator
        this.stateS = stateS; this.stateT = stateT
    }

    // Ordinal 2 moves to the previous item, ordinal 3 to the next one.
    override fun invoke(action: KeyBinding): Any? {
        // Dispatch goes by ordinal, not by constant, so reordering KeyBinding's entries changes
        // which keys trigger a move.
        when (action.ordinal) {
            2 -> AuthHelpers.selectAdjacentItem(stateU, stateV, stateW, stateX, stateY, payload, scope, items, stateC, stateD, stateE, stateF, stateG, callback, stateI, host, session, stateL, stateM, stateN, stateO, stateP, stateQ, navigator, stateS, stateT, -1)
            3 -> AuthHelpers.selectAdjacentItem(stateU, stateV, stateW, stateX, stateY, payload, scope, items, stateC, stateD, stateE, stateF, stateG, callback, stateI, host, session, stateL, stateM, stateN, stateO, stateP, stateQ, navigator, stateS, stateT, 1)
        }
        // Every ordinal other than 2 or 3 falls through with no effect. The helper's result is
        // dropped, and Unit is returned in all cases.
        return Unit
    }

}
