/*
 * Packages one refreshSelectedAudio call, with all of its arguments, as a zero-argument function
 * reference so it can be passed around as a plain callback and run later.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Keeps the player, the item, the two snapshot lists and every state holder by reference. The call
 * therefore receives the holders themselves, not the values they held when this object was built.
 */
class RefreshSelectedAudioAction(
    val player: ExoPlayer,
    val item: RayCinemaMediaItem,
    val firstList: SnapshotStateList<*>,
    val secondList: SnapshotStateList<*>,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val sixthState: MutableState<*>,
    val seventhState: MutableState<*>,
    val eighthState: MutableState<*>,
    val ninthState: MutableState<*>,
    val tenthState: MutableState<*>,
    val eleventhState: MutableState<*>,
    val dismissalKeyState: MutableState<*>,
    val dismissalToggleState: MutableState<*>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "refreshSelectedAudio",
    "CinemaTvPlayerScreen\$refreshSelectedAudio(Landroidx/media3/exoplayer/ExoPlayer;Lio/garronor/ray/RayCinemaMediaItem;Landroidx/compose/runtime/snapshots/SnapshotStateList;Landroidx/compose/runtime/snapshots/SnapshotStateList;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    0
), Function0<Any?> {

    // Forwards the fields in constructor order, which must match the parameter order of
    // refreshSelectedAudio. Several neighbours share the MutableState type, so a swap would still
    // compile.
    override fun invoke() {
        refreshSelectedAudio(
            player, item, firstList, secondList, firstState, secondState, thirdState, fourthState, fifthState,
            sixthState, seventhState, eighthState, ninthState, tenthState, eleventhState, dismissalKeyState,
            dismissalToggleState
        )
    }
}
