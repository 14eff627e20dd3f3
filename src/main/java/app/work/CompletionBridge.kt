package app.work

import java.util.concurrent.CompletableFuture

/** Completes its [target]'s signal when the task it watches is detached. */
class CompletionBridge(@JvmField val target: CompletionTarget)

/** What waits for [signal]. */
class CompletionTarget(@JvmField val signal: CompletableFuture<Any?>)
