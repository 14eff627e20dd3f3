/*
 * Supplies key material from a DeviceCredentialStore. Mode 0 returns a 32-byte signing seed and
 * creates and stores a random one on first use. Any other mode builds an Ed25519 private key from
 * the first 32 bytes of the store's hmacKey value and returns the encoded public key.
 */
package app.media2;

import java.security.SecureRandom;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import kotlin.jvm.functions.Function0;

public final class SigningSeedProvider implements Function0 {

    public final DeviceCredentialStore store;

    public final int mode;

    public SigningSeedProvider(DeviceCredentialStore store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                DeviceCredentialStore credentialStore = this.store;
                byte[] seed = credentialStore.readEncrypted("signing-seed");
                if (seed != null) {
                    // A stored seed of any other length throws instead of being replaced, so the
                    // damaged value stays in the store and every later call fails the same way.
                    if (seed.length != 32) {
                        throw new IllegalStateException("Ray Nearby's protected signing key is damaged.");
                    }
                } else {
                    // Reached only when nothing is stored under this name. The new seed is written
                    // before it is returned, so the next call reads the same bytes.
                    seed = new byte[32];
                    new SecureRandom().nextBytes(seed);
                    credentialStore.storeEncrypted("signing-seed", seed);
                }
                return seed;
            }
            default: {
                // Derives a 32-byte key from a copy of the stored seed.
                byte[] value = (byte[]) this.store.hmacKey.getValue();
                byte[] seed = new byte[32];
                // Throws if the stored value is shorter than 32 bytes; any bytes after the first
                // 32 are ignored.
                System.arraycopy(value, 0, seed, 0, 32);
                Ed25519PrivateKeyParameters derivedKey;
                synchronized (seed) {
                    derivedKey = new Ed25519PrivateKeyParameters(seed, 0);
                }
                byte[] keyBytes = new byte[32];
                // An Ed25519 public key always encodes to exactly 32 bytes, so keyBytes is
                // completely filled.
                derivedKey.generatePublicKey().encode(keyBytes, 0);
                return keyBytes;
            }
        }
    }
}
