package io.intercom.android.sdk.activities

import app.dispatch.h1_2
import app.dispatch.i2_2
import app.dispatch.l1_2
import app.dispatch.s1_2
import app.dispatch.y0_2
import android.app.Activity
import android.content.Context
import androidx.lifecycle.j0_2
import e5.i_2
import f.b_2
import io.sentry.ILogger
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.android.core.f0_2
import io.sentry.android.core.i1_2
import io.sentry.android.core.w
import io.sentry.android.core.w0_2
import io.sentry.android.replay.capture.p_2
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.b7_2
import io.sentry.g5_2
import io.sentry.SentryLevel
import io.sentry.ITransaction
import io.sentry.util.e_2
import io.sentry.w3_2
import io.sentry.w6_2
import io.sentry.z6_2
import j0.k_2
import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.util.concurrent.atomic.AtomicBoolean
import kd.c2_2
import n7.i0_2
import p0.g0_2
import pe.d_2
import pe.r_2
import q7.j
import q7.l_2
import r.d1_2
import r.t_2
import r.x0_2
import s8.g_2
import s8.h_2
import td.c0_2
import td.s0_2
import x6.f_2
import xd.c_2

/**
 * Shared callback implementation; [kind] selects which body runs for the callbacks that have several.
 */
class SwitchDelegate(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) :
    b_2,
    b7_2,
    ScopeCallback,
    i1_2,
    e_2,
    w3_2,
    i_2,
    z9.a_2,
    e0.a_2,
    d_2,
    l_2,
    j0_2,
    h1_2,
    f_2 {

    /**
     * The middle argument is ignored; only kind and target are kept.
     */
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") other: Any?, target: Any?) : this(kind, target)

    override fun a() {
        // The activity is held by reference and may already be cleared. The UI-thread task is
        // posted only when the activity is present, W is set, Y is false, and the f0_2 flag is not
        // true.
        val integration = target as FeedbackShakeIntegration
        val reference: Reference<*>? = integration.X
        val activity: Activity? = if (reference != null) {
            reference.get() as Activity?
        } else {
            null
        }
        val blockFlag: Boolean? = f0_2.Y.X
        if (activity != null && integration.W != null && !integration.Y && blockFlag != true) {
            activity.runOnUiThread(w(2, integration, activity))
        }
    }

    override fun accept(value: Any?) {
        val handler = target as h_2
        val cues = value as s8.a_2
        val group = g_2(cues.b, nf.b_2.f(cues.a, cues.c))
        handler.c.add(group)
        val startLimit = handler.j
        // Every group is stored in c. It is passed to g only when j is the sentinel
        // -9223372036854775807 or the cue time d is at or after j.
        if (startLimit == -9223372036854775807L || cues.d >= startLimit) {
            handler.g(group)
        }
    }

    override fun apply(value: Any?): c_2 {
        return (target as o0.f_2).invoke(value) as c_2
    }

    override fun b(imageReader: a0.i1_2) {
        val zslControl = target as d1_2
        // An IllegalStateException while acquiring the image is logged and swallowed, so no image
        // is handed to the control.
        try {
            val image = imageReader.h()
            if (image != null) {
                zslControl.b.j(image)
            }
        } catch (e: IllegalStateException) {
            androidx.camera.core.Logger.e("ZslControlImpl", "Failed to acquire latest image IllegalStateException = ${e.message}")
        }
    }

    override fun c(): Any? {
        when (kind) {
            7 -> {
                val options = target as g5_2
                SentryPerformanceProvider.Z
                // Z is read for its side effect; the options are returned unchanged.
                return options
            }

            12 -> {
                return (target as io.sentry.cache.c_2).U.serializer
            }

            13 -> {
                val observer = target as io.sentry.cache.g_2
                val options = observer.a
                val cacheDir = io.sentry.cache.a_2.b(options, ".scope-cache")
                val queue: io.sentry.cache.tape.e_2
                if (cacheDir == null) {
                    options.logger.i(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
                    queue = io.sentry.cache.tape.b_2()
                } else {
                    val file = File(cacheDir, "breadcrumbs.json")
                    val fileQueue: io.sentry.cache.tape.h_2 = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        val randomAccessFile = io.sentry.cache.tape.h_2.H(file)
                        // If construction fails, the just-opened file is closed before rethrowing,
                        // so its handle is not leaked.
                        try {
                            io.sentry.cache.tape.h_2(file, randomAccessFile, maxBreadcrumbs)
                        } catch (e: Throwable) {
                            randomAccessFile.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        // The existing file could not be opened; start over with a fresh one.
                        try {
                            // This makes one retry after deleting the file. If that also fails,
                            // the same b_2 queue as the no-cache-dir case is returned.
                            file.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val randomAccessFile = io.sentry.cache.tape.h_2.H(file)
                            try {
                                io.sentry.cache.tape.h_2(file, randomAccessFile, maxBreadcrumbs)
                            } catch (e2: Throwable) {
                                randomAccessFile.close()
                                throw e2
                            }
                        } catch (e2: IOException) {
                            options.logger.d(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e2)
                            return io.sentry.cache.tape.b_2()
                        }
                    }
                    queue = io.sentry.cache.tape.c_2(fileQueue, y0_2(observer))
                }
                return queue
            }

            else -> {
                return io.sentry.util.g_2.j("androidx.core.app.FrameMetricsAggregator", target as ILogger)
            }
        }
    }

    override fun d(span: z6_2) {
        val tracer = target as w6_2
        val collector = tracer.q
        if (collector != null) {
            collector.b(span)
        }
        val finishStatus = tracer.f
        val transactionOptions = tracer.r
        // With b0 set and a0 false, p() runs on every child finish. With a0 true, it waits until
        // no child is left with f false and b null.
        if (transactionOptions.b0 != null) {
            if (!transactionOptions.a0) {
                tracer.p()
            } else {
                val iterator = tracer.c.listIterator()
                while (iterator.hasNext()) {
                    val child = iterator.next() as z6_2
                    if (!child.f && child.b == null) {
                        return
                    }
                }
                tracer.p()
            }
        } else if (finishStatus.a) {
            tracer.v(finishStatus.b, null)
        }
    }

    override fun e(value: Any?) {
        (target as t_2).h(value)
    }

    override fun f(configuration: x0_2): z9.b_2 {
        val context = target as Context
        val name: String? = configuration.d as String?
        val callback = configuration.e as a8.a_2
        // An empty name is rejected as well as null.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return aa.g_2(context, name, callback, true, true)
    }

    override fun g(rendererIndex: Int, trackGroup: u6.y0_2, formatSupports: IntArray): s0_2 {
        val parameters = target as j
        val builder = c0_2.l()
        // formatSupports needs at least trackGroup.a entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        for (index in 0 until trackGroup.a) {
            builder.b(q7.g_2(rendererIndex, trackGroup, index, parameters, formatSupports[index]))
        }
        return builder.f()
    }

    override fun l(value: Any?) {
        IntercomSheetActivity.f(target as IntercomSheetActivity, value as f.a_2)
    }

    /**
     * The incoming value is ignored; a fresh a0.i_2(8) is always passed.
     */
    override fun p(value: a0.i_2) {
        (target as io.sentry.b1_2).G(a0.i_2(8))
    }

    /**
     * Each branch stores or forwards the completer and returns a descriptive tag string.
     */
    override fun r(completer: e5.h_2): Any? {
        when (kind) {
            16 -> {
                val future = target as k_2
                future.p = completer
                return "SettableFuture hashCode: ${future.hashCode()}"
            }

            17 -> {
                (target as j0.m_2).e0 = completer
                return "SurfaceOutputImpl close future complete"
            }

            21 -> {
                val holder = target as i2_2
                val hash = completer.hashCode()
                (holder.b.Z as s1_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", hash)
                // done is shared by the listener and the callback registered on the completer, so
                // both see the same state.
                val done = AtomicBoolean(false)
                val listener = g0_2(done, completer, holder)
                completer.a(l1_2(21, done, holder, listener), c2_2.a())
                holder.b.b(listener)
                // A completer hash of 255 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }

            24 -> {
                val control = target as r.i_2
                control.c.execute(
                    i0_2(
                        10,
                        control,
                        completer
                    )
                )
                return "updateSessionConfigAsync"
            }

            else -> {
                val source = target as s0.c_2
                source.a.execute(i0_2(19, source, completer))
                return "AudioSource-release"
            }
        }
    }

    override fun run(scope: IScope) {
        when (kind) {
            3 -> {
                val transaction = target as ITransaction
                ActivityLifecycleIntegration.p0
                scope.withTransaction(c7.c_2(16, transaction, scope))
            }

            5 -> {
                val startTime = (target as w0_2).U
                // U is only filled while still 0, so the first session start time seen is kept.
                if (startTime.get() == 0L) {
                    val session = scope.session
                    if (session != null) {
                        val started = session.started
                        if (started != null) {
                            startTime.set(started.time)
                        }
                    }
                }
            }

            6 -> {
                val flag = target as AtomicBoolean
                val session = scope.session
                if (session != null && session.started != null) {
                    flag.set(true)
                }
            }

            8 -> {
                val listener = target as io.sentry.android.core.internal.gestures.g_2
                scope.withTransaction(c7.c_2(21, listener, scope))
            }

            9 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Array<ITransaction?>)[0] = scope.transaction
            }

            10 -> {
                val strategy: io.sentry.android.replay.capture.e_2 = target as io.sentry.android.replay.capture.h_2
                scope.replayId = strategy.i()
            }

            else -> {
                val strategy: io.sentry.android.replay.capture.e_2 = target as p_2
                scope.replayId = strategy.i()
                val screen = scope.screen
                // "com.app.MainActivity" becomes "MainActivity". A name without a dot is kept
                // whole, and a null screen stays null.
                val screenName: String? = screen?.substringAfterLast('.')

                val screenProperty = strategy.l
                // Because of getAndSet, the task runs only when the name actually changes. Two
                // nulls in a row trigger nothing.
                val oldScreenName = screenProperty.a.getAndSet(screenName)
                if (oldScreenName != screenName) {
                    val task = io.sentry.android.replay.capture.a_2(oldScreenName, screenName, screenProperty.c, 3)
                    val owner = screenProperty.b
                    val options = owner.a
                    // When c() is true, the task goes to executor e. Otherwise it runs inline, and
                    // any Throwable is logged rather than rethrown.
                    if (options.threadChecker.c()) {
                        owner.e.submit(
                            io.sentry.android.replay.util.e_2(
                                c6.b_2(17, task),
                                "CaptureStrategy.runInBackground"
                            )
                        )
                    } else {
                        try {
                            task.invoke()
                        } catch (e: Throwable) {
                            options.logger.d(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                        }
                    }
                }
            }
        }
    }

    /**
     * The container argument is not used; target is returned as is.
     */
    override fun z(container: r_2): Any? {
        return target as hf.a_2
    }
}
