package compat

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build

/** The job scheduler's newer calls, used where the device has them. */
object JobSchedulerApi {
    /** The app's upload jobs run in their own namespace from API 34. */
    @JvmStatic
    fun namespaced(scheduler: JobScheduler?): JobScheduler =
        requireNotNull(scheduler).let { if (Build.VERSION.SDK_INT >= 34) it.forNamespace("ray.uploads") else it }

    /** From API 34 an upload is a user-initiated data transfer, shown by its notification while it runs. */
    @JvmStatic
    fun prepareBuilder(builder: JobInfo.Builder): JobInfo.Builder =
        if (Build.VERSION.SDK_INT >= 34) builder.setUserInitiated(true) else builder
}
