/*
 * Immutable value pair of two int sizes with value-based equality. Two instances are equal when
 * both fields match, hashCode combines the fields with the factor 31, and toString prints both
 * fields by name.
 */
package app.media2;

/** NAL length-field size and header size of an MP4 stream. */
public final class Mp4NalFormat {
  public final int lengthFieldBytes;
  public final int headerBytes;

  public Mp4NalFormat(int lengthFieldBytes, int headerBytes) {
    this.lengthFieldBytes = lengthFieldBytes;
    this.headerBytes = headerBytes;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Mp4NalFormat)) {
      return false;
    }
    Mp4NalFormat o = (Mp4NalFormat) other;
    if (lengthFieldBytes != o.lengthFieldBytes) {
      return false;
    }
    return headerBytes == o.headerBytes;
  }

  @Override
  public int hashCode() {
    // Integer.hashCode returns the value itself, so (4, 1) hashes to 4 * 31 + 1 = 125.
    int h = Integer.hashCode(lengthFieldBytes);
    h = h * 31 + Integer.hashCode(headerBytes);
    return h;
  }

  @Override
  public String toString() {
    // For (4, 1) this builds "RayMp4NalFormat(lengthFieldBytes=4, headerBytes=1)".
    StringBuilder sb = new StringBuilder("RayMp4NalFormat(");
    sb.append("lengthFieldBytes");
    sb.append('=');
    sb.append(lengthFieldBytes);
    sb.append(", ");
    sb.append("headerBytes");
    sb.append('=');
    sb.append(headerBytes);
    sb.append(')');
    return sb.toString();
  }
}
