package app.media2

// Names MultiStateLambda uses that no file holds, written from its own calls.

/**
 * A new instance of the library class [className] through its constructor that the served library
 * keeps package-private (MultiStateLambda kinds 14 and 22 build the library's own interaction
 * collectors, which R8 had merged into classes of the app).
 */
internal fun hiddenNew(className: String, vararg args: Any?): Any =
    Class.forName(className).declaredConstructors.first { it.parameterCount == args.size }
        .apply { isAccessible = true }.newInstance(*args)

/**
 * What MultiStateLambda kind 0 frees once its coroutine is cancelled (Reading: a type told only by
 * its name and the one call, release; no file makes one yet).
 */
interface ScopedResource {
    fun release()
}

/**
 * What MultiStateLambda kind 8 closes the session of once its coroutine is cancelled (Reading: an
 * owner of a closeable session, told by the names and the one call, session.close()).
 */
interface SessionOwner {
    val session: AutoCloseable
}

/**
 * The job MultiStateLambda kind 1 waits for (Reading: the first commit's holder keeps one coroutine
 * field, `gj.f1_2.a()`, which the built holder holds as its scope; its job is that scope's).
 */
val HttpConnectionHolder.job: kotlinx.coroutines.Job get() = scope.coroutineContext[kotlinx.coroutines.Job]!!
