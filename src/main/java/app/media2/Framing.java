/*
 * Pairs a byte count with an offset as an immutable value whose equality and hash use both fields.
 */
package app.media2;


public final class Framing {
    public final int bytes;
    public final int offset;

    public Framing(int i, int i2) {
        this.bytes = i;
        this.offset = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Framing)) {
            return false;
        }
        Framing framing = (Framing) obj;
        return this.bytes == framing.bytes && this.offset == framing.offset;
    }

    public final int hashCode() {
        // Integer.hashCode returns the int itself, so bytes 2 and offset 3 hash to 2 × 31 + 3 =
        // 65.
        return Integer.hashCode(this.offset) + (Integer.hashCode(this.bytes) * 31);
    }

    public final String toString() {
        return "Framing(bytes=" + this.bytes + ", offset=" + this.offset + ")";
    }
}
