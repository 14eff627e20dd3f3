package app.media2

import android.content.Context

// Names SubtitleTask's app kinds use that no file holds, written from its own calls (each a
// reading from that one use: no file makes kinds 0 to 3 yet but LaunchWorkAction, kind 3).

/** Kind 0: the target an action runs on; the action, and the handler its failure goes to. */
typealias ActionTarget = Any
typealias TargetAction = suspend (ActionTarget) -> Any?
typealias TargetErrorHandler = (ActionTarget, Exception) -> Any?

/** Kind 2: what runs a command, keeps its error and hears how it ended. */
interface CommandController {
    val errorReporter: (Throwable, String, String?) -> Unit

    fun setError(error: Throwable?)

    fun update(event: CommandEvent)
}

/** A command's end as its controller hears it: the failure and the event's kind (1, failed). */
class CommandEvent(val error: Throwable, val kind: Int)

/** Kind 3 (LaunchWorkAction's task): where a chosen name is handed once the next frame is drawn. */
class WorkTarget(val onSelected: (String) -> Unit)

/**
 * Calls the suspending member [name] of [target] that the served library keeps private, or internal
 * (paging, which R8 merged into SubtitleTask), with the caller's
 * continuation ([hiddenCall] for suspend functions), found on its class or a superclass.
 */
internal suspend fun hiddenSuspendCall(target: Any, name: String, vararg args: Any?): Any? =
    kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { continuation ->
        generateSequence<Class<*>>(target.javaClass) { it.superclass }
            .firstNotNullOf { type -> type.declaredMethods.firstOrNull { it.name == name && it.parameterCount == args.size + 1 } }
            .apply { isAccessible = true }.let { method ->
                try { method.invoke(target, *args, continuation) } catch (e: java.lang.reflect.InvocationTargetException) { throw e.cause ?: e }
            }
    }

/** Kind 6's uploader, an object R8 merged into AudioDecoder: its upload is AudioDecoder.submitRecord. */
val SubtitleUploader = AudioDecoder()

/** The upload of a transfer recovered from the journal after the app's process ended (OperationContinuation is its frame). */
suspend fun AudioDecoder.upload(context: Context, job: SubtitleTransferElement): Nothing =
    kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { @Suppress("UNCHECKED_CAST") submitRecord(context, job, it as kotlin.coroutines.Continuation<Any?>) }
