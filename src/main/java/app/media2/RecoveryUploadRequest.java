/*
 * Carries a session id, token and file path for a recovery upload; the constructor always sets
 * source to RecordKind.CloudAudio. toString returns a constant, so printing the object does not
 * reveal the token or the path.
 */
package app.media2;

/**
 * Upload recovery request; its string form hides the contents.
 */
public final class RecoveryUploadRequest {
    public final String sessionId;
    public final String token;
    public final RecordKind source;
    public final String path;

    public RecoveryUploadRequest(String sessionId, String token, String path) {
        this.sessionId = sessionId;
        this.token = token;
        this.source = RecordKind.CloudAudio;
        this.path = path;
    }

    public String toString() {
        return "RayUploadRecoveryRequest(redacted)";
    }
}
