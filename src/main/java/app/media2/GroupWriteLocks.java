/*
 * Coordinates group database writes with three fair ReentrantLocks per instance.
 * writeUntilPublished takes the group lock through runGroupWrite and runs a DeferredTask under it.
 * If that yields no LockedValue, it waits for the writer lock to come free and tries again. Every
 * blocking wait polls in steps of 50 ms and calls ensureActive between polls, so a cancelled
 * caller stops within about one step.
 */
package app.media2;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import kotlin.jvm.functions.Function0;

public final class GroupWriteLocks {
    public static final AudioDecoder sharedGate;

    public static final HashMap<String, java.lang.ref.WeakReference<GroupWriteLocks>> registry;

    public final ReentrantLock writerLock;

    public final ReentrantLock publishLock;

    public final ReentrantLock groupLock;

    static {
        AudioDecoder audioDecoder = new AudioDecoder();
        sharedGate = audioDecoder;
        registry = new HashMap<>();
    }

    public GroupWriteLocks() {
        ReentrantLock writerLock = new ReentrantLock(true);
        this.writerLock = writerLock;
        ReentrantLock publishLock = new ReentrantLock(true);
        this.publishLock = publishLock;
        ReentrantLock groupLock = new ReentrantLock(true);
        this.groupLock = groupLock;
    }

    public static Object acquireAndRun(ReentrantLock reentrantLock, Function0 ensureActive, Function0 action) {
        boolean invokeResult;
        try {
            while (true) {
                // Whatever ensureActive throws propagates while no lock is held.
                ensureActive.invoke();
                try {
                    invokeResult = reentrantLock.tryLock(50L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interruption visible up the stack
                    // after it has been turned into a CancellationException.
                    Thread.currentThread().interrupt();
                    CancellationException cancellationException = new CancellationException("Group database write interrupted");
                    cancellationException.initCause(e);
                    throw cancellationException;
                }
                if (invokeResult) {
                    break;
                }
            }
            try {
                // A second check after winning the lock keeps a caller cancelled during the last
                // poll from running the action. The finally block unlocks even then.
                ensureActive.invoke();
                return action.invoke();
            } finally {
                reentrantLock.unlock();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static LockedValue tryRun(ReentrantLock reentrantLock, Function0 action) {
        // The untimed tryLock ignores fairness and may take the lock ahead of waiting threads.
        // Wrapping the result in LockedValue lets a null action result be told apart from the null
        // that means the lock was busy.
        if (reentrantLock.tryLock() == false) {
            return null;
        } else {
            try {
                LockedValue result = new LockedValue(action.invoke());
                return result;
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    public final Object runGroupWrite(Function0 ensureActive, Function0 action) {
        // The group lock must be taken before the writer lock. A thread that already holds the
        // writer lock would reverse that order, so it is refused.
        if (this.writerLock.isHeldByCurrentThread() == false) {
            Object result = GroupWriteLocks.acquireAndRun(this.groupLock, ensureActive, action);
            return result;
        } else {
            throw new IllegalStateException("Group publication must precede writer admission");
        }
    }

    public final Object writeUntilPublished(final Function0 ensureActive, final Function0 action) {
        try {
            while (true) {
                // The result must be a LockedValue or null, and only null leads to the wait below.
                LockedValue result = (LockedValue) this.runGroupWrite(ensureActive, new DeferredTask(14, this, ensureActive, action));
                if (result != null) {
                    Object value = result.value;
                    return value;
                }
                // Wait until the current writer releases its lock, then retry.
                ReentrantLock writer = this.writerLock;
                boolean acquired;
                do {
                    ensureActive.invoke();
                    try {
                        acquired = writer.tryLock(50L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        CancellationException cancellationException = new CancellationException("Group database write interrupted");
                        cancellationException.initCause(e);
                        throw cancellationException;
                    }
                } while (!acquired);
                // Taking the writer lock and releasing it at once only waits out its current
                // holder. The group lock is not held at this point, so the wait does not block
                // other group writers.
                try {
                    ensureActive.invoke();
                } finally {
                    writer.unlock();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable e) throws T {
        throw (T) e;
    }
}
