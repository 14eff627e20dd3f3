/*
 * A no-argument callback that calls CinemaTvPlayerScreenKt.applySubtitleTrack with one shared set
 * of controls and states, differing only in the ContentKind passed: kind 0 passes Subtitles and
 * every other kind passes Audio.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;

public final class SubtitlesAudioAction implements Function0 {
    public final int kind;
    /**
     * A Kotlin ArrayDeque passed to applySubtitleTrack as it is, like each of the states.
     */
    public final kotlin.collections.ArrayDeque controls;
    public final MutableState selectedState;
    public final MutableState trackState;
    public final MutableState pendingState;
    public final MutableState labelState;
    public final MutableIntState indexState;

    /**
     * The caller chooses kind. Four of the states share the MutableState type, so they must be
     * given in the order applySubtitleTrack expects; a swap is not caught at compile time.
     */
    public SubtitlesAudioAction(kotlin.collections.ArrayDeque controls, MutableState selectedState,
                          MutableState trackState, MutableState pendingState,
                          MutableState labelState, MutableIntState indexState, int kind) {
        this.kind = kind;
        this.controls = controls;
        this.selectedState = selectedState;
        this.trackState = trackState;
        this.pendingState = pendingState;
        this.labelState = labelState;
        this.indexState = indexState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CinemaTvPlayerScreenKt.applySubtitleTrack(this.controls, this.selectedState, this.trackState,
                        this.pendingState, this.labelState, this.indexState,
                        ContentKind.Subtitles);
                return Unit.INSTANCE;
            default:
                CinemaTvPlayerScreenKt.applySubtitleTrack(this.controls, this.selectedState, this.trackState,
                        this.pendingState, this.labelState, this.indexState,
                        ContentKind.Audio);
                return Unit.INSTANCE;
        }
    }
}
