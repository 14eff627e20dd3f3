package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer

/**
 * This is the content of an animated visibility block. It holds every value PlayerOverlayBody
 * needs and builds a fresh body on each invocation, so it must be recreated when any captured
 * value changes.
 */
class PlayerOverlayContent(
    val firstLong: Long,
    val secondLong: Long,
    val context: Context,
    val preferences: SharedPreferences,
    val player: ExoPlayer,
    val firstList: SnapshotStateList<*>,
    val secondList: SnapshotStateList<*>,
    val overlayOptions: OverlayOptions,
    val overlayController: OverlayController,
    val item: RayCinemaMediaItem,
    val secondItem: RayCinemaMediaItem,
    val thirdItem: RayCinemaMediaItem,
    val catalog: PlayerCatalog,
    val repository: PlayerRepository,
    val focusTarget: FocusTarget,
    val secondFocusTarget: FocusTarget,
    val focusGroup: FocusGroup,
    val playbackSettings: PlaybackSettings,
    val trackPreferences: TrackPreferences,
    val strings: PlayerStrings,
    val launchScope: kotlinx.coroutines.CoroutineScope,
    val dismissalQueue: ArrayDeque<*>,
    val firstText: String,
    val secondText: String,
    val firstEntries: List<*>,
    val secondEntries: List<*>,
    val entryMap: Map<*, *>,
    val firstIntState: MutableIntState,
    val secondIntState: MutableIntState,
    val thirdIntState: MutableIntState,
    val firstValueState: androidx.compose.runtime.MutableLongState,
    val secondValueState: androidx.compose.runtime.MutableLongState,
    val thirdValueState: androidx.compose.runtime.MutableLongState,
    val errorState: MutableState<*>,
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
    val twelfthState: MutableState<*>,
    val thirteenthState: MutableState<*>,
    val fourteenthState: MutableState<*>,
    val fifteenthState: MutableState<*>,
    val sixteenthState: MutableState<*>,
    val seventeenthState: MutableState<*>,
    val eighteenthState: MutableState<*>,
    val nineteenthState: MutableState<*>,
    val twentiethState: MutableState<*>,
    val twentyFirstState: MutableState<*>,
    val twentySecondState: MutableState<*>,
    val twentyThirdState: MutableState<*>,
    val twentyFourthState: MutableState<*>,
    val twentyFifthState: MutableState<*>,
    val twentySixthState: MutableState<*>,
    val twentySeventhState: MutableState<*>,
    val twentyEighthState: MutableState<*>,
    val twentyNinthState: MutableState<*>,
    val thirtiethState: MutableState<*>,
    val thirtyFirstState: MutableState<*>,
    val thirtySecondState: MutableState<*>,
    val thirtyThirdState: MutableState<*>,
    val thirtyFourthState: MutableState<*>,
    val thirtyFifthState: MutableState<*>,
    val thirtySixthState: MutableState<*>,
    val thirtySeventhState: MutableState<*>,
    val thirtyEighthState: MutableState<*>,
    val thirtyNinthState: MutableState<*>,
    val fortiethState: MutableState<*>,
    val derivedState: androidx.compose.runtime.State,
    val firstAction: Function0<*>,
    val secondAction: Function0<*>,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val fourthCallback: Function1<*, *>,
    val fifthCallback: Function1<*, *>,
    val showControls: Boolean,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val thirdFlag: Boolean,
    val fourthFlag: Boolean,
    val fifthFlag: Boolean,
    val sixthFlag: Boolean,
    val seventhFlag: Boolean
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    // animatedScope is not read here. Only showControls and errorState shape the two values set up
    // before the body.
    override fun invoke(animatedScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // The value is inverted from showControls: SelectedLocal is given true exactly when the
        // controls are hidden.
        val controlsHidden = ChipComponents.SelectedLocal.a(!showControls)
        val enabledLocal = ChipComponents.EnabledLocal
        // EnabledLocal is given true only while errorState holds null. A value that is not a
        // PlayerError throws ClassCastException here.
        val values = arrayOf(controlsHidden, enabledLocal.a((errorState.value as PlayerError?) == null))
        // PlayerOverlayBody takes its arguments in a different order from this class's fields.
        // errorState sits between twentyNinthState and thirtiethState, and firstFlag comes before
        // showControls. Keep that order when adding fields, because neighbouring parameters share
        // types and a slip still compiles.
        androidx.compose.runtime.CompositionLocalProvider(
            values,
            androidx.compose.runtime.internal.rememberComposableLambda(1103199044, true,
                PlayerOverlayBody(
                    firstLong, secondLong, context, preferences, player, firstList, secondList, overlayOptions,
                    overlayController, item, secondItem, thirdItem, catalog, repository, focusTarget,
                    secondFocusTarget, focusGroup, playbackSettings, trackPreferences, strings, launchScope,
                    dismissalQueue, firstText, secondText, firstEntries, secondEntries, entryMap, firstIntState,
                    secondIntState, thirdIntState, firstValueState, secondValueState, thirdValueState, firstState,
                    secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState,
                    ninthState, tenthState, eleventhState, twelfthState, thirteenthState, fourteenthState,
                    fifteenthState, sixteenthState, seventeenthState, eighteenthState, nineteenthState,
                    twentiethState, twentyFirstState, twentySecondState, twentyThirdState, twentyFourthState,
                    twentyFifthState, twentySixthState, twentySeventhState, twentyEighthState, twentyNinthState,
                    errorState, thirtiethState, thirtyFirstState, thirtySecondState, thirtyThirdState,
                    thirtyFourthState, thirtyFifthState, thirtySixthState, thirtySeventhState, thirtyEighthState,
                    thirtyNinthState, fortiethState, derivedState, firstAction, secondAction, firstCallback,
                    secondCallback, thirdCallback, fourthCallback, fifthCallback, firstFlag, showControls,
                    secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, seventhFlag
                ),
                composer
            , 54),
            composer,
            56
        )
    }
}
