package app.media2;

/**
 * Kind 0 applies the subtitle track. Every other kind applies the audio track.
 */
public final class SubtitlesAudioAction implements vi.a_2 {
    public final int kind;
    public final ii.k_2 controls;
    public final r2.b1_2 selectedState;
    public final r2.b1_2 trackState;
    public final r2.b1_2 pendingState;
    public final r2.b1_2 labelState;
    public final r2.z0_2 indexState;

    public SubtitlesAudioAction(ii.k_2 controls, r2.b1_2 selectedState,
                          r2.b1_2 trackState, r2.b1_2 pendingState,
                          r2.b1_2 labelState, r2.z0_2 indexState, int kind) {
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
        // Both branches pass the same five states and differ only in the ContentKind. The two
        // actions therefore share state, and a change in one is visible to the other.
        switch (this.kind) {
            case 0:
                CinemaTvPlayerScreenKt.applySubtitleTrack(this.controls, this.selectedState, this.trackState,
                        this.pendingState, this.labelState, this.indexState,
                        ContentKind.Subtitles);
                return hi.a0_2.a;
            default:
                CinemaTvPlayerScreenKt.applySubtitleTrack(this.controls, this.selectedState, this.trackState,
                        this.pendingState, this.labelState, this.indexState,
                        ContentKind.Audio);
                return hi.a0_2.a;
        }
    }
}
