/*
 * Wraps one of two calls as a no-argument function. The first constructor keeps the six arguments
 * of RayAndroidStore.checkCurrent, and the second keeps six Compose states for
 * ChannelsTvScreenKt.closeChannel. Both store their values by position in the same six untyped
 * fields. invoke casts those fields back according to variant before making the call, and it
 * always returns Unit.
 */
package app.media2

import androidx.compose.runtime.MutableState

/**
 * Function reference to the local `checkCurrent` function (variants 0 and 1) or to
 * `ChannelsTvScreen$closeChannel` (variant 2).
 */
class ChannelActionReference : kotlin.jvm.internal.FunctionReferenceImpl, Function0<Any?> {
    /**
     * 0 or 1 selects checkCurrent and any other value selects closeChannel; the second constructor
     * always sets 2.
     */
    val variant: Int
    /**
     * Holds the first argument of whichever call is wrapped, and the following fields hold the
     * second to sixth, so the second constructor's states land in fields named after the
     * checkCurrent arguments.
     */
    val callback: Any?
    val channelId: Any?
    val store: Any?
    val session: Any?
    val stamp: Any?
    val management: Any?

    constructor(
        callback: CheckAction?,
        channelId: String?,
        store: RayAndroidStore?,
        session: RayActivationSession?,
        stamp: RayChannelProjectionStamp?,
        management: RayChannelManagement?,
        variant: Int,
    ) : super(
        0, kotlin.jvm.internal.Intrinsics.Kotlin::class.java, "checkCurrent",
        "applyChannelGroupPreferences\$lambda\$183\$checkCurrent\$180(Lkotlin/jvm/functions/Function0;Ljava/lang/String;Lio/garronor/ray/RayAndroidStore;Lio/garronor/ray/RayActivationSession;Lio/garronor/ray/RayChannelProjectionStamp;Lio/garronor/ray/RayChannelManagement;)V",
        0,
    ) {
        this.variant = variant
        // Both branches store the same six arguments; only the stored variant decides which call
        // invoke makes later.
        when (variant) {
            1 -> {
                this.callback = callback
                this.channelId = channelId
                this.store = store
                this.session = session
                this.stamp = stamp
                this.management = management
            }

            else -> {
                this.callback = callback
                this.channelId = channelId
                this.store = store
                this.session = session
                this.stamp = stamp
                this.management = management
            }
        }
    }

    /**
     * The name and signature passed to super describe closeChannel, while the fields keep the six
     * states in order for the last branch of invoke.
     */
    constructor(
        firstState: MutableState<Any?>?,
        secondState: MutableState<Any?>?,
        thirdState: MutableState<Any?>?,
        fourthState: MutableState<Any?>?,
        fifthState: MutableState<Any?>?,
        sixthState: MutableState<Any?>?,
    ) : super(
        0, kotlin.jvm.internal.Intrinsics.Kotlin::class.java, "closeChannel",
        "ChannelsTvScreen\$closeChannel(Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
        0,
    ) {
        this.variant = 2
        this.callback = firstState
        this.channelId = secondState
        this.store = thirdState
        this.session = fourthState
        this.stamp = fifthState
        this.management = sixthState
    }

    /**
     * The casts follow the constructor used: fields filled by the first constructor match
     * checkCurrent's parameter types, and those filled by the second are MutableState values.
     */
    override fun invoke(): Any? {
        when (variant) {
            0 -> RayAndroidStore.checkCurrent(
                callback as CheckAction?, channelId as String?, store as RayAndroidStore?,
                session as RayActivationSession?, stamp as RayChannelProjectionStamp?, management as RayChannelManagement?,
            )

            1 -> RayAndroidStore.checkCurrent(
                callback as CheckAction?, channelId as String?, store as RayAndroidStore?,
                session as RayActivationSession?, stamp as RayChannelProjectionStamp?, management as RayChannelManagement?,
            )

            else -> ChannelsTvScreenKt.closeChannel(
                callback as MutableState<Any?>?, channelId as MutableState<Any?>?, store as MutableState<Any?>?,
                session as MutableState<Any?>?, stamp as MutableState<Any?>?, management as MutableState<Any?>?,
            )
        }
        return Unit
    }
}
