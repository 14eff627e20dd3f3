/*
 * Wraps the screen's openChannel as a one-argument function over RayChannel. invoke passes the
 * clicked channel, together with the captured scope, key, label, repository, management, state
 * holders and callback, into openChannel and then returns Unit. The FunctionReferenceImpl
 * superclass carries only reflective metadata: arity 1, the name and a signature string. The call
 * itself goes through the overridden invoke.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.CoroutineScope

/**
 * Function reference to the channel screen's openChannel; both modes delegate the same way.
 */
class OpenChannelReference(
    val scope: CoroutineScope,
    val key: Any?,
    val label: String,
    val repository: RayAndroidRepository,
    val channelState: MutableState<*>,
    val onChannelOpened: Function1<*, *>,
    val openState: MutableState<*>,
    val loadingState: MutableState<*>,
    val errorState: MutableState<*>,
    val dateState: MutableState<*>,
    val management: RayChannelManagement,
    val stateG: MutableState<*>,
    val stateH: MutableState<*>,
    val stateI: MutableState<*>,
    val stateJ: MutableState<*>,
    val stateK: MutableState<*>,
    val stateL: MutableState<*>,
    val stateM: MutableState<*>,
    val stateN: MutableState<*>,
    val mode: Int,
) : FunctionReferenceImpl(
    1,
    kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
    "openChannel",
    "ChannelsModeScreen\$openChannel(Lkotlinx/coroutines/CoroutineScope;Ljava/lang/Object;Ljava/lang/String;Lio/garronor/ray/RayAndroidRepository;Landroidx/compose/runtime/State;Lkotlin/jvm/functions/Function1;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Lio/garronor/ray/RayChannelManagement;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Lio/garronor/ray/RayChannel;)V",
    0,
), (RayChannel) -> Any? {

    // Both mode branches make the identical call, so the mode does not change behaviour. The
    // argument order differs from the order in which the fields are declared: repository, channel
    // and management come first, and onChannelOpened comes last. Any change to openChannel's
    // parameter list has to be matched in both calls.
    override fun invoke(p0: RayChannel): Any? {
        when (mode) {
            0 -> {
                openChannel(
                    repository, p0, management, scope, key, label, channelState, openState, loadingState,
                    errorState, dateState, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN,
                    onChannelOpened,
                )
            }
            else -> {
                openChannel(
                    repository, p0, management, scope, key, label, channelState, openState, loadingState,
                    errorState, dateState, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN,
                    onChannelOpened,
                )
            }
        }
        // Whatever openChannel produces is discarded, so callers of this function always receive
        // Unit.
        return Unit
    }
}
