/*
 * Immutable pair of silence and trim frame counts, with value equality, a hash that mixes both
 * counts, and a readable form built through StringFormat.
 */
package app.media2;

import app.dispatch.StringFormat;

public final class Ending {
    public final long silenceFrames;
    public final long trimFrames;

    // Bit 1 of the mask zeroes silenceFrames, bit 2 zeroes trimFrames.
    public Ending(int i, long j, long j2) {
        // Example: mask 3 gives Ending(silenceFrames=0, trimFrames=0) whatever counts are passed,
        // while mask 0 keeps both counts as given.
        this.silenceFrames = (i & 1) != 0 ? 0L : j;
        this.trimFrames = (i & 2) != 0 ? 0L : j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Ending)) {
            return false;
        }
        Ending ending = (Ending) obj;
        return this.silenceFrames == ending.silenceFrames && this.trimFrames == ending.trimFrames;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 * hash(silenceFrames) + hash(trimFrames), so equal pairs hash alike and
        // swapped counts usually differ.
        return Long.hashCode(this.trimFrames) + (Long.hashCode(this.silenceFrames) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = StringFormat.startBuilder("Ending(silenceFrames=", ", trimFrames=", this.silenceFrames);
        return StringFormat.finishBuilder(this.trimFrames, ")", sb);
    }
}
