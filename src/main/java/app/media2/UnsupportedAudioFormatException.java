/*
 * An IOException with a fixed message that also records the audio format as a five-entry map for
 * reporting. The stage is kept only if it is one of two known names, otherwise it is stored as
 * null. The MIME type is lowercased and kept only if it is in a fixed list, otherwise it becomes
 * "other". Sample rate, channel count and PCM encoding are stored as given.
 */
package app.media2;

import java.io.IOException;
import java.util.Locale;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.collections.SetsKt;

public final class UnsupportedAudioFormatException extends IOException {
    /**
     * Map from the ray.media.* attribute names to values. The stage entry can hold null, and the
     * numeric entries are boxed Integers.
     */
    public final Object audioFormatInfo;

    public UnsupportedAudioFormatException(int sampleRate, int channelCount, int pcmEncodingOrNegative, String stage, String mime) {
        super("The video audio format is not supported.");
        // For example, "decoded_pcm" is kept, while "parse" or null turns the stage value into
        // null; the key is still present.
        boolean knownStage = SetsKt.setOf(new String[] { "container_sample", "decoded_pcm" }).contains(stage);
        String mappedMime = null;
        Pair stagePair = new Pair("ray.media.audio_format_stage", knownStage ? stage : null);
        if (mime != null) {
            Locale locale = Locale.ROOT;
            // Locale.ROOT makes the lowercasing the same on every device locale, so "AUDIO/OPUS"
            // always becomes "audio/opus" and matches the list below.
            mappedMime = mime.toLowerCase(locale);
        }
        // Only well-known audio MIME types are reported as-is.
        if (mappedMime != null) {
            switch (mappedMime) {
                case "audio/eac3-joc":
                case "audio/vnd.dts":
                case "audio/vorbis":
                case "audio/mpeg-l1":
                case "audio/mpeg-l2":
                case "audio/mp4a-latm":
                case "audio/ac3":
                case "audio/raw":
                case "audio/eac3":
                case "audio/flac":
                case "audio/mpeg":
                case "audio/opus":
                case "audio/vnd.dts.hd":
                case "audio/true-hd":
                    break;
                default:
                    // Any type not in the list, such as "audio/aac", is reported as "other".
                    mappedMime = "other";
                    break;
            }
        } else {
            // A null MIME type is also reported as "other", so this entry never holds null.
            mappedMime = "other";
        }
        Pair[] pairs = new Pair[5];
        pairs[0] = stagePair;
        pairs[1] = new Pair("ray.media.audio_mime", mappedMime);
        pairs[2] = new Pair("ray.media.audio_sample_rate", Integer.valueOf(sampleRate));
        pairs[3] = new Pair("ray.media.audio_channels", Integer.valueOf(channelCount));
        // Stored unchanged, negative values included.
        pairs[4] = new Pair("ray.media.pcm_encoding", Integer.valueOf(pcmEncodingOrNegative));
        this.audioFormatInfo = MapsKt.mapOf(pairs);
    }
}
