/*
 * Runs one of two coroutine bodies chosen by switchId, neither of which suspends. Body 0 asks the
 * FocusRequester for focus when the session state is null, the stopped state is false and flag is
 * set. Body 1 completes the job in the journal, then always marks the job stopped, drops its
 * active notification entry and, with flag on API 34+, cancels its notification. invoke builds a
 * fresh copy and runs it once, returning Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.media2

import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.focus.FocusRequester

/**
 * Two coroutine bodies selected by [switchId]: one that acts on the controller
 * when nothing is shown and nothing is stopped, and one that finishes a job
 * after its caller stops and cancels its notification on API 34 and newer.
 */
class CallerStopCleanup : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Set to 1 by the job constructor and to 0 by the FocusRequester constructor; create picks the
     * matching constructor from it.
     */
    @JvmField
    val switchId: Int

    @JvmField
    val firstArg: Any?

    @JvmField
    val secondArg: Any?

    @JvmField
    val flag: Boolean

    /**
     * Holds the Context for body 1 or the stopped state for body 0.
     */
    @JvmField
    val thirdArg: Any?

    constructor(
        journal: TransferJournal?,
        job: ManagedJob,
        flag: Boolean,
        context: Context?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        switchId = 1
        firstArg = journal
        secondArg = job
        this.flag = flag
        thirdArg = context
    }

    constructor(
        controller: FocusRequester,
        completion: Continuation<Any?>?,
        session: MutableState<Any?>,
        stopped: MutableState<Any?>,
        flag: Boolean,
    ) : super(2, completion) {
        switchId = 0
        this.flag = flag
        firstArg = controller
        secondArg = session
        thirdArg = stopped
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (switchId) {
        0 -> CallerStopCleanup(
            firstArg as FocusRequester,
            completion as Continuation<Any?>,
            secondArg as MutableState<Any?>,
            thirdArg as MutableState<Any?>,
            flag,
        )

        else -> CallerStopCleanup(
            firstArg as TransferJournal?,
            secondArg as ManagedJob,
            flag,
            thirdArg as Context?,
            completion as Continuation<Any?>,
        )
    }

    /**
     * Ignores what invokeSuspend returns and always yields Unit.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val body = create(scope as CoroutineScope, completion as Continuation<Any?>) as CallerStopCleanup
        body.invokeSuspend(Result.success(Unit))
        return Unit
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? =
        if (switchId == 0) runStop(result) else runCleanup(result)

    private fun runStop(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // All three conditions must hold; a non-null session value or a stopped state of true
        // leaves focus unchanged.
        if (
            (secondArg as MutableState<Any?>).value == null &&
            !((thirdArg as MutableState<Any?>).value as Boolean) &&
            flag
        ) {
            (firstArg as FocusRequester).requestFocus()
        }
        return Unit
    }

    private fun runCleanup(result: Result<Any?>): Any? {
        val context = thirdArg as Context?
        val job = secondArg as ManagedJob
        result.throwOnFailure()
        try {
            val handle = firstArg as TransferJournal?
            handle?.complete(job.id, job.payload)
        } finally {
            // Inside finally, so the job is marked stopped and its notification entry removed even
            // when complete throws; that exception still propagates afterwards.
            job.markStopped("caller_stopped", UploadNotifications.stopSource)
            val id = job.id
            UploadNotifications.activeNotifications.remove(id)
            // context!! is reached only in this branch, so a null Context throws only when flag is
            // set on API 34+.
            if (flag && Build.VERSION.SDK_INT >= 34) {
                UploadNotifications.notificationManager(context!!).cancel(id)
            }
        }
        return Unit
    }
}
