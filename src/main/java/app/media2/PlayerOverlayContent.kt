/*
 * Acts as the content of an animated visibility block: it implements Function3 over
 * AnimatedVisibilityScope, Composer and change bits, and each call composes PlayerContentLambda4
 * with every captured value. Before composing, it installs two composition locals. One comes from
 * showControls and the other from whether errorState holds an error, so both reach everything
 * inside the body. The class has no mutable fields of its own. The MutableState, MutableIntState
 * and MutableLongState holders and the snapshot lists it carries are passed to the body as the
 * same objects, so the body and any other holder of them work on shared state. Callers only
 * construct it and let Compose invoke it.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer

/**
 * This is the content of an animated visibility block. It holds every value PlayerOverlayBody
 * (PlayerContentLambda4: the same 90 values one for one) needs and builds a fresh body on each
 * invocation, so it must be recreated when any captured value changes.
 */
class PlayerOverlayContent(
    val firstLong: Long,
    val secondLong: Long,
    val context: Context,
    val preferences: SharedPreferences,
    val player: ExoPlayer,
    val firstList: androidx.compose.runtime.snapshots.SnapshotStateList<Any?>,
    val secondList: androidx.compose.runtime.snapshots.SnapshotStateList<Any?>,
    val overlayOptions: ApiClient,
    val overlayController: ContentLanguageStore,
    val item: MediaItem,
    val secondItem: MediaItem?,
    val thirdItem: MediaItem?,
    val catalog: RequestIdentity,
    val repository: SessionHelper,
    val focusTarget: PipelineState?,
    val secondFocusTarget: PipelineState?,
    val focusGroup: TimeshiftState?,
    val playbackSettings: PlaybackInfo,
    val trackPreferences: SubtitleCache,
    val strings: VolumeController,
    val launchScope: kotlinx.coroutines.CoroutineScope,
    val dismissalQueue: kotlin.collections.ArrayDeque<Any?>,
    val firstText: String?,
    val secondText: String?,
    val firstEntries: List<Any?>,
    val secondEntries: List<Any?>,
    val entryMap: Map<Any?, Any?>,
    val firstIntState: androidx.compose.runtime.MutableIntState,
    val secondIntState: androidx.compose.runtime.MutableIntState,
    val thirdIntState: androidx.compose.runtime.MutableIntState,
    val firstValueState: MutableLongState,
    val secondValueState: MutableLongState,
    val thirdValueState: MutableLongState,
    val errorState: MutableState<Any?>,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val fourthState: MutableState<Any?>,
    val fifthState: MutableState<PendingAction?>,
    val sixthState: MutableState<Any?>,
    val seventhState: MutableState<Any?>,
    val eighthState: MutableState<Any?>,
    val ninthState: MutableState<Any?>,
    val tenthState: MutableState<Any?>,
    val eleventhState: MutableState<Any?>,
    val twelfthState: MutableState<Any?>,
    val thirteenthState: MutableState<Any?>,
    val fourteenthState: MutableState<Any?>,
    val fifteenthState: MutableState<Any?>,
    val sixteenthState: MutableState<Any?>,
    val seventeenthState: MutableState<Any?>,
    val eighteenthState: MutableState<Any?>,
    val nineteenthState: MutableState<Any?>,
    val twentiethState: MutableState<Any?>,
    val twentyFirstState: MutableState<Any?>,
    val twentySecondState: MutableState<Any?>,
    val twentyThirdState: MutableState<Any?>,
    val twentyFourthState: MutableState<Any?>,
    val twentyFifthState: MutableState<Any?>,
    val twentySixthState: MutableState<PercentLevel>,
    val twentySeventhState: MutableState<Boolean>,
    val twentyEighthState: MutableState<ThemeConfig>,
    val twentyNinthState: MutableState<Any?>,
    val thirtiethState: MutableState<ThemeConfig>,
    val thirtyFirstState: MutableState<Any?>,
    val thirtySecondState: MutableState<Any?>,
    val thirtyThirdState: MutableState<Boolean>,
    val thirtyFourthState: MutableState<Boolean>,
    val thirtyFifthState: MutableState<Boolean>,
    val thirtySixthState: MutableState<Boolean>,
    val thirtySeventhState: MutableState<Any?>,
    val thirtyEighthState: MutableState<Any?>,
    val thirtyNinthState: MutableState<Any?>,
    val fortiethState: MutableState<Boolean>,
    val derivedState: State<Any?>,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val firstCallback: (Any?) -> Unit,
    val secondCallback: (Any?) -> Unit,
    val thirdCallback: ((Any?) -> Unit)?,
    val fourthCallback: ((Any?) -> Unit)?,
    val fifthCallback: (Any?) -> Unit,
    val showControls: Boolean,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val thirdFlag: Boolean,
    val fourthFlag: Boolean,
    val fifthFlag: Boolean,
    val sixthFlag: Boolean,
    val seventhFlag: Boolean
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    // Each run builds a new PlayerContentLambda4 from the current field values and hands it to
    // rememberComposableLambda under a fixed key, using the same composer. The result becomes the
    // content of CompositionLocalProvider, so the two provided values apply to the whole body. The
    // body gets values only as constructor arguments. A new value therefore has to be added in
    // three places: as a field here, in the argument list below at the position
    // PlayerContentLambda4 expects, and in that class.
    override fun invoke(animatedScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // The value is inverted from showControls: LocalFocusEffectsEnabled is given true exactly
        // when the controls are hidden.
        val controlsHidden = LocalFocusEffectsEnabled provides !showControls
        // Both provided values go into one array so that a single provider call installs them
        // together. errorState.value is read here, during composition, rather than inside the
        // body. Example: with showControls true and errorState null, LocalFocusEffectsEnabled gets
        // false and LocalFocusEnabled gets true. With controls hidden and an error present, the
        // two flip to true and false.
        val enabledLocal = LocalFocusEnabled
        // LocalFocusEnabled is given true only while errorState holds null. A value that is not a
        // PlayerError throws ClassCastException here.
        val values = arrayOf<androidx.compose.runtime.ProvidedValue<*>?>(controlsHidden, enabledLocal provides ((errorState.value as PlayerError?) == null))
        // PlayerContentLambda4 takes its arguments in a different order from this class's fields.
        // errorState sits between twentyNinthState and thirtiethState, and firstFlag comes before
        // showControls. Keep that order when adding fields, because neighbouring parameters share
        // types and a slip still compiles.
        ComposerCalls.CompositionLocalProvider(
            values,
            ComposerCalls.rememberComposableLambda(1103199044, true,
                PlayerContentLambda4(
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
