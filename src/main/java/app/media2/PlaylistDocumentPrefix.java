package app.media2;

import java.util.Arrays;

public final class PlaylistDocumentPrefix {
    public final byte[] bytes;
    public final boolean complete;

    /**
     * The array is stored as given, not copied, so later writes to it change hashCode and
     * toString.
     */
    public PlaylistDocumentPrefix(byte[] bytes, boolean z) {
        this.bytes = bytes;
        this.complete = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaylistDocumentPrefix)) {
            return false;
        }
        PlaylistDocumentPrefix playlistDocumentPrefix = (PlaylistDocumentPrefix) obj;
        return Arrays.equals(this.bytes, playlistDocumentPrefix.bytes) && this.complete == playlistDocumentPrefix.complete;
    }

    @Override
    public final int hashCode() {
        // Example: an empty array hashes to 1 and true to 1231, giving 31 + 1231 = 1262.
        return Boolean.hashCode(this.complete) + (Arrays.hashCode(this.bytes) * 31);
    }

    @Override
    public final String toString() {
        return "RayPlaylistDocumentPrefix(bytes=" + Arrays.toString(this.bytes) + ", complete=" + this.complete + ")";
    }
}
