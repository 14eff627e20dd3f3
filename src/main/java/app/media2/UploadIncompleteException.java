/*
 * Exception for an incomplete upload response. It carries a code, an optional count and a detail
 * string, and its message is a user-facing sentence chosen from the code.
 */
package app.media2;

public final class UploadIncompleteException extends IllegalStateException {
    public final String code;
    public final Integer count;
    public final String detail;

    public UploadIncompleteException(Integer num, String code, String detail) {
        // The message is computed from code before any field is set. messageFor is static, so it
        // does not read this object's fields.
        super(messageFor(code));
        this.code = code;
        this.count = num;
        this.detail = detail;
    }

    private static String messageFor(String code) {
        // Switching on a String calls hashCode, so a null code throws NullPointerException here.
        switch (code) {
            case "busy":
                return "Processing subtitles";
            case "storage":
            // "storage" and "storage_limit" share one message, as do the two "unknown" codes
            // below.
            case "storage_limit":
                return "There is not enough temporary storage to prepare this video's audio.";
            case "source_changed":
                return "The selected video source changed. Reopen the video and try again.";
            case "legacy_unknown":
            case "link_unknown":
                return "Email Nova Support and include your Installation ID so the team can diagnose the issue faster.";
            // Any code not listed gets the generic message.
            default:
                return "Nova Server returned an incomplete upload response.";
        }
    }
}
