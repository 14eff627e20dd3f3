/*
 * Maps raw job status text to a short known label, then runs that label through a translation
 * function supplied by the caller. statusMessages rewrites long statuses to short ones, and
 * knownStatuses is the allow-list the result must belong to. Both are built in the static block
 * before translateStatus can run. Text that is neither mapped nor known becomes Preparing
 * subtitles.
 */
package app.media2;

import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public abstract class SubtitleStatusTable {
    /**
     * Declared as Object but holds the Map built by mapOf; translateStatus casts it on each call.
     */
    public static final Object statusMessages;
    public static final Set knownStatuses;

    public static final String translateStatus(Function1 $this$translateStatus, String status) {
        Object mapped = ((Map) statusMessages).get(status);
        if (mapped == null) {
            mapped = status;
        }

        String translatedStatus = (String)mapped;
        // Every value in statusMessages is also in knownStatuses, so a mapped status always
        // passes. An unmapped status passes only if it is itself known: "Paused" stays "Paused",
        // while "Uploading" becomes "Sending…".
        if (!knownStatuses.contains(translatedStatus)) {
            translatedStatus = null;
        }

        if (translatedStatus == null) {
            // Reached by any text that is neither a mapping key nor a known status.
            translatedStatus = "Preparing subtitles";
        }

        // The translator receives the English label; if it returns null, that English label is
        // returned instead.
        String translated = (String)$this$translateStatus.invoke(translatedStatus);
        if (translated == null) {
            return translatedStatus;
        }

        return translated;
    }

    static {
        // A pair whose value is missing from the statuses array below would make that status show
        // as Preparing subtitles.
        Pair[] pairs = new Pair[]{TuplesKt.to("Preparing media", "Preparing audio"), TuplesKt.to("Checking availability", "Preparing subtitles"), TuplesKt.to("Uploading", "Sending…"), TuplesKt.to("Creating subtitles", "Generating subtitles"), TuplesKt.to("Queued on Ray Cloud", "Queued"), TuplesKt.to("Ready to retry", "Ready"), TuplesKt.to("Ready to regenerate", "Ready"), TuplesKt.to("Ready for the updated subtitle plan", "Ready"), TuplesKt.to("Paused — press Start to resume", "Paused"), TuplesKt.to("Subtitles and dubbed audio ready", "Completed"), TuplesKt.to("Couldn’t finish Studio job", "Failed"), TuplesKt.to("Uploading audio to Ray Lingua", "Sending…"), TuplesKt.to("Creating dubbed audio", "Translating"), TuplesKt.to("Saving dubbed audio", "Preparing subtitles"), TuplesKt.to("Dubbed audio ready", "Completed")};
        statusMessages = MapsKt.mapOf(pairs);
        String[] statuses = new String[]{"Ready", "Preparing audio", "Preparing subtitles", "Sending…", "Generating subtitles", "Queued", "Translating", "Downloading", "Waiting for connection", "Paused", "Completed", "Subtitles ready", "Failed", "Interrupted — press Start to resume", "Sign in to Ray before creating cloud subtitles.", "Email Ray Support and include your Installation ID so the team can diagnose the issue faster."};
        knownStatuses = SetsKt.setOf(statuses);
    }
}
