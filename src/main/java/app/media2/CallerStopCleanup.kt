package app.media2

import android.content.Context
import android.os.Build

/**
 * Two coroutine bodies selected by [switchId]: one that acts on the controller
 * when nothing is shown and nothing is stopped, and one that finishes a job
 * after its caller stops and cancels its notification on API 34 and newer.
 */
class CallerStopCleanup : ni.j, vi.e_2 {

    @JvmField
    val switchId: Int

    @JvmField
    val firstArg: Any?

    @JvmField
    val secondArg: Any?

    @JvmField
    val flag: Boolean

    @JvmField
    val thirdArg: Any?

    constructor(
        journal: TransferJournal?,
        job: ManagedJob,
        flag: Boolean,
        context: Context?,
        completion: li.d_2,
    ) : super(2, completion) {
        switchId = 1
        firstArg = journal
        secondArg = job
        this.flag = flag
        thirdArg = context
    }

    /**
     * The argument order differs from the journal constructor, and create must match it.
     */
    constructor(
        controller: i3.t_2,
        completion: li.d_2,
        session: r2.b1_2,
        stopped: r2.b1_2,
        flag: Boolean,
    ) : super(2, completion) {
        switchId = 0
        this.flag = flag
        firstArg = controller
        secondArg = session
        thirdArg = stopped
    }

    override fun create(value: Any?, completion: li.d_2): li.d_2 = when (switchId) {
        0 -> CallerStopCleanup(
            firstArg as i3.t_2,
            completion,
            secondArg as r2.b1_2,
            thirdArg as r2.b1_2,
            flag,
        )

        else -> CallerStopCleanup(
            firstArg as TransferJournal?,
            secondArg as ManagedJob,
            flag,
            thirdArg as Context?,
            completion,
        )
    }

    /**
     * The result of the body is discarded, and the caller always gets the same fixed value.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val body = create(scope as gj.y_2, completion as li.d_2) as CallerStopCleanup
        body.invokeSuspend(hi.a0_2.a)
        return hi.a0_2.a
    }

    public override fun invokeSuspend(result: Any?): Any? =
        if (switchId == 0) runStop(result) else runCleanup(result)

    private fun runStop(result: Any?): Any? {
        kd.xc_2.c(result)
        // The controller is acted on only when the session value is null, stopped is false and the
        // flag is set.
        if (
            (secondArg as r2.b1_2).value == null &&
            !((thirdArg as r2.b1_2).value as Boolean) &&
            flag
        ) {
            i3.t_2.b(firstArg as i3.t_2)
        }
        return hi.a0_2.a
    }

    private fun runCleanup(result: Any?): Any? {
        val context = thirdArg as Context?
        val job = secondArg as ManagedJob
        kd.xc_2.c(result)
        try {
            val handle = firstArg as TransferJournal?
            handle?.complete(job.id, job.payload)
        } finally {
            job.markStopped("caller_stopped", UploadNotifications.stopSource)
            val id = job.id
            UploadNotifications.activeNotifications.remove(id)
            // The notification is cancelled only when the flag is set on API 34 and newer. In that
            // case a context is required.
            if (flag && Build.VERSION.SDK_INT >= 34) {
                UploadNotifications.notificationManager(context!!).cancel(id)
            }
        }
        return hi.a0_2.a
    }
}
