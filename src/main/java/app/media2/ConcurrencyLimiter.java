package app.media2;

import java.util.concurrent.atomic.AtomicInteger;

// Holds a 64-slot channel and starts a coroutine working on it when created
public final class ConcurrencyLimiter {
    public static final kotlin.Lazy sharedLazy = kotlin.LazyKt.lazy(new app.dispatch2.NoArgDispatcher(7));
    public final int maxConcurrent;

    public final AtomicInteger activeCount;
    public final kotlinx.coroutines.channels.Channel queue;

    public ConcurrencyLimiter() {
        kotlinx.coroutines.CompletableJob parentJob = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(parentJob.plus(kotlinx.coroutines.Dispatchers.getIO()));
        // The queue below is created with the same capacity, 64.
        this.maxConcurrent = 64;
        this.activeCount = new AtomicInteger();
        this.queue = kotlinx.coroutines.channels.ChannelKt.Channel(64, kotlinx.coroutines.channels.BufferOverflow.SUSPEND, null);
        androidx.lifecycle.j worker = new androidx.lifecycle.j(this, null, 10);
        // The worker coroutine starts in the constructor, inside a scope with its own new parent
        // job. Once it ends, the queue takes no more requests, so their slots are released.
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) worker).invokeOnCompletion(cause -> {
            queue.close(cause);
            return kotlin.Unit.INSTANCE;
        });
    }
}
