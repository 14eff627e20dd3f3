/*
 * Coroutine body that logs subtitle state when three conditions hold: the generated subtitle job
 * has finished, the item is not live, and a language is chosen. It gathers a snapshot and records
 * it through Analytics.recordInfo. Parsed cues come from trackFlow and the player's subtitle
 * tracks from nativeTrackFlow. Position, duration, selection parameters and playback state come
 * from the ExoPlayer when one is present. invoke builds a fresh copy through create and runs it
 * straight through, since invokeSuspend has no suspension point.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import androidx.media3.common.TrackSelectionParameters;

public final class SubtitleStateLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ItemOutcome $cueSource;
    public final MediaItem $subtitleState;
    public final String $language;
    public final ExoPlayer $player;
    public final boolean $audioMatches;
    /**
     * Holds the List of parsed SubtitleLine cues, read as a State.
     */
    public final MutableState $trackFlow;
    /**
     * Holds a PhonePlayerTracks whose subtitle list supplies the native track count and the
     * selection flag.
     */
    public final MutableState $nativeTrackFlow;

    public SubtitleStateLogger(ItemOutcome outcome, MediaItem playbackItem, String str, ExoPlayer exoPlayer, boolean z, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$cueSource = outcome;
        this.$subtitleState = playbackItem;
        this.$language = str;
        this.$player = exoPlayer;
        this.$audioMatches = z;
        this.$trackFlow = mutableState;
        this.$nativeTrackFlow = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState trackFlow = this.$trackFlow;
        MutableState nativeTrackFlow = this.$nativeTrackFlow;
        return new SubtitleStateLogger(this.$cueSource, this.$subtitleState, this.$language, this.$player, this.$audioMatches, trackFlow, nativeTrackFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SubtitleStateLogger logger = (SubtitleStateLogger) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        logger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumption value is a failure.
        ResultKt.throwOnFailure(obj);
        ItemOutcome outcome = this.$cueSource;
        CompletedSubtitleJob completedJob = outcome instanceof CompletedSubtitleJob ? (CompletedSubtitleJob) outcome : null;
        Unit unit = Unit.INSTANCE;
        // All three must hold: the outcome is a CompletedSubtitleJob, the item has no live
        // channel, and a language is set. Otherwise the body returns Unit without logging.
        if (completedJob != null && this.$subtitleState.getLiveChannel() == null && this.$language != null) {
            ExoPlayer exoPlayer = this.$player;
            Long lBoxLong = null;
            if (exoPlayer != null) {
                lBoxLong = ((ExoPlayer) exoPlayer).getCurrentPosition();
                // A negative position is reported as null rather than as a number.
                if (lBoxLong < 0L) {
                    lBoxLong = null;
                }
            }
            State trackFlow = this.$trackFlow;
            Iterator iterator = ((List) trackFlow.getValue()).iterator();
            Long firstCueMs = null;
            // Keeps the smallest startMs across all cues, and an empty list leaves it null. Cues
            // from 1000 to 2500 and from 500 to 900 give 500 here, and 2500 as the largest endMs
            // below.
            if (iterator.hasNext()) {
                firstCueMs = ((SubtitleLine) iterator.next()).startMs;
                while (iterator.hasNext()) {
                    Long startMs = ((SubtitleLine) iterator.next()).startMs;
                    if (firstCueMs.compareTo(startMs) > 0) {
                        firstCueMs = startMs;
                    }
                }
            }
            Iterator iterator2 = ((List) trackFlow.getValue()).iterator();
            Long lastCueMs = null;
            if (iterator2.hasNext()) {
                lastCueMs = ((SubtitleLine) iterator2.next()).endMs;
                while (iterator2.hasNext()) {
                    Long endMs = ((SubtitleLine) iterator2.next()).endMs;
                    if (lastCueMs.compareTo(endMs) < 0) {
                        lastCueMs = endMs;
                    }
                }
            }
            Pair cueCountPair = new Pair("ray.subtitle.cue_count", completedJob.cueCount);
            Pair parsedCountPair = new Pair("ray.subtitle.parsed_cue_count", ((List) trackFlow.getValue()).size());
            Pair firstCuePair = new Pair("ray.subtitle.first_cue_ms", firstCueMs);
            Pair lastCuePair = new Pair("ray.subtitle.last_cue_ms", lastCueMs);
            Pair positionPair = new Pair("ray.subtitle.playback_position_ms", lBoxLong);
            Long durationMs = null;
            if (exoPlayer != null) {
                durationMs = ((ExoPlayer) exoPlayer).getDuration();
                // A zero or negative duration, including ExoPlayer's unknown-duration value, is
                // reported as null.
                if (durationMs <= 0L) {
                    durationMs = null;
                }
            }
            Pair durationPair = new Pair("ray.subtitle.playback_duration_ms", durationMs);
            boolean cueActive = false;
            // Skipped when the position is null, so cue_active_at_playhead is then false.
            if (lBoxLong != null) {
                for (SubtitleLine cue : (List<SubtitleLine>) trackFlow.getValue()) {
                    // Start is inclusive and end exclusive, so at 2500 ms a cue from 1000 to 2500
                    // is no longer active.
                    if (lBoxLong >= cue.startMs && lBoxLong < cue.endMs) {
                        cueActive = true;
                        break;
                    }
                }
            }
            Pair cueActivePair = new Pair("ray.subtitle.cue_active_at_playhead", cueActive);
            State nativeTrackFlow = this.$nativeTrackFlow;
            // nativeTrackFlow is read once for the count and again for the selection scan.
            Pair nativeCountPair = new Pair("ray.subtitle.native_track_count", ((PhonePlayerTracks) nativeTrackFlow.getValue()).getSubtitles().size());
            List nativeTracks = ((PhonePlayerTracks) nativeTrackFlow.getValue()).getSubtitles();
            boolean trackSelected = false;
            // True when at least one native subtitle track reports selected.
            for (Object track : nativeTracks) {
                if (((TvPlayerTrack) track).selected) {
                    trackSelected = true;
                    break;
                }
            }
            Pair selectedPair = new Pair("ray.subtitle.selected", trackSelected);
            TrackSelectionParameters parameters;
            Set disabledTypes;
            // With no player, or when P() returns null, the kotlin.collections.EmptySet.INSTANCE set is checked instead.
            if (exoPlayer != null && (parameters = ((ExoPlayer) exoPlayer).getTrackSelectionParameters()) != null) {
                disabledTypes = parameters.disabledTrackTypes;
            } else {
                disabledTypes = null;
            }
            // 3 is the text track type
            boolean textDisabled = (disabledTypes == null ? kotlin.collections.EmptySet.INSTANCE : disabledTypes).contains(3);
            Pair textDisabledPair = new Pair("ray.subtitle.text_disabled", textDisabled);
            // The integer playback state taken straight from the player, or null when there is no
            // player.
            Integer playerState = exoPlayer != null ? Integer.valueOf(((ExoPlayer) exoPlayer).getPlaybackState()) : null;
            Pair playerStatePair = new Pair("ray.subtitle.player_state", playerState);
            Pair audioMatchesPair = new Pair("ray.subtitle.audio_matches", this.$audioMatches);
            // Twelve entries are passed to mapOf in this order. All keys are distinct, so none is
            // overwritten.
            Pair[] pairs = new Pair[]{cueCountPair, parsedCountPair, firstCuePair, lastCuePair, positionPair, durationPair, cueActivePair, nativeCountPair, selectedPair, textDisabledPair, playerStatePair, audioMatchesPair};
            Analytics.recordInfo("Cinema generated subtitle track state", MapsKt.mapOf(pairs));
        }
        return unit;
    }
}
