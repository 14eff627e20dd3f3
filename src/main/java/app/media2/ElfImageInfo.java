/*
 * Packs four loosely typed fields that serve several unrelated roles, each reading source,
 * payload, start and end its own way. As an ELF debug image, source is the code file, payload the
 * code id and start and end the address range. As a mouse text-selection observer, source yields
 * layout coordinates, payload is the selection registrar, start the last pointer position and end
 * the selectable id. As an endless repeating animation, source is the per-pass spec, payload the
 * RepeatMode, start the pass length in nanos and end the start offset. As a FLAC Ogg seeker,
 * source and payload carry stream metadata and its seek table, start an offset and end a pending
 * seek target.
 */
package app.media2;

import io.sentry.protocol.DebugImage;

public final class ElfImageInfo implements androidx.compose.animation.core.VectorizedAnimationSpec<androidx.compose.animation.core.AnimationVector>, androidx.compose.foundation.text.selection.MouseSelectionFace, androidx.media3.extractor.ogg.OggSeekerFace {
    public Object source;
    public Object payload;
    public long start;
    public long end;

    /**
     * Takes the four values in whatever meaning the caller's role needs and checks nothing; each
     * role's methods cast source and payload when used, so a mismatched kind fails with
     * ClassCastException there.
     */
    public ElfImageInfo(Object source, Object payload, long start, long end) {
        this.source = source;
        this.payload = payload;
        this.start = start;
        this.end = end;
    }

    /**
     * Begins a mouse selection at j. With attached coordinates it reports the start through the
     * registrar's start callback if one is set, records j as the position later drags and extends
     * update from, and returns whether selectable end has a selection. Null or detached
     * coordinates return false and leave start untouched.
     */
    @Override
    public boolean onStart(long j, androidx.compose.foundation.text.selection.SelectionAdjustment adjustment, int i) {
        androidx.compose.ui.layout.LayoutCoordinates coordinates = (androidx.compose.ui.layout.LayoutCoordinates) ((kotlin.jvm.functions.Function0) this.source).invoke();
        if (coordinates != null) {
            androidx.compose.foundation.text.selection.SelectionRegistrarImpl registrar = (androidx.compose.foundation.text.selection.SelectionRegistrarImpl) this.payload;
            long selectableId = this.end;
            if (coordinates.isAttached()) {
                kotlin.jvm.functions.Function4 onUpdate = registrar.getOnSelectionUpdateStartCallback$foundation_release();
                if (onUpdate != null) {
                    onUpdate.invoke(Boolean.FALSE, coordinates, androidx.compose.foundation.text.selection.MouseSelectionFace.offset(j), adjustment);
                }
                this.start = j;
                return androidx.compose.foundation.text.selection.SelectionRegistrarKt.hasSelection(registrar, selectableId);
            }
        }
        return false;
    }

    /**
     * Builds the seek map from the metadata in source and the offset in start; checkState throws
     * IllegalStateException while start is still -1, so start must be set before this is called.
     */
    @Override
    public androidx.media3.extractor.SeekMap createSeekMap() {
        androidx.media3.common.util.Assertions.checkState(this.start != -1);
        return new androidx.media3.extractor.FlacSeekTableSeekMap((androidx.media3.extractor.FlacStreamMetadata) this.source, this.start);
    }

    /**
     * Describes the loaded ELF image for Sentry, or returns null when the code id in payload is
     * empty. For example, start 4096 and end 12288 give address "0x1000" and size 8192, since the
     * size is end minus start.
     */
    public DebugImage toDebugImage() {
        long address = this.start;
        String str = (String) this.payload;
        if (str.isEmpty()) {
            return null;
        }
        io.sentry.protocol.DebugImage debugImage = new io.sentry.protocol.DebugImage();
        debugImage.setCodeId(str);
        debugImage.setCodeFile((String) this.source);
        // The debug id falls back to the raw code id when elfDebugId yields null.
        String debugId = ElfImageInfoNamesKt.elfDebugId(str);
        if (debugId != null) {
            str = debugId;
        }
        debugImage.setDebugId(str);
        debugImage.setImageAddr(String.format("0x%x", Long.valueOf(address)));
        debugImage.setImageSize(this.end - address);
        debugImage.setType("elf");
        return debugImage;
    }

    /**
     * Reports an unbounded duration, matching isInfinite, so the animation never reaches an end
     * time.
     */
    @Override
    public long getDurationNanos(androidx.compose.animation.core.AnimationVector from, androidx.compose.animation.core.AnimationVector to, androidx.compose.animation.core.AnimationVector velocity) {
        return Long.MAX_VALUE;
    }

    @Override
    public boolean isInfinite() {
        return true;
    }

    // Velocity at the start of the current repetition: once the first pass is over,
    // the delegate's velocity at its end is used instead of the given one.
    public androidx.compose.animation.core.AnimationVector repetitionStartVelocity(long j, androidx.compose.animation.core.AnimationVector initial, androidx.compose.animation.core.AnimationVector velocity, androidx.compose.animation.core.AnimationVector target) {
        long initialOffset = this.end;
        long duration = this.start;
        // Past the first pass, the start velocity is the delegate's velocity at the end of a pass.
        // With offset 0 and a 300 ns pass, j = 450 reads it at 300, while j = 200 keeps the given
        // velocity.
        if (j + initialOffset > duration) {
            return ((androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec<androidx.compose.animation.core.AnimationVector>) this.source).getVelocityFromNanos(duration - initialOffset, initial, target, velocity);
        }
        return velocity;
    }

    /**
     * Asks the per-pass spec for the velocity at the play time folded into the current pass,
     * starting from the velocity that pass begins with.
     */
    @Override
    public androidx.compose.animation.core.AnimationVector getVelocityFromNanos(long j, androidx.compose.animation.core.AnimationVector initial, androidx.compose.animation.core.AnimationVector target, androidx.compose.animation.core.AnimationVector velocity) {
        return ((androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec<androidx.compose.animation.core.AnimationVector>) this.source).getVelocityFromNanos(repetitionPlayTime(j), initial, target, repetitionStartVelocity(j, initial, velocity, target));
    }

    /**
     * Same folding as getVelocityFromNanos, applied to the value instead of the velocity.
     */
    @Override
    public androidx.compose.animation.core.AnimationVector getValueFromNanos(long j, androidx.compose.animation.core.AnimationVector initial, androidx.compose.animation.core.AnimationVector target, androidx.compose.animation.core.AnimationVector velocity) {
        return ((androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec<androidx.compose.animation.core.AnimationVector>) this.source).getValueFromNanos(repetitionPlayTime(j), initial, target, repetitionStartVelocity(j, initial, velocity, target));
    }

    // Reading: the mouse observer's shift-click, missing here: as onStart's drag counterpart, it moves the selection's
    // end to j from the last position with no adjustment, keeps j when the registrar took it, and answers whether
    // the selectable now holds a selection.
    @Override
    public boolean onExtend(long j) {
        androidx.compose.ui.layout.LayoutCoordinates coordinates = (androidx.compose.ui.layout.LayoutCoordinates) ((kotlin.jvm.functions.Function0) this.source).invoke();
        if (coordinates == null || !coordinates.isAttached()) {
            return false;
        }
        androidx.compose.foundation.text.selection.SelectionRegistrarImpl registrar = (androidx.compose.foundation.text.selection.SelectionRegistrarImpl) this.payload;
        if (androidx.compose.foundation.text.selection.MouseSelectionFace.notifySelectionUpdate(registrar, coordinates, j, this.start, false, androidx.compose.foundation.text.selection.SelectionAdjustment.Companion.getNone(), false)) {
            this.start = j;
        }
        return androidx.compose.foundation.text.selection.SelectionRegistrarKt.hasSelection(registrar, this.end);
    }

    // Reading: the shift-drag after it, missing here: onDrag with no adjustment.
    @Override
    public boolean onExtendDrag(long j) {
        return onDrag(j, androidx.compose.foundation.text.selection.SelectionAdjustment.Companion.getNone());
    }

    /**
     * Ends a drag by calling the registrar's selection-end callback when one is registered; no
     * field changes here.
     */
    @Override
    public void onDragDone() {
        kotlin.jvm.functions.Function0 onFinished = ((androidx.compose.foundation.text.selection.SelectionRegistrarImpl) this.payload).getOnSelectionUpdateEndCallback$foundation_release();
        if (onFinished != null) {
            onFinished.invoke();
        }
    }

    /**
     * Makes start j and end j + i, so end lies i past start; for example i = 100 and j = 4096 give
     * 4096 and 4196.
     */
    public ElfImageInfo(int i, long j) {
        androidx.media3.common.util.Assertions.checkState(((androidx.media3.exoplayer.upstream.Allocation) this.source) == null);
        this.start = j;
        this.end = j + i;
    }

    // Maps the overall play time into the current repetition, mirroring odd passes unless restarting.
    public long repetitionPlayTime(long j) {
        long initialOffset = this.end;
        // An offset that leaves the total at or before zero clamps to the first instant of the
        // first pass.
        if (j + initialOffset <= 0) {
            return 0L;
        }
        long playTime = j + initialOffset;
        long duration = this.start;
        // start divides here, so it must be nonzero. repeats counts finished passes, and odd
        // passes run backwards unless the mode is Restart. With offset 0 and a 300 ns pass, j =
        // 400 gives repeats 1, so Reverse yields 600 - 400 = 200 and Restart yields 400 - 300 =
        // 100.
        long repeats = playTime / duration;
        return ((((androidx.compose.animation.core.RepeatMode) this.payload) != androidx.compose.animation.core.RepeatMode.Restart) && repeats % 2 != 0) ? ((repeats + 1) * duration) - playTime : playTime - (repeats * duration);
    }

    /**
     * Reports a pending seek once. When end holds a target t of 0 or more, it clears end to -1 and
     * returns -(t + 2), so 4410 becomes -4412; otherwise it returns -1. Adding 2 keeps a target of
     * 0 apart from the -1 result.
     */
    @Override
    public long read(androidx.media3.extractor.ExtractorInput input) {
        long j = this.end;
        if (j < 0) {
            return -1L;
        }
        this.end = -1L;
        return -(2 + j);
    }

    /**
     * Continues a drag to j. No coordinates keeps the drag alive with true; detached coordinates
     * or no selection on selectable end stop it with false. Otherwise j becomes the new start only
     * when the registrar accepts the update, and the drag continues either way.
     */
    @Override
    public boolean onDrag(long j, androidx.compose.foundation.text.selection.SelectionAdjustment adjustment) {
        androidx.compose.ui.layout.LayoutCoordinates coordinates = (androidx.compose.ui.layout.LayoutCoordinates) ((kotlin.jvm.functions.Function0) this.source).invoke();
        if (coordinates == null) {
            return true;
        }
        androidx.compose.foundation.text.selection.SelectionRegistrarImpl registrar = (androidx.compose.foundation.text.selection.SelectionRegistrarImpl) this.payload;
        long selectableId = this.end;
        if (!coordinates.isAttached() || !androidx.compose.foundation.text.selection.SelectionRegistrarKt.hasSelection(registrar, selectableId)) {
            return false;
        }
        if (!androidx.compose.foundation.text.selection.MouseSelectionFace.notifySelectionUpdate(registrar, coordinates, j, this.start, false, adjustment, false)) {
            return true;
        }
        this.start = j;
        return true;
    }

    /**
     * Picks the last seek-table point whose sample number is at most j, clamped to the first
     * point, and stores it in end for read to return. With points 0, 4096 and 8192, j = 5000 sets
     * end to 4096, and a j below the first point picks the first.
     */
    @Override
    public void startSeek(long j) {
        long[] points = ((androidx.media3.extractor.FlacStreamMetadata.SeekTable) this.payload).pointSampleNumbers;
        this.end = points[androidx.media3.common.util.Util.binarySearchFloor(points, j, true, true)];
    }

    public ElfImageInfo() {
    }
}
