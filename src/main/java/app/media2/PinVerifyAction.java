/*
 * Both modes read the stored PinState from ChannelControlStore and write any replacement with
 * changePin, handing onComplete along. Setting derives a PBKDF2 key from the PIN and a fresh
 * random 16-byte salt and stores both as unwrapped Base64. It returns true only when the PIN
 * passes isValidPin and no salt or hash exists yet. Verifying returns a RayPinVerification: it
 * refuses while a lock time lies in the future and otherwise compares a derived key with the
 * stored 32-byte hash. On success it clears the counters; on failure it counts toward a lockout.
 */
package app.media2;

import android.util.Base64;
import java.security.MessageDigest;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/**
 * Sets a first PIN (kind 0) or checks a PIN against the stored hash, locking out
 * after repeated failures (kind 1).
 */
public final class PinVerifyAction implements Function0 {
    /**
     * 0 sets a PIN and 1 verifies; the value is fixed by which constructor runs.
     */
    public final int kind;
    public final ChannelControlStore settings;
    public final String pin;
    public final Function0 onComplete;

    /**
     * The store-first argument order builds the verifying kind.
     */
    public PinVerifyAction(ChannelControlStore store, String pin, Function0 onSaved) {
        this.kind = 1;
        this.settings = store;
        this.pin = pin;
        this.onComplete = onSaved;
    }

    @Override
    public Object invoke() {
        // Stays false if the PIN fails isValidPin or if a salt or hash is already stored.
        boolean saved = false;
        Function0 onSaved = this.onComplete;
        String pin = this.pin;
        ChannelControlStore store = this.settings;
        switch(this.kind) {
            case 0: {
                if(KeyHelper.isValidPin(pin)) {
                    PinState current = store.readPinState();
                    // A PIN is only set when none is stored yet.
                    if(current.salt == null && current.hash == null) {
                        // 16 bytes is the salt length that verification later requires.
                        byte[] salt = new byte[16];
                        store.random.nextBytes(salt);
                        byte[] hash = KeyHelper.derivePbkdf2Key(pin, salt);
                        // Attempt count and lock time start as null, so a new PIN begins unlocked
                        // with no failures.
                        store.changePin(current,
                                new PinState(Base64.encodeToString(salt, Base64.NO_WRAP), Base64.encodeToString(hash, Base64.NO_WRAP), null, null),
                                onSaved);
                        saved = true;
                    }
                }
                return saved;
            }
            default: {
                PinState current = store.readPinState();
                String salt = current.salt;
                String hash = current.hash;
                Long lockedUntil = current.lockedUntilEpochMillis;
                Integer attempts = current.attemptCount;
                // Missing counters count as zero; a negative attempt count or lock time makes the
                // settings unreadable and throws.
                if(!((attempts != null ? attempts.intValue() : 0) >= 0 && (lockedUntil != null ? lockedUntil.longValue() : 0L) >= 0L)) {
                    throw new IllegalStateException("PIN settings could not be read.");
                }

                long now = ((Number)store.clock.invoke()).longValue();
                long lockedUntilMillis;
                if(lockedUntil != null) {
                    lockedUntilMillis = lockedUntil;
                } else {
                    lockedUntilMillis = 0L;
                }

                RayPinVerification verification;
                if(lockedUntilMillis > now) {
                    // Still locked: report the remaining seconds, rounded up.
                    verification = new RayPinVerification((lockedUntilMillis - now + 999L) / 1000L, false);
                } else if(salt == null && hash == null) {
                    // No PIN is stored, so this reports failure and leaves the counters as they
                    // are.
                    verification = new RayPinVerification(false);
                } else {
                    byte[] saltBytes;
                    if(salt != null) {
                        Object decoded;
                        // A decode error becomes null instead of propagating, so bad Base64 ends
                        // in the unreadable-settings error below.
                        try {
                            decoded = Base64.decode(salt, Base64.NO_WRAP);
                        } catch(Throwable e) {
                            decoded = ResultKt.createFailure(e);
                        }
                        saltBytes = (byte[])(decoded instanceof kotlin.Result.Failure ? null : decoded);
                    } else {
                        saltBytes = null;
                    }

                    byte[] hashBytes;
                    if(hash != null) {
                        Object decoded;
                        try {
                            decoded = Base64.decode(hash, Base64.NO_WRAP);
                        } catch(Throwable e) {
                            decoded = ResultKt.createFailure(e);
                        }
                        hashBytes = (byte[])(decoded instanceof kotlin.Result.Failure ? null : decoded);
                    } else {
                        hashBytes = null;
                    }

                    // Only a 16-byte salt together with a 32-byte hash is accepted.
                    if(!(saltBytes != null && saltBytes.length == 16 && hashBytes != null && hashBytes.length == 32)) {
                        throw new IllegalStateException("PIN settings could not be read.");
                    }

                    boolean matches;
                    if(KeyHelper.isValidPin(pin)) {
                        if(saltBytes == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                        // MessageDigest.isEqual compares the stored hash with the key derived from
                        // the entered PIN and the stored salt.
                        matches = MessageDigest.isEqual(hashBytes, KeyHelper.derivePbkdf2Key(pin, saltBytes));
                    } else {
                        // A PIN that fails isValidPin is still counted as a failed attempt.
                        matches = false;
                    }

                    if(matches) {
                        // Success keeps salt and hash but clears the attempt count and lock time
                        // to null.
                        store.changePin(current, new PinState(salt, hash, null, null), onSaved);
                        verification = new RayPinVerification(true);
                    } else {
                        int attemptCount;
                        if(attempts != null) {
                            attemptCount = attempts;
                        } else {
                            attemptCount = 0;
                        }
                        // Clamps the count so that adding 1 below cannot overflow
                        // Integer.MAX_VALUE.
                        if(attemptCount > 0x7FFFFFFE) {
                            attemptCount = 0x7FFFFFFE;
                        }

                        int newAttempts = attemptCount + 1;
                        // From the fifth failure on, the lockout doubles from 30 s up to at most 5 min.
                        long lockUntilMillis;
                        if(newAttempts < 5) {
                            lockUntilMillis = 0L;
                        } else {
                            attemptCount -= 4;
                            // A stored count of 4 gives newAttempts 5 and a shift of 0, so 30 000
                            // ms. A count of 5 gives 60 000 ms and 6 gives 120 000 ms. A count of
                            // 7 or more caps the shift at 3, so 240 000 ms.
                            lockUntilMillis = Math.min(300000L, 30000L << Math.min(3, attemptCount));
                        }

                        Integer attemptsValue = newAttempts;
                        // Fewer than five failures store a lock time of 0 rather than null, and
                        // the lock check reads 0 as unlocked.
                        Long lockedUntilValue = lockUntilMillis == 0L ? 0L : now + lockUntilMillis;
                        store.changePin(current, new PinState(salt, hash, attemptsValue, lockedUntilValue), onSaved);
                        // Reports the new lock length in whole seconds, 0 when no lock applies,
                        // with the PIN not verified.
                        verification = new RayPinVerification(lockUntilMillis / 1000L, false);
                    }
                }
                return verification;
            }
        }
    }

    /**
     * The PIN-first argument order builds the setting kind.
     */
    public PinVerifyAction(String currentPin, ChannelControlStore store, Function0 onSaved) {
        this.kind = 0;
        this.pin = currentPin;
        this.settings = store;
        this.onComplete = onSaved;
    }
}
