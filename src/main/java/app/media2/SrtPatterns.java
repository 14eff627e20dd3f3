package app.media2;

import kotlin.text.Regex;

public abstract class SrtPatterns {
    // Matches an SRT cue timing line, e.g. "00:01:02,345 --> 00:01:04,000".
    public static final Regex SRT_TIMING_PATTERN;

    static {
        // Hours and milliseconds are optional, so "1:02 --> 1:04" also matches.
        SRT_TIMING_PATTERN = new Regex("^\\s*(?:\\d+:)?\\d+:\\d+(?:,\\d{3})?\\s*-->\\s*(?:\\d+:)?\\d+:\\d+(?:,\\d{3})?\\s*$");
    }
}
