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
public final class MultiActionTask implements vi.a_2 {
    /**
     * The six Object fields hold different types depending on kind, and invoke casts them back.
     */
    public final Object cacheState;
    public final Object contextState;
    public final Object scope;
    public final Object sources;
    public final Object playerState;
    public final Object mapState;
    public final r2.b1_2 flagOne;
    public final r2.b1_2 flagTwo;
    public final r2.b1_2 result;
    public final r2.b1_2 itemA;
    public final r2.b1_2 itemB;
    public final r2.b1_2 itemC;
    public final r2.b1_2 itemD;
    public final r2.b1_2 trackA;
    public final r2.b1_2 trackB;
    public final r2.b1_2 trackC;
    public final r2.b1_2 flagThree;
    public final r2.b1_2 flagFour;
    public final r2.b1_2 flagFive;
    public final r2.b1_2 flagSix;

    /**
     * This constructor sets kind 1. Its Object fields hold the sources, player, scope, item,
     * context and map.
     */
    public MultiActionTask(b3.v_2 sources, ExoPlayer playerState, gj.y_2 scope, r2.b1_2 flagOne, r2.b1_2 flagTwo, r2.b1_2 result, r2.b1_2 itemA, r2.b1_2 itemB, r2.b1_2 itemC, MediaItem cacheState,
            Context contextState, r2.b1_2 itemD, r2.b1_2 trackA, r2.b1_2 trackB, r2.b1_2 trackC, r2.b1_2 flagThree, r2.b1_2 flagFour, r2.b1_2 flagFive, r2.b1_2 flagSix, Map mapState) {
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

    public final int kind;

    @Override
    public final Object invoke() {
        // kind decides how the Object fields are cast. Reading them as the other constructor's
        // types throws ClassCastException.
        switch (kind) {
            case 0:
        r2.b1_2 state = (r2.b1_2) this.sources;
                r2.b1_2 state2 = (r2.b1_2) this.playerState;
                r2.b1_2 state3 = (r2.b1_2) this.scope;
                r2.b1_2 state4 = (r2.b1_2) this.cacheState;
                r2.b1_2 state5 = (r2.b1_2) this.contextState;
                r2.b1_2 state6 = (r2.b1_2) this.mapState;
                // Each call clears only the first active entry, in this fixed order. Reordering
                // the checks changes which overlay closes first. The boolean holders are unboxed,
                // so a null value throws NullPointerException.
                if ((Boolean) flagOne.getValue()) {
                    flagOne.setValue(Boolean.FALSE);
                } else if (BrowseScreen.isOpen(flagTwo)) {
                    flagTwo.setValue(Boolean.FALSE);
                    ii.u_2 emptyList = ii.u_2.U;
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
                    // Reached only when every flag is false and every item and track holder is
                    // null.
                    BrowseScreen.resetState(state, state2, state3, state4, state5, state6);
                }
                return hi.a0_2.a;
            default:
        b3.v_2 sources = (b3.v_2) this.sources;
        ExoPlayer playerState = (ExoPlayer) this.playerState;
        gj.y_2 scope = (gj.y_2) this.scope;
        MediaItem cacheState = (MediaItem) this.cacheState;
        Context contextState = (Context) this.contextState;
        Map mapState = (Map) this.mapState;
        r2.b1_2 flagOne = this.flagOne;
        r2.b1_2 flagTwo = this.flagTwo;
        r2.b1_2 result = this.result;
        r2.b1_2 itemA = this.itemA;
        r2.b1_2 itemB = this.itemB;
        r2.b1_2 itemC = this.itemC;
        r2.b1_2 itemD = this.itemD;
        r2.b1_2 trackA = this.trackA;
        r2.b1_2 trackB = this.trackB;
        r2.b1_2 trackC = this.trackC;
        r2.b1_2 flagThree = this.flagThree;
        // The panels are stopped before any single subtitle is handled.
        PlaybackPanels.stopSubtitles(playerState, scope, flagOne, flagTwo, result, itemA, itemB, itemC, cacheState, contextState, itemD, trackA, trackB, trackC, flagThree, this.flagFour, this.flagFive, this.flagSix);
                // The ids are copied into a separate list first, so the second loop walks the
                // copy, not sources.
                ArrayList destination = new ArrayList(ii.o_2.o(sources, 10));
                // Every element of sources must be a TvAdditionalSubtitle, or the cast throws.
                b3.c0_2 iteratorE1 = (b3.c0_2) sources.iterator();
                while (iteratorE1.hasNext()) {
                    destination.add(((TvAdditionalSubtitle) iteratorE1.next()).id);
                }
                Iterator iteratorE2 = destination.iterator();
                while (iteratorE2.hasNext()) {
                    PlaybackPanels.stopWaitingOnTv(mapState, sources, flagThree, (String) iteratorE2.next());
                }
        return hi.a0_2.a;
        }
    }

    /**
     * This constructor sets kind 0. Its Object fields all hold r2.b1_2 holders.
     */
    public MultiActionTask(r2.b1_2 flagOne, r2.b1_2 flagTwo, r2.b1_2 result, r2.b1_2 itemA, r2.b1_2 itemB, r2.b1_2 itemC, r2.b1_2 itemD, r2.b1_2 trackA,
            r2.b1_2 trackB, r2.b1_2 trackC, r2.b1_2 flagThree, r2.b1_2 flagFour, r2.b1_2 flagFive, r2.b1_2 flagSix, r2.b1_2 sources, r2.b1_2 playerState,
            r2.b1_2 scope, r2.b1_2 cacheState, r2.b1_2 contextState, r2.b1_2 mapState) {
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
