/*
 * Feeds bytes into a message digest, singly or by array range, and returns or writes out the
 * result.
 */
package digest;

public interface Digest {
    void writeByte(byte b);

    byte[] digest();

    void doFinal(byte[] buf) throws DigestException;

    void update(byte[] buf);

    void update(byte[] buf, int off, int len);
}
