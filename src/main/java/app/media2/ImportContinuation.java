/*
 * Continuation object for the suspending AuthFormActions.buildSubtitleTrack. Its public fields
 * keep that function's working values between suspensions, and invokeSuspend re-enters the
 * function with this object as its only non-null argument.
 */
package app.media2;

import androidx.media3.exoplayer.dash.manifest.DashManifest;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.media3.common.Format;

public final class ImportContinuation extends ContinuationImpl {
    public MountedPeriod selection;
    public RayDashResource resource;
    public Function0 onProgress;
    public Function2 onChunk;
    public DashManifest reader;
    public DashParsedManifest request;
    public List pending;
    public PlaybackWindow session;
    public DashAudioSelection config;
    public Format stream;
    public PeriodBounds options;
    public PeriodBounds lastOptions;
    public int total;
    public int attempts;
    public int index;
    public long elapsed;
    public long startedAt;
    /**
     * Keeps the value or failure the coroutine resumed with, for buildSubtitleTrack to read after
     * it re-enters.
     */
    public Object result;
    /**
     * Written by buildSubtitleTrack. invokeSuspend only ORs in the sign bit and leaves the other
     * bits as they were.
     */
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, so buildSubtitleTrack reads its state from this object
        // rather than from the null arguments.
        this.label |= Integer.MIN_VALUE;
        return AuthFormActions.buildSubtitleTrack(null, null, null, null, this);
    }

    public ImportContinuation(Continuation completion) {
        // completion is the caller's continuation, which receives the final result once
        // buildSubtitleTrack finishes.
        super(completion);
    }
}
