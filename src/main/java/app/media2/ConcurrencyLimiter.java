package app.media2;

import java.util.concurrent.atomic.AtomicInteger;

// Holds a 64-slot channel and starts a coroutine working on it when created
public final class ConcurrencyLimiter {
    public static final kotlin.Lazy sharedLazy = kd.vc_2.d(new a3.n_2(7));
    public final int maxConcurrent;

    public final AtomicInteger activeCount;
    public final ij.j queue;

    public ConcurrencyLimiter() {
        gj.u1_2 parentJob = gj.b0_2.a();
        nj.e_2 defaultDispatcher = gj.k0_2.a;
        lj.c_2 scope = gj.f1_2.b(ld.o9_2.c(parentJob, nj.d_2.W));
        // The queue below is created with the same capacity, 64.
        this.maxConcurrent = 64;
        this.activeCount = new AtomicInteger();
        this.queue = kd.ge_2.a(64, 6, null);
        androidx.lifecycle.j worker = new androidx.lifecycle.j(this, null, 10);
        // The worker coroutine starts in the constructor, inside a scope with its own new parent
        // job.
        gj.f1_2.r(scope, null, null, worker, 3).A(new a3.g_2(13, this));
    }
}
