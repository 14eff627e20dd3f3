/*
 * Pairs prepared cloud audio with a JSON object for a resumable upload.
 */
package app.media2;

import org.json.JSONObject;

public final class RayResumableUploadInput {
    public final RayPreparedCloudAudio source;
    public final JSONObject json;

    public RayResumableUploadInput(RayPreparedCloudAudio source, JSONObject json) {
        this.source = source;
        this.json = json;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    @Override
    public final String toString() {
        // Returns fixed text, so printing or logging this object never shows the JSON or the audio
        // source.
        return "RayResumableUploadInput(redacted)";
    }
}
