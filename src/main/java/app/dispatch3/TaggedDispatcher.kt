@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch3

import android.hardware.camera2.CameraDevice
import android.media.Image
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.graphics.Rect
import android.os.Parcel
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.compose.ui.platform.AndroidComposeView
import androidx.recyclerview.widget.RecyclerView
import c9.g0_2
import app.media2.p3_2
import okhttp3.ResponseBody
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Objects
import java.util.Optional
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import k1.h1_2
import app.dispatch3.k_2
import kd.cc_2
import kd.dc_2
import kd.qc_2
import kd.ug_2
import kd.wd_2
import kotlin.jvm.internal.w
import r.i0_2
import r2.j1_2
import r9.n0_2
import androidx.recyclerview.widget.ViewBoundsCallback
import app.media2.hiddenField
import app.media2.hiddenNew
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import ui.lazylist.l0_2
import y.j0_2

/**
 * Runs one of several behaviours, chosen by [tag], against [target].
 */
class TaggedDispatcher(@JvmField val tag: Int, @JvmField var target: Any?) :
    k_2,
    l1.b_2,
    s4.p_2,
    e0.c_2,
    ViewBoundsCallback,
    CallAdapter<Any?, Any?>,
    Converter<ResponseBody, Any?>,
    ug_2,
    sc.h_2 {
    /**
     * The flag does not change anything, and the target stays null.
     */
    constructor(tag: Int, flag: Boolean) : this(tag, null)
    constructor(tag: Int) : this(tag, defaultTarget(tag))
    constructor(setting: String) : this(
        5,
        parcelFrom(setting),
    )
    /**
     * From API 28 the handler is not passed on. Only older releases wrap it.
     */
    constructor(device: CameraDevice, handler: Handler) : this(
        16,
        if (Build.VERSION.SDK_INT >= 28) s.m_2(Objects.requireNonNull(device), null) else s.l_2(device, s.n_2(handler)),
    )
    /**
     * With zero core threads and a SynchronousQueue, each task is handed straight to a thread, and
     * a new thread is made when none is idle. Idle threads end after 60 seconds.
     */
    constructor(executor: ik.a_2) : this(
        1,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), executor),
    )
    constructor(uuid: UUID, drmApi: Int, erase: ByteArray?, keep: Array<UUID>?) : this(
        8,
        uuid,
    )
    companion object {
        private fun defaultTarget(tag: Int): Any? = when (tag) {
            9 -> le.h_2(9)
            13 -> if (Build.VERSION.SDK_INT >= 28) qc.h_2(16) else io.sentry.hints.j(17)
            23 -> u.a_2.a.f(SmallDisplaySizeQuirk::class.java)
            24 -> u.a_2.a.f(ExtraCroppingQuirk::class.java)
            27 -> d1.s_2(null)
            else -> {
                val state = ta.i_2()
                state.U = n9.o_2()
                state.V = n9.o_2()
                state.X = ReentrantLock()
                state
            }
        }
        // setDataPosition(0) is required because unmarshall leaves the position at the end, so
        // reads would otherwise start past the data.
        private fun parcelFrom(setting: String): Parcel {
            val to = Parcel.obtain()
            val x = Base64.decode(setting, 0)
            to.unmarshall(x, 0, x.size)
            to.setDataPosition(0)
            return to
        }
    }

    fun translate(w: Float, h: Float) {
        (target as f9.i_2).s().q(w, h)
    }

    override fun getParentEnd(): Int {
        val layoutManager = target as RecyclerView.LayoutManager
        return layoutManager.width - layoutManager.paddingRight
    }

    override fun F(error: Throwable) {
        when (tag) {
            11 -> {
                // The lock keeps the state check and the close together. Cancellation is excluded,
                // so a cancelled open is neither logged nor closed here.
                synchronized((target as i0_2).a_3) {
                    (target as i0_2).d.q()
                    val state = r.q_2.k((target as i0_2).i)
                    if ((state == 3 || state == 5 || state == 6) && error !is CancellationException) {
                        androidx.camera.core.Logger.e("CaptureSession", "Opening session with fail " + r.q_2.m((target as i0_2).i), error)
                        (target as i0_2).d()
                    }
                }
            }
            else -> (target as j0_2).close()
        }
    }

    override fun getChildAt(index: Int): View? = (target as RecyclerView.LayoutManager).getChildAt(index)

    override fun getChildEnd(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as RecyclerView.LayoutParams
        // The right edge includes the decoration inset and the right margin. getChildStart mirrors
        // this for the left edge. (The insets, mDecorInsets, are package-private in recyclerview.)
        return view.right + (hiddenField(view.layoutParams, "mDecorInsets") as Rect).right + layoutParams.rightMargin
    }

    override fun a() {}

    override fun accept(work: Any?, completion: Any?) {
        val client: com.google.android.gms.common.internal.a_2 = work as vc.c_2
        val result = completion as qd.i_2
        val service: com.google.android.gms.internal.play_billing.e_2 = client.q() as vc.a_2
        val request = target as tc.j
        // The parcel is recycled even if transact throws. Flag 1 is a one-way call, so there is no
        // reply parcel, and result is completed only after transact returns.
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.d)
        fd.a_2.c(parcel, request)
        try {
            service.c.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        result.b(null)
    }

    override fun adapt(call: Call<Any?>): Any? {
        // Retrofit's OkHttpCall and CallCancelCompletableFuture are package-private; the call is
        // enqueued through its Call face and the future is made by name.
        val okCall = call
        @Suppress("UNCHECKED_CAST")
        val future = hiddenNew("retrofit2.CompletableFutureCallAdapterFactory\$CallCancelCompletableFuture", okCall)
            as java.util.concurrent.CompletableFuture<Any?>
        okCall.enqueue(le.h_2(16, future))
        return future
    }

    override fun b(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        (target as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun c(): a8.a_2 {
        val options = fe.q_2()
        // Thick is chosen only when tf.a_2.c() holds. Otherwise thin is used.
        val type = if (tf.a_2.c()) cc_2.TYPE_THICK else cc_2.TYPE_THIN
        val config = target as dc_2
        options.W = type
        val holder = hf.c_2(28)
        holder.V = config
        options.Y = qc_2(holder)
        return a8.a_2(options, 0)
    }

    override fun d(index: Int, info: a7.c_2, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(index, 0, info.i, presentationTimeUs, flags)
    }

    fun clearCallback() {
        ((target as le.h_2).V as qd.n_2).m(null)
    }

    override fun f(params: Bundle?) {
        (target as MediaCodec).setParameters(params)
    }

    override fun flush() {}

    override fun convert(value: ResponseBody): Any? {
        val body = value as ResponseBody?
        @Suppress("UNCHECKED_CAST")
        return Optional.ofNullable((target as Converter<ResponseBody?, Any?>).convert(body))
    }

    fun setRect(i: Float, j: Float, k: Float, l: Float, d: Int) {
        (target as f9.i_2).s().p(i, j, k, l, d)
    }

    /**
     * Only values whose low 6 bits are 16 or more are changed, and only in those bits: low bits 20
     * become 21, low bits 5 stay 5, and the upper bits are kept.
     */
    fun readAdjustedLong(): Long {
        // forces the class to be initialized before reading
        k3.r_2.n
        val value = (target as Parcel).readLong()
        val low = 0x3fL and value
        if (low < 16L) {
            return value
        }
        return value and 0x3fL.inv() or (low + 1L)
    }

    /**
     * With U=2, V=5, W=8, index 4 gives 3 and 8 gives 6. Any index above W+1 gives W.
     */
    override fun j(index: Int): Int {
        val mapping = target as g0_2
        if (index <= mapping.U - 1) {
            return index
        }
        if (index <= mapping.V - 1) {
            return index - 1
        }
        val last = mapping.W
        if (index <= last + 1) {
            return index - 2
        }
        return last
    }

    /**
     * Type byte 1 maps to 1 shl 32, byte 2 to 2 shl 32, and any other byte to 0. The float is read
     * only when the type check fails, so the parcel must hold a float exactly in that case.
     */
    fun readTypedFloat(): Long {
        val parcel = target as Parcel
        val typeByte = parcel.readByte().toInt()
        val type = if (typeByte == 1) {
            4294967296L
        } else if (typeByte == 2) {
            8589934592L
        } else {
            0L
        }
        if (z4.p_2.a(type, 0L)) {
            return z4.o_2.c
        }
        return wd_2.c(parcel.readFloat(), type)
    }

    fun getBuffer(): ByteBuffer = (target as Image.Plane).buffer

    fun getAsyncResult(): androidx.compose.runtime.State<Any?> {
        val loader = g6.l_2.a()
        // When c() is 1 an already completed result is returned, and no listener is registered.
        if (loader.c() == 1) {
            return v4.j(true)
        }
        val result: j1_2 = r2.b_2.y(false)
        loader.h(v4.f_2(result, this))
        return result
    }

    override fun getChildStart(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as RecyclerView.LayoutParams
        return view.left - (hiddenField(view.layoutParams, "mDecorInsets") as Rect).left - layoutParams.leftMargin
    }

    fun getPixelStride(): Int = (target as Image.Plane).pixelStride

    override fun onSuccess(result: Any?) {
        when (tag) {
            11 -> {
                result as Void?
            }
            else -> {
                result as Void?
            }
        }
    }

    fun getRowStride(): Int = (target as Image.Plane).rowStride

    fun set(start: Float, end: Float, center: Float, weight: Float) {
        val scope = target as f9.i_2
        val transform = scope.s()
        // This is the remaining size after insets: with a 100x50 scope, start 10 and center 5,
        // width is 85. Negative sizes are reported before they are stored.
        val width = Float.fromBits((scope.w() shr 32).toInt()) - (center + start)
        val height = Float.fromBits((scope.w() and 0xffffffffL).toInt()) - (weight + end)
        val packedWidth = width.toRawBits().toLong()
        // width in the high 32 bits, height in the low 32 bits
        val size = (height.toRawBits().toLong() and 0xffffffffL) or (packedWidth shl 32)
        if (!(Float.fromBits((size shr 32).toInt()) >= 0.0f && Float.fromBits((size and 0xffffffffL).toInt()) >= 0.0f)) {
            k3.a0_2.a("Width and height must be greater than or equal to zero")
        }
        // The size is stored before the transform is shifted by start and end.
        scope.J(size)
        transform.q(start, end)
    }

    fun animateAppearance(holder: n0_2, preInfo: bg.c_2?, postInfo: bg.c_2) {
        val view = target as RecyclerView
        holder.m(false)
        val animator = view.G0 as r9.g_2
        val animated: Boolean
        // A change of position animates a move. Otherwise the item fades in from alpha 0 through
        // the animator's pending list.
        if (preInfo != null && (preInfo.a != postInfo.a || preInfo.b != postInfo.b)) {
            animated = animator.g(holder, preInfo.a, preInfo.b, postInfo.a, postInfo.b)
        } else {
            animator.l(holder)
            holder.a.alpha = 0.0f
            animator.i.add(holder)
            animated = true
        }
        // O() runs only when the animator reports work to do.
        if (animated) {
            view.O()
        }
    }

    override fun responseType(): Type = target as Type

    fun animateMove(holder: n0_2, preInfo: bg.c_2, postInfo: bg.c_2?) {
        val view = target as RecyclerView
        view.W.l(holder)
        view.e(holder)
        holder.m(false)
        val animator = view.G0 as r9.g_2
        val oldLeft = preInfo.a
        val oldTop = preInfo.b
        val itemView = holder.a
        val newLeft = if (postInfo == null) itemView.left else postInfo.a
        val newTop = if (postInfo == null) itemView.top else postInfo.b
        val animated: Boolean
        // A holder for which g() is true, or one that did not move, is not laid out again. It is
        // queued as pending in h instead.
        if (!holder.g() && (oldLeft != newLeft || oldTop != newTop)) {
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            animated = animator.g(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            animator.l(holder)
            animator.h.add(holder)
            animated = true
        }
        if (animated) {
            view.O()
        }
    }

    override fun shutdown() {}

    override fun start() {}

    override fun getParentStart(): Int = (target as RecyclerView.LayoutManager).paddingLeft

    override fun u(scope: h1_2, initialValue: Float, targetValue: Float, callback: Function1<Any?, Any?>, continuation: l1.f_2): Any? {
        val result = l1.k_2.a(scope, initialValue, g1.c_2.b(0.0f, targetValue, 28), target as g1.t_2, callback, continuation)
        // A suspended marker is passed through unchanged. Only a completed result is cast.
        if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
            return result
        }
        return result as l1.a_2
    }

    /**
     * Example with U=2, V=5, W=8: index 1 stays 1, 3 becomes 4, 6 becomes 8, and anything above 8
     * becomes 10.
     */
    override fun v(index: Int): Int {
        val mapping = target as g0_2
        if (index < mapping.U) {
            return index
        }
        if (index < mapping.V) {
            return index + 1
        }
        val last = mapping.W
        if (index <= last) {
            return index + 2
        }
        return last + 2
    }

    fun buildSnapshot(t: w3.t_2, host: AndroidComposeView): d.p_2 {
        val previous = target as d1.s_2
        val events = t.a as List<*>
        val changes = d1.s_2(events.size)
        val count = events.size
        for (index in 0 until count) {
            val event = events[index] as w3.u_2
            val id = event.a
            val old = previous.b(id) as w3.s_2?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer not seen before reports its current time and position as previous, and
            // counts as not down.
            if (old == null) {
                previousTime = event.b
                previousPosition = event.d
                previousDown = false
            } else {
                previousTime = old.a
                previousDown = old.c
                previousPosition = host.F(old.b)
            }
            val eventId = event.a
            changes.d(eventId, w3.r_2(eventId, event.b, event.d, event.e, event.f_3, previousTime, previousPosition, previousDown, event.g, event.i, event.j, event.k))
            val down = event.e
            // Released pointers are removed, so a later press with the same id starts fresh.
            if (down) {
                previous.d(id, w3.s_2(event.b, event.c, down))
            } else {
                previous.e(id)
            }
        }
        val snapshot = d.p_2()
        snapshot.V = changes
        snapshot.W = t
        return snapshot
    }

    /**
     * The transform is moved to the pivot, scaled, then moved back. Changing this order scales
     * around the origin instead. The pivot x is in the high 32 bits and y in the low 32.
     */
    fun scaleAround(v: Float, h: Long) {
        val transform = (target as f9.i_2).s()
        val x = (h shr 32).toInt()
        val pivotX = Float.fromBits(x)
        val y = (h and 0xffffffffL).toInt()
        transform.q(pivotX, Float.fromBits(y))
        transform.b(v)
        transform.q(-Float.fromBits(x), -Float.fromBits(y))
    }

    /**
     * This uses the same pivot order as scaleAround, with a translation in place of the scale.
     */
    fun translateAround(w: Float, h: Float, pivot: Long) {
        val transform = (target as f9.i_2).s()
        val x = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(x)
        val y = (pivot and 0xffffffffL).toInt()
        transform.q(pivotX, Float.fromBits(y))
        transform.a(w, h)
        transform.q(-Float.fromBits(x), -Float.fromBits(y))
    }

    fun collectItems(index: Int): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        val state = target as r1.t_2
        val snapshot = nf.b_2.h()
        val observer: Function1<Any?, Any?>? = if (snapshot != null) {
            snapshot.e()
        } else {
            null
        }
        // The snapshot made current here is always restored in finally, even if the provider
        // throws.
        val previous = nf.b_2.m(snapshot)
        try {
            val provider = if (state.b) state.c else state.e.value as r1.m_2?
            if (provider != null) {
                val counter = w(0)
                counter.U = 1
                val items = provider.k.invoke(index) as List<*>
                val size = items.size
                for (i in 0 until size) {
                    val pair = items[i] as hi.k_2
                    val precompose: l0_2 = state.o
                    val itemIndex = (pair.U as Number).toInt()
                    val constraints = (pair.V as z4.a_2).a
                    r1.t_2.w
                    list.add(precompose.a(itemIndex, constraints, false, p3_2(null, counter, items, index, provider)))
                }
            }
        } finally {
            nf.b_2.o(snapshot, previous, observer)
        }
        return list
    }
}
