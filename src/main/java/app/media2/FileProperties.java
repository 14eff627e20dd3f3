/*
 * Value pair of a directory flag and a size, compared field by field. The hash is 31 *
 * hash(isDirectory) + hash(size).
 */
package app.media2;

/**
 * Whether a path is a directory, and its size.
 */
public final class FileProperties {
    public final boolean isDirectory;
    public final long size;

    /**
     * Takes size first, then the flag, which is the reverse of the field order.
     */
    public FileProperties(long size, boolean isDirectory) {
        this.isDirectory = isDirectory;
        this.size = size;
    }

    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else {
            return obj instanceof FileProperties && this.isDirectory == ((FileProperties)obj).isDirectory && this.size == ((FileProperties)obj).size;
        }
    }

    public int hashCode() {
        int v2 = Boolean.hashCode(this.isDirectory);
        return v2 * 0x1F + Long.hashCode(this.size);
    }

    public String toString() {
        return "Properties(directory=" + this.isDirectory + ", size=" + this.size + ")";
    }
}
