package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Coroutine body that records one analytics event about generated subtitle state. The event covers
 * cue counts and cue range, the playhead, track selection and player settings. Nothing else is
 * changed.
 */
public final class SubtitleStateLogger extends ni.j implements vi.e_2 {
    public final ItemOutcome $cueSource;
    public final PlaybackItem $subtitleState;
    public final String $language;
    public final ExoPlayer $player;
    public final boolean $audioMatches;
    public final r2.b1_2 $trackFlow;
    public final r2.b1_2 $nativeTrackFlow;

    public SubtitleStateLogger(ItemOutcome outcome, PlaybackItem playbackItem, String str, ExoPlayer exoPlayer, boolean z, r2.b1_2 mutableState, r2.b1_2 mutableState2, li.d_2 continuation) {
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
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        r2.b1_2 trackFlow = this.$trackFlow;
        r2.b1_2 nativeTrackFlow = this.$nativeTrackFlow;
        return new SubtitleStateLogger(this.$cueSource, this.$subtitleState, this.$language, this.$player, this.$audioMatches, trackFlow, nativeTrackFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance and runs it. The result of invokeSuspend is dropped
        // and unit is returned.
        SubtitleStateLogger logger = (SubtitleStateLogger) create(obj, (li.d_2) obj2);
        hi.a0_2 unit = hi.a0_2.a;
        logger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kd.xc_2.c(obj);
        ItemOutcome outcome = this.$cueSource;
        CompletedSubtitleJob completedJob = outcome instanceof CompletedSubtitleJob ? (CompletedSubtitleJob) outcome : null;
        hi.a0_2 unit = hi.a0_2.a;
        // Records only for a CompletedSubtitleJob on an item with no liveChannel and a non-null
        // language. Any other case returns unit without recording.
        if (completedJob != null && this.$subtitleState.liveChannel == null && this.$language != null) {
            ExoPlayer exoPlayer = this.$player;
            Long lBoxLong = null;
            if (exoPlayer != null) {
                lBoxLong = ((b7.h0_2) exoPlayer).E();
                // A negative reading is logged as null; zero is kept.
                if (lBoxLong < 0L) {
                    lBoxLong = null;
                }
            }
            r2.r2_2 trackFlow = this.$trackFlow;
            // Earliest startMs across cues, or null when the list is empty. Cues 1000–2500 and
            // 4000–6000 give 1000 here and 6000 as the latest end below.
            Iterator iterator = ((List) trackFlow.getValue()).iterator();
            Long firstCueMs = null;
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
            hi.k_2 cueCountPair = new hi.k_2("ray.subtitle.cue_count", completedJob.cueCount);
            // cue_count comes from the job and parsed_cue_count from the list, so the two can
            // differ. Each getValue() reads the state again.
            hi.k_2 parsedCountPair = new hi.k_2("ray.subtitle.parsed_cue_count", ((List) trackFlow.getValue()).size());
            hi.k_2 firstCuePair = new hi.k_2("ray.subtitle.first_cue_ms", firstCueMs);
            hi.k_2 lastCuePair = new hi.k_2("ray.subtitle.last_cue_ms", lastCueMs);
            hi.k_2 positionPair = new hi.k_2("ray.subtitle.playback_position_ms", lBoxLong);
            Long durationMs = null;
            if (exoPlayer != null) {
                durationMs = ((b7.h0_2) exoPlayer).J();
                // Unlike the position, zero is dropped here as well.
                if (durationMs <= 0L) {
                    durationMs = null;
                }
            }
            hi.k_2 durationPair = new hi.k_2("ray.subtitle.playback_duration_ms", durationMs);
            boolean cueActive = false;
            if (lBoxLong != null) {
                for (SubtitleLine cue : (List<SubtitleLine>) trackFlow.getValue()) {
                    // Start is inclusive and end is exclusive, so a playhead at 2500 is outside a
                    // cue ending at 2500. Without a position this stays false.
                    if (lBoxLong >= cue.startMs && lBoxLong < cue.endMs) {
                        cueActive = true;
                        break;
                    }
                }
            }
            hi.k_2 cueActivePair = new hi.k_2("ray.subtitle.cue_active_at_playhead", cueActive);
            r2.r2_2 nativeTrackFlow = this.$nativeTrackFlow;
            hi.k_2 nativeCountPair = new hi.k_2("ray.subtitle.native_track_count", ((PhonePlayerTracks) nativeTrackFlow.getValue()).dlnaLanguages.size());
            List nativeTracks = ((PhonePlayerTracks) nativeTrackFlow.getValue()).dlnaLanguages;
            // Stays false when there are no native tracks.
            boolean trackSelected = false;
            for (Object track : nativeTracks) {
                if (((NativeTextTrack) track).selected) {
                    trackSelected = true;
                    break;
                }
            }
            hi.k_2 selectedPair = new hi.k_2("ray.subtitle.selected", trackSelected);
            u6.c1_2 parameters;
            Set disabledTypes;
            // With no player, or when P() returns null, the ii.w.U set is checked instead.
            if (exoPlayer != null && (parameters = ((b7.h0_2) exoPlayer).P()) != null) {
                disabledTypes = parameters.w;
            } else {
                disabledTypes = null;
            }
            // 3 is the text track type
            boolean textDisabled = (disabledTypes == null ? ii.w.U : disabledTypes).contains(3);
            hi.k_2 textDisabledPair = new hi.k_2("ray.subtitle.text_disabled", textDisabled);
            // Null when there is no player.
            Integer playerState = exoPlayer != null ? Integer.valueOf(((b7.h0_2) exoPlayer).M()) : null;
            hi.k_2 playerStatePair = new hi.k_2("ray.subtitle.player_state", playerState);
            hi.k_2 audioMatchesPair = new hi.k_2("ray.subtitle.audio_matches", this.$audioMatches);
            hi.k_2[] pairs = new hi.k_2[]{cueCountPair, parsedCountPair, firstCuePair, lastCuePair, positionPair, durationPair, cueActivePair, nativeCountPair, selectedPair, textDisabledPair, playerStatePair, audioMatchesPair};
            Analytics.recordInfo("Cinema generated subtitle track state", ii.z_2.e(pairs));
        }
        return unit;
    }
}
