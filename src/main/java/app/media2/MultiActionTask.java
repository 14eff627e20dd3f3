/*
 * Function0 behind two player-screen actions, chosen by which constructor built the instance. Kind
 * 0 clears the first open overlay, selection or flag it finds in a fixed priority order, and when
 * none is set it hands six state holders to BrowseScreen.resetState. Kind 1 stops subtitles
 * through CinemaTvPlayerScreenKt.stopSubtitles and then calls
 * DispatchLambdaPartsKt.stopWaitingOnTv for the id of each TvAdditionalSubtitle in the sources
 * list. The six Object fields are shared by both kinds and hold different types in each, so invoke
 * casts them to the types its own constructor stored.
 */
package app.media2;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Kind 0 closes the first open overlay or resets the screen when none is open; kind 1 stops the
 * playback panels and each additional subtitle.
 */
public final class MultiActionTask implements kotlin.jvm.functions.Function0 {
    /**
     * These six fields hold MutableState holders in kind 0 and the list, player, scope, media
     * item, context and map in kind 1; each branch of invoke casts them back according to its
     * kind.
     */
    public final Object cacheState;
    public final Object contextState;
    public final Object scope;
    public final Object sources;
    public final Object playerState;
    public final Object mapState;
    public final androidx.compose.runtime.MutableState flagOne;
    public final androidx.compose.runtime.MutableState flagTwo;
    public final androidx.compose.runtime.MutableState result;
    public final androidx.compose.runtime.MutableState itemA;
    public final androidx.compose.runtime.MutableState itemB;
    public final androidx.compose.runtime.MutableState itemC;
    public final androidx.compose.runtime.MutableState itemD;
    public final androidx.compose.runtime.MutableState trackA;
    public final androidx.compose.runtime.MutableState trackB;
    public final androidx.compose.runtime.MutableState trackC;
    public final androidx.compose.runtime.MutableState flagThree;
    public final androidx.compose.runtime.MutableState flagFour;
    public final androidx.compose.runtime.MutableState flagFive;
    public final androidx.compose.runtime.MutableState flagSix;

    /**
     * Builds kind 1, storing the list, player, coroutine scope, media item, context and map in the
     * Object fields as their concrete types.
     */
    public MultiActionTask(androidx.compose.runtime.snapshots.SnapshotStateList sources, ExoPlayer playerState, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState flagOne, androidx.compose.runtime.MutableState flagTwo, androidx.compose.runtime.MutableState result, androidx.compose.runtime.MutableState itemA, androidx.compose.runtime.MutableState itemB, androidx.compose.runtime.MutableState itemC, MediaItem cacheState,
            Context contextState, androidx.compose.runtime.MutableState itemD, androidx.compose.runtime.MutableState trackA, androidx.compose.runtime.MutableState trackB, androidx.compose.runtime.MutableState trackC, androidx.compose.runtime.MutableState flagThree, androidx.compose.runtime.MutableState flagFour, androidx.compose.runtime.MutableState flagFive, androidx.compose.runtime.MutableState flagSix, Map mapState) {
        this.kind = 1;
        this.sources = sources;
        this.playerState = playerState;
        this.scope = scope;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.result = result;
        this.itemA = itemA;
        this.itemB = itemB;
        this.itemC = itemC;
        this.cacheState = cacheState;
        this.contextState = contextState;
        this.itemD = itemD;
        this.trackA = trackA;
        this.trackB = trackB;
        this.trackC = trackC;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.flagFive = flagFive;
        this.flagSix = flagSix;
        this.mapState = mapState;
    }

    /**
     * Set to 0 or 1 by the constructor; invoke handles 0 itself and treats every other value as
     * kind 1.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
        // These casts hold only for instances built by the kind 0 constructor, which stores
        // MutableState holders in all six Object fields.
        androidx.compose.runtime.MutableState state = (androidx.compose.runtime.MutableState) this.sources;
                androidx.compose.runtime.MutableState state2 = (androidx.compose.runtime.MutableState) this.playerState;
                androidx.compose.runtime.MutableState state3 = (androidx.compose.runtime.MutableState) this.scope;
                androidx.compose.runtime.MutableState state4 = (androidx.compose.runtime.MutableState) this.cacheState;
                androidx.compose.runtime.MutableState state5 = (androidx.compose.runtime.MutableState) this.contextState;
                androidx.compose.runtime.MutableState state6 = (androidx.compose.runtime.MutableState) this.mapState;
                // The checks run in a fixed order and only the first match is cleared, so each
                // call undoes one layer; with itemB and flagFour both set, the first call clears
                // itemB and a second call clears flagFour.
                if ((Boolean) flagOne.getValue()) {
                    flagOne.setValue(Boolean.FALSE);
                } else if (BrowseScreen.isVisible(flagTwo)) {
                    flagTwo.setValue(Boolean.FALSE);
                    kotlin.collections.EmptyList emptyList = kotlin.collections.EmptyList.INSTANCE;
                    result.setValue(emptyList);
                } else if (itemA.getValue() != null) {
                    itemA.setValue(null);
                } else if (itemB.getValue() != null) {
                    itemB.setValue(null);
                } else if (itemC.getValue() != null) {
                    itemC.setValue(null);
                } else if (itemD.getValue() != null) {
                    itemD.setValue(null);
                } else if (trackA.getValue() != null) {
                    trackA.setValue(null);
                } else if (trackB.getValue() != null) {
                    trackB.setValue(null);
                } else if (trackC.getValue() != null) {
                    trackC.setValue(null);
                } else if ((Boolean) flagThree.getValue()) {
                    flagThree.setValue(Boolean.FALSE);
                } else if ((Boolean) flagFour.getValue()) {
                    flagFour.setValue(Boolean.FALSE);
                } else if ((Boolean) flagFive.getValue()) {
                    flagFive.setValue(Boolean.FALSE);
                } else if ((Boolean) flagSix.getValue()) {
                    flagSix.setValue(Boolean.FALSE);
                } else {
                    // Reached only when every earlier flag is false and every item and track
                    // holder is null.
                    BrowseScreen.resetState(state, state2, state3, state4, state5, state6);
                }
                return kotlin.Unit.INSTANCE;
            default:
        // These casts match the parameter types of the kind 1 constructor, which stored these
        // objects.
        androidx.compose.runtime.snapshots.SnapshotStateList sources = (androidx.compose.runtime.snapshots.SnapshotStateList) this.sources;
        ExoPlayer playerState = (ExoPlayer) this.playerState;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        MediaItem cacheState = (MediaItem) this.cacheState;
        Context contextState = (Context) this.contextState;
        Map mapState = (Map) this.mapState;
        androidx.compose.runtime.MutableState flagOne = this.flagOne;
        androidx.compose.runtime.MutableState flagTwo = this.flagTwo;
        androidx.compose.runtime.MutableState result = this.result;
        androidx.compose.runtime.MutableState itemA = this.itemA;
        androidx.compose.runtime.MutableState itemB = this.itemB;
        androidx.compose.runtime.MutableState itemC = this.itemC;
        androidx.compose.runtime.MutableState itemD = this.itemD;
        androidx.compose.runtime.MutableState trackA = this.trackA;
        androidx.compose.runtime.MutableState trackB = this.trackB;
        androidx.compose.runtime.MutableState trackC = this.trackC;
        androidx.compose.runtime.MutableState flagThree = this.flagThree;
        // Subtitle playback is stopped first with every overlay, item and track holder; the loops
        // below then handle each additional subtitle.
        CinemaTvPlayerScreenKt.stopSubtitles(playerState, scope, flagOne, flagTwo, result, itemA, itemB, itemC, cacheState, contextState, itemD, trackA, trackB, trackC, flagThree, this.flagFour, this.flagFive, this.flagSix);
                // collectionSizeOrDefault returns the list's size here, so the id list is created
                // with room for every entry.
                ArrayList destination = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sources, 10));
                java.util.Iterator iteratorE1 = sources.iterator();
                while (iteratorE1.hasNext()) {
                    // Each entry must be a TvAdditionalSubtitle; only its id is kept.
                    destination.add(((TvAdditionalSubtitle) iteratorE1.next()).id);
                }
                // The ids are copied out first, so this loop iterates a separate list rather than
                // sources, which stopWaitingOnTv also receives.
                Iterator iteratorE2 = destination.iterator();
                while (iteratorE2.hasNext()) {
                    // Called once per id in list order, each time with the same map, live list and
                    // flagThree.
                    DispatchLambdaPartsKt.stopWaitingOnTv(mapState, sources, flagThree, (String) iteratorE2.next());
                }
        return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * This constructor sets kind 0. Its Object fields all hold androidx.compose.runtime.MutableState holders.
     */
    public MultiActionTask(androidx.compose.runtime.MutableState flagOne, androidx.compose.runtime.MutableState flagTwo, androidx.compose.runtime.MutableState result, androidx.compose.runtime.MutableState itemA, androidx.compose.runtime.MutableState itemB, androidx.compose.runtime.MutableState itemC, androidx.compose.runtime.MutableState itemD, androidx.compose.runtime.MutableState trackA,
            androidx.compose.runtime.MutableState trackB, androidx.compose.runtime.MutableState trackC, androidx.compose.runtime.MutableState flagThree, androidx.compose.runtime.MutableState flagFour, androidx.compose.runtime.MutableState flagFive, androidx.compose.runtime.MutableState flagSix, androidx.compose.runtime.MutableState sources, androidx.compose.runtime.MutableState playerState,
            androidx.compose.runtime.MutableState scope, androidx.compose.runtime.MutableState cacheState, androidx.compose.runtime.MutableState contextState, androidx.compose.runtime.MutableState mapState) {
        this.kind = 0;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.result = result;
        this.itemA = itemA;
        this.itemB = itemB;
        this.itemC = itemC;
        this.itemD = itemD;
        this.trackA = trackA;
        this.trackB = trackB;
        this.trackC = trackC;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.flagFive = flagFive;
        this.flagSix = flagSix;
        this.sources = sources;
        this.playerState = playerState;
        this.scope = scope;
        this.cacheState = cacheState;
        this.contextState = contextState;
        this.mapState = mapState;
    }
}
