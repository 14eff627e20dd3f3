/*
 * No-argument action that performs one relative seek. It forwards a fixed bundle of playback
 * objects and UI states to PlaybackPanels.seekRelativeOrSubtitle, together with a signed amount
 * derived from amountMs and the variant. The player, sidecar state, coroutine scope, focus
 * requesters and state holders are stored by reference, so the call works on the caller's live
 * objects. amountMs, variant and the two strings are fixed when the action is built.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class PlayerAction implements Function0 {
    /**
     * Any int is accepted; only the value 0 is treated differently in invoke.
     */
    public final int variant;
    public final CoroutineScope $scope;
    public final SubtitleState $subtitleState;
    /**
     * Used as given and negated only for variant 0. For example, 5000 becomes -5000 under variant
     * 0 and stays 5000 under variant 1. Negating Long.MIN_VALUE yields Long.MIN_VALUE itself.
     */
    public final long $amountMs;
    public final DashSidecarState $dashSession;
    public final ExoPlayer $player;
    public final FocusRequester $videoFocusRequester;
    public final String $selectedLanguage;
    public final String $currentMediaKey;
    public final MutableState $subtitleDelayMs$delegate;
    public final MutableState $allowedSystemSubtitleLanguages;
    /**
     * This and $videoControlsVisibility$delegate2 share a type, so swapping them in the
     * constructor or in the call would still compile. Their relative order has to be kept by hand.
     */
    public final MutableState $videoControlsVisibility$delegate;
    public final MutableState $gesturesLocked$delegate;
    public final MutableState $areSubtitleControlsVisible$delegate;
    public final MutableState $videoControlsVisibility$delegate2;
    public final MutableIntState $manualControlsType;
    public final FocusRequester $activeVideoControlsRequestFocus;
    public final MutableState $systemSubtitleDelayMs$delegate;
    public final MutableIntState $activeAudioIndex$delegate;
    public final MutableIntState $activeSubtitleIndex$delegate;

    /**
     * Parameters follow the call's argument order, except that amountMs comes first here and last
     * in the call, and the trailing n sets variant.
     */
    public PlayerAction(final long $amountMs, final ExoPlayer $player, final DashSidecarState $dashSession, final CoroutineScope $scope, final SubtitleState $subtitleState, final String $selectedLanguage, final String $currentMediaKey, final FocusRequester $videoFocusRequester, final MutableState $subtitleDelayMs$delegate, final MutableState $systemSubtitleDelayMs$delegate, final MutableState $allowedSystemSubtitleLanguages, final MutableState $videoControlsVisibility$delegate, final MutableState $gesturesLocked$delegate, final MutableIntState $manualControlsType, final FocusRequester $activeVideoControlsRequestFocus, final MutableState $videoControlsVisibility$delegate2, final MutableIntState $activeSubtitleIndex$delegate, final MutableState $areSubtitleControlsVisible$delegate, final MutableIntState $activeAudioIndex$delegate, final int n) {
        super();
        this.variant = n;
        this.$amountMs = $amountMs;
        this.$player = $player;
        this.$dashSession = $dashSession;
        this.$scope = $scope;
        this.$subtitleState = $subtitleState;
        this.$selectedLanguage = $selectedLanguage;
        this.$currentMediaKey = $currentMediaKey;
        this.$videoFocusRequester = $videoFocusRequester;
        this.$subtitleDelayMs$delegate = $subtitleDelayMs$delegate;
        this.$systemSubtitleDelayMs$delegate = $systemSubtitleDelayMs$delegate;
        this.$allowedSystemSubtitleLanguages = $allowedSystemSubtitleLanguages;
        this.$videoControlsVisibility$delegate = $videoControlsVisibility$delegate;
        this.$gesturesLocked$delegate = $gesturesLocked$delegate;
        this.$areSubtitleControlsVisible$delegate = $areSubtitleControlsVisible$delegate;
        this.$videoControlsVisibility$delegate2 = $videoControlsVisibility$delegate2;
        this.$manualControlsType = $manualControlsType;
        this.$activeVideoControlsRequestFocus = $activeVideoControlsRequestFocus;
        this.$activeSubtitleIndex$delegate = $activeSubtitleIndex$delegate;
        this.$activeAudioIndex$delegate = $activeAudioIndex$delegate;
    }

    @Override
    public final Object invoke() {
        // Variant 0 moves backward by the amount, every other variant forward.
        switch (this.variant) {
            default: {
                // Passes the amount unchanged as the final argument; every other argument matches
                // case 0.
                PlaybackPanels.seekRelativeOrSubtitle(this.$player, this.$dashSession, this.$scope, this.$subtitleState, this.$selectedLanguage, this.$currentMediaKey, this.$videoFocusRequester, this.$subtitleDelayMs$delegate, this.$systemSubtitleDelayMs$delegate, this.$allowedSystemSubtitleLanguages, this.$videoControlsVisibility$delegate, this.$gesturesLocked$delegate, this.$manualControlsType, this.$activeVideoControlsRequestFocus, this.$videoControlsVisibility$delegate2, this.$activeSubtitleIndex$delegate, this.$areSubtitleControlsVisible$delegate, this.$activeAudioIndex$delegate, this.$amountMs);
                return Unit.INSTANCE;
            }
            case 0: {
                // Only the sign of the final argument differs from the default branch.
                PlaybackPanels.seekRelativeOrSubtitle(this.$player, this.$dashSession, this.$scope, this.$subtitleState, this.$selectedLanguage, this.$currentMediaKey, this.$videoFocusRequester, this.$subtitleDelayMs$delegate, this.$systemSubtitleDelayMs$delegate, this.$allowedSystemSubtitleLanguages, this.$videoControlsVisibility$delegate, this.$gesturesLocked$delegate, this.$manualControlsType, this.$activeVideoControlsRequestFocus, this.$videoControlsVisibility$delegate2, this.$activeSubtitleIndex$delegate, this.$areSubtitleControlsVisible$delegate, this.$activeAudioIndex$delegate, -this.$amountMs);
                return Unit.INSTANCE;
            }
        }
    }
}
