package io.garronor.ray.launcher

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.os.Bundle
import android.os.PersistableBundle
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowJobService

/**
 * Runs the jobs the app schedules, as the system's job scheduler would once their constraints
 * hold (this host always has a network): each pending job's service is created and started with
 * the job's parameters. A job that finishes leaves the scheduler unless it asked to run again; a
 * running job that the app cancels is stopped (STOP_REASON_CANCELLED_BY_APP).
 */
object Jobs {
    private class Running(val controller: ServiceController<out JobService>, val params: JobParameters)

    private val running = LinkedHashMap<Int, Running>()

    private var host: Application? = null

    /** The service running job [id], while it runs. */
    fun service(id: Int): JobService? = running[id]?.controller?.get()

    fun run(app: Application) {
        if (host !== app) running.clear().also { host = app }
        val scheduler = app.getSystemService(JobScheduler::class.java) ?: return
        val pending = scheduler.allPendingJobs.associateBy { it.id }
        for ((id, job) in running.entries.toList()) {
            val service = job.controller.get()
            when {
                shadowOf(service).isJobFinished -> {
                    println("  job $id finished" + if (shadowOf(service).isRescheduleNeeded) " (to run again)" else "")
                    if (!shadowOf(service).isRescheduleNeeded) scheduler.cancel(id)
                }
                id !in pending -> {
                    println("  job $id cancelled by the app")
                    job.params.setStopReason(JobParameters.STOP_REASON_CANCELLED_BY_APP, 0, "cancelled by the app")
                    service.onStopJob(job.params)
                }
                else -> continue
            }
            job.controller.destroy()
            running.remove(id)
        }
        for (info in scheduler.allPendingJobs) {
            if (info.id in running || info.service.packageName != app.packageName) continue
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.service.className) as Class<JobService>
            println("  running job ${info.id} (${cls.simpleName})")
            val controller = Robolectric.buildService(cls).create()
            val params = parameters(info)
            running[info.id] = Running(controller, params)
            if (!controller.get().onStartJob(params)) {
                println("  job ${info.id} ended at once")
                scheduler.cancel(info.id)
                controller.destroy()
                running.remove(info.id)
            }
        }
    }

    /** The parameters the system hands a job's service (their constructor is not public API). */
    fun parameters(info: JobInfo): JobParameters {
        val constructor = JobParameters::class.java.constructors.maxBy { it.parameterCount }
        var ints = 0
        var flags = 0
        val args = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> if (ints++ == 0) info.id else 0
                // overrideDeadlineExpired, isExpedited, isUserInitiated
                Boolean::class.javaPrimitiveType -> when (flags++) {
                    1 -> info.isExpedited
                    2 -> info.isUserInitiated
                    else -> false
                }
                PersistableBundle::class.java -> info.extras
                Bundle::class.java -> info.transientExtras
                else -> null
            }
        }
        return constructor.newInstance(*args.toTypedArray()) as JobParameters
    }
}

/** Presses an action of the app's notifications, as the user does in the notification shade. */
object Notifications {
    fun press(app: Application, title: String) {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val action = shadowOf(manager).allNotifications.asReversed()
            .flatMap { it.actions?.toList().orEmpty() }
            .firstOrNull { it.title?.toString() == title }
            ?: error("no notification has the action \"$title\"")
        println("  pressing the notification's $title")
        action.actionIntent.send()
    }
}

/**
 * Android keeps the jobs of every namespace in its one scheduler; Robolectric's gives each
 * namespaced scheduler a table of its own that nothing else sees. Here every namespace answers
 * with the app's scheduler, so the jobs the app schedules are the ones the host runs.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class ShadowJobTable : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @RealObject
    private lateinit var scheduler: JobScheduler

    @Implementation
    protected fun forNamespace(@Suppress("UNUSED_PARAMETER") namespace: String): JobScheduler = scheduler
}

/**
 * Android shows the notification a job gives (JobService.setNotification) while the job runs;
 * Robolectric's job service drops it. This posts it, as the system does, so it can be pressed.
 */
@Implements(JobService::class)
class ShadowJobNotification : ShadowJobService() {
    @RealObject
    private lateinit var service: JobService

    @Implementation
    override fun setNotification(params: JobParameters, notificationId: Int, notification: Notification, jobEndNotificationPolicy: Int) {
        service.getSystemService(NotificationManager::class.java)!!.notify(notificationId, notification)
    }
}
