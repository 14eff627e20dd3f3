package app.media2;

/**
 * Holds the state CinemaSubtitleSaver.saveSubtitles keeps between suspensions.
 */
public final class FetchContinuation2 extends ni.c_2 {
    public final CinemaSubtitleSaver host;

    public CinemaSubtitleSaver owner;
    public CompletedSubtitleJob state;
    public int label;

    public FetchContinuation2(CinemaSubtitleSaver host, li.d_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps the step number in the lower bits.
        this.label |= Integer.MIN_VALUE;
        // Resumes on the same host given at construction.
        return host.saveSubtitles(null, this);
    }

    public Object result;
}
