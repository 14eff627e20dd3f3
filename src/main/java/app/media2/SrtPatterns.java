package app.media2;

public abstract class SrtPatterns {
    // Matches an SRT cue timing line, e.g. "00:01:02,345 --> 00:01:04,000".
    public static final dj.m_2 SRT_TIMING_PATTERN;

    static {
        // Hours and milliseconds are optional, so "1:02 --> 1:04" also matches.
        SRT_TIMING_PATTERN = new dj.m_2("^\\s*(?:\\d+:)?\\d+:\\d+(?:,\\d{3})?\\s*-->\\s*(?:\\d+:)?\\d+:\\d+(?:,\\d{3})?\\s*$");
    }
}
