/*
 * Runs one of many small behaviours against a single `target` object, which each method casts to
 * the type it needs, such as a MediaCodec, a RecyclerView, a DrawContext, a Parcel, an Image.Plane
 * or a LazyGridState. The secondary constructors and defaultTarget pick the tag and build that
 * target, and the tag is read again only in onFailure and onSuccess. Several methods reach
 * package-private library members by name through hiddenField, hiddenCall and hiddenNew. The only
 * shared state is the target itself, and some methods change it: the Parcel readers advance its
 * read position, and buildSnapshot rewrites the pointer map it holds.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.collection.LongSparseArray
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.snapping.AnimationResult
import androidx.compose.foundation.gestures.snapping.ApproachAnimationFace
import androidx.compose.foundation.lazy.grid.LazyGridMeasureResult
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.InternalPointerEvent
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEvent
import androidx.compose.ui.input.pointer.PointerInputEventData
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.emoji2.text.EmojiCompat
import androidx.media3.decoder.CryptoInfo
import androidx.media3.exoplayer.mediacodec.BufferEnqueuerFace
import androidx.paging.HintHandler
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.tasks.TaskCompletionSource
import okhttp3.ResponseBody
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Objects
import java.util.Optional
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import androidx.recyclerview.widget.ViewBoundsCallback
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

/**
 * Runs one of several behaviours, chosen by [tag], against [target].
 */
class TaggedDispatcher(@JvmField val tag: Int, @JvmField var target: Any?) :
    BufferEnqueuerFace,
    ApproachAnimationFace,
    OffsetMapping,
    FutureCallback<Any?>,
    ViewBoundsCallback,
    CallAdapter<Any?, Any?>,
    Converter<ResponseBody, Any?>,
    BarcodeLogEventFactory,
    RemoteCall<Any?, Any?> {
    /**
     * The flag is not read; this dispatcher starts with a null target.
     */
    constructor(tag: Int, flag: Boolean) : this(tag, null)
    /**
     * The target comes from defaultTarget for the same tag, so any tag not listed there gets a
     * HintHandler.State.
     */
    constructor(tag: Int) : this(tag, defaultTarget(tag))
    /**
     * Tag 5 holds a Parcel decoded from the Base64 setting; readAdjustedLong and readTypedFloat
     * then consume it in call order from the start.
     */
    constructor(setting: String) : this(
        5,
        parcelFrom(setting),
    )
    /**
     * Tag 16 wraps the device in a camera2 compat object chosen by SDK level: from API 28 only the
     * device is passed, while older levels also wrap the handler in a params object.
     */
    constructor(device: CameraDevice, handler: Handler) : this(
        16,
        if (Build.VERSION.SDK_INT >= 28) {
            hiddenNew("androidx.camera.camera2.internal.compat.CameraDeviceCompatApi28Impl", Objects.requireNonNull(device))
        } else {
            hiddenNew(
                "androidx.camera.camera2.internal.compat.CameraDeviceCompatApi24Impl",
                device,
                hiddenNew("androidx.camera.camera2.internal.compat.CameraDeviceCompatBaseImpl\$CameraDeviceCompatParamsApi21", handler),
            )
        },
    )
    /**
     * Tag 1 gets a cached pool: it has no core threads and no practical thread limit, idle threads
     * end after 60 seconds, and the SynchronousQueue hands each task straight to an idle thread or
     * to a new one.
     */
    constructor(executor: ThreadFactory) : this(
        1,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), executor),
    )
    /**
     * Tag 8 keeps only the uuid; drmApi, erase and keep are not stored.
     */
    constructor(uuid: UUID, drmApi: Int, erase: ByteArray?, keep: Array<UUID>?) : this(
        8,
        uuid,
    )
    companion object {
        // Tag 13 gets VersionedTarget(16) on API 28 and up, otherwise VersionedTarget(17). Tags 23
        // and 24 hold whatever DeviceQuirks.get returns, which is null on devices without that
        // quirk.
        private fun defaultTarget(tag: Int): Any? = when (tag) {
            // gms tasks' CancellationToken (package-private zzb) with its own task.
            9 -> hiddenNew("com.google.android.gms.tasks.zzb")
            13 -> if (Build.VERSION.SDK_INT >= 28) VersionedTarget(16) else VersionedTarget(17)
            23 -> DeviceQuirks.get(SmallDisplaySizeQuirk::class.java)
            24 -> DeviceQuirks.get(ExtraCroppingQuirk::class.java)
            27 -> LongSparseArray<Any?>()
            else -> {
                // paging's HintHandler.State (inner, package-private): its constructor makes the
                // prepend and append hint flows and the lock, as the stores R8 inlined here did.
                hiddenNew("androidx.paging.HintHandler\$State", HintHandler())
            }
        }
        // Base64 flag 0 is the default alphabet. unmarshall leaves the read position at the end of
        // the data, so it is reset to 0, or the first read would find nothing.
        private fun parcelFrom(setting: String): Parcel {
            val to = Parcel.obtain()
            val x = Base64.decode(setting, 0)
            to.unmarshall(x, 0, x.size)
            to.setDataPosition(0)
            return to
        }
    }

    /**
     * Moves the drawing origin of the target's canvas by (w, h).
     */
    fun translate(w: Float, h: Float) {
        (target as DrawContext).canvas.translate(w, h)
    }

    /**
     * Gives the usable right edge, for example 1080 wide with 24 right padding gives 1056.
     */
    override fun getParentEnd(): Int {
        val layoutManager = target as RecyclerView.LayoutManager
        return layoutManager.width - layoutManager.paddingRight
    }

    /**
     * With tag 11 the target is a camera2 capture session. Any other tag treats the target as an
     * ImageProxy and closes it, so a failed step still frees the image.
     */
    override fun onFailure(error: Throwable) {
        when (tag) {
            11 -> {
                // camera2's CaptureSession is package-private: its lock, opener, state and
                // finishClose are reached by name.
                val session = target!!
                // Holding the session lock keeps the state check and finishClose from interleaving
                // with other session work that takes the same lock.
                synchronized(hiddenField(session, "mSessionLock")!!) {
                    (hiddenField(session, "mSessionOpener") as SynchronizedCaptureSession.Opener).stop()
                    val state = (hiddenField(session, "mState") as Enum<*>).name
                    // Only OPENING, CLOSED and RELEASING lead to a forced close. A cancellation is
                    // neither logged nor closed here.
                    if ((state == "OPENING" || state == "CLOSED" || state == "RELEASING") && error !is CancellationException) {
                        androidx.camera.core.Logger.e("CaptureSession", "Opening session with fail " + state, error)
                        hiddenCall(session.javaClass, session, "finishClose")
                    }
                }
            }
            else -> (target as ImageProxy).close()
        }
    }

    /**
     * Forwards to the layout manager held as target.
     */
    override fun getChildAt(index: Int): View? = (target as RecyclerView.LayoutManager).getChildAt(index)

    override fun getChildEnd(view: View): Int {
        // The cast to RecyclerView.LayoutParams throws ClassCastException for a view laid out with
        // any other params type.
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as RecyclerView.LayoutParams
        // The right edge includes the decoration inset and the right margin. getChildStart mirrors
        // this for the left edge. (The insets, mDecorInsets, are package-private in recyclerview.)
        return view.right + (hiddenField(view.layoutParams, "mDecorInsets") as Rect).right + layoutParams.rightMargin
    }

    /**
     * No error is ever stored here, so there is nothing to throw.
     */
    override fun maybeThrowException() {}

    // Reading: the synchronous enqueuer queues on the caller's thread, so nothing is pending.
    override fun waitUntilQueueingComplete() {}

    /**
     * Sends the telemetry request held as target to the gms service as one binder transaction with
     * code 1. It writes the service descriptor as the interface token first, then the request.
     */
    override fun accept(work: Any, completion: Any) {
        // gms's telemetry logging client (service.zap) and its service interface (service.zai, over
        // internal.base.zaa, whose descriptor field is private).
        val client = work as com.google.android.gms.common.internal.service.zap
        val result = completion as TaskCompletionSource<Any?>
        val service = client.service as com.google.android.gms.common.internal.service.zai
        val request = target as TelemetryData
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(hiddenField(service, "zab") as String)
        com.google.android.gms.internal.base.zac.zac(parcel, request)
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is used and the call does not wait
            // for the service.
            service.asBinder().transact(1, parcel, null, 1)
        } finally {
            // The parcel is recycled even when transact throws. In that case the exception
            // propagates and the task is left uncompleted.
            parcel.recycle()
        }
        // The task completes with null only after the transaction was handed to the binder.
        result.setResult(null)
    }

    override fun adapt(call: Call<Any?>): Any? {
        // Retrofit's OkHttpCall and CallCancelCompletableFuture are package-private; the call is
        // enqueued through its Call face and the future is made by name.
        val okCall = call
        // The future exists before the call is enqueued, so the callback always has something to
        // complete. It is returned at once, before any response arrives.
        @Suppress("UNCHECKED_CAST")
        val future = hiddenNew("retrofit2.CompletableFutureCallAdapterFactory\$CallCancelCompletableFuture", okCall)
            as java.util.concurrent.CompletableFuture<Any?>
        // The body callback (le.h_2 kind 16) is the first commit's TaggedHandler kind 17: it completes
        // the future with the body, or with an HttpException for an unsuccessful response.
        okCall.enqueue(app.compat.TaggedHandler(17, future))
        return future
    }

    /**
     * Forwards unchanged to the codec held as target.
     */
    override fun queueInputBuffer(index: Int, offset: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueInputBuffer(index, offset, size, presentationTimeUs, flags)
    }

    /**
     * Builds a barcode log event from the scanner config held as target.
     */
    override fun c(): BarcodeLogEvent {
        val options = fe.q_2()
        // Thick is chosen only when BarcodeModule.c() holds. Otherwise thin is used.
        val type = if (BarcodeModule.c()) ClientType.TYPE_THICK else ClientType.TYPE_THIN
        val config = target as BarcodeScannerConfig
        options.W = type
        // The config goes on a fresh builder, which becomes options.Y. The event is then made from
        // options with a second argument of 0.
        val holder = BarcodeOptionsBuilder(28)
        holder.V = config
        options.Y = BarcodeOptions(holder)
        return BarcodeLogEvent(options, 0)
    }

    /**
     * media3's CryptoInfo is unwrapped to the framework MediaCodec.CryptoInfo, which is what the
     * codec accepts.
     */
    override fun queueSecureInputBuffer(index: Int, offset: Int, info: CryptoInfo, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(index, offset, info.frameworkCryptoInfo, presentationTimeUs, flags)
    }

    /**
     * Only a target that has the gms field zza works here, such as the tag 9 token from
     * defaultTarget.
     */
    fun clearCallback() {
        // The token's task (gms zzw, package-private) is completed with null: trySetResult.
        val task = hiddenField(target!!, "zza")!!
        hiddenCall(task.javaClass, task, "zze", null)
    }

    /**
     * Forwards unchanged to the codec held as target.
     */
    override fun setParameters(params: Bundle) {
        (target as MediaCodec).setParameters(params)
    }

    override fun flush() {}

    /**
     * The target converter does the decoding, and a null result becomes Optional.empty() rather
     * than null.
     */
    override fun convert(value: ResponseBody): Any? {
        val body = value as ResponseBody?
        @Suppress("UNCHECKED_CAST")
        return Optional.ofNullable((target as Converter<ResponseBody?, Any?>).convert(body))
    }

    /**
     * Clips the canvas to the rectangle from (i, j) to (k, l), with the ClipOp built from the raw
     * int d.
     */
    fun setRect(i: Float, j: Float, k: Float, l: Float, d: Int) {
        (target as DrawContext).canvas.clipRect(i, j, k, l, ClipOp(d))
    }

    /**
     * Reads one long from the target Parcel and adjusts its low six bits.
     */
    fun readAdjustedLong(): Long {
        // forces the class to be initialized before reading
        androidx.compose.ui.graphics.Color.Companion
        val value = (target as Parcel).readLong()
        // For example, a value with low bits 37 is at least 16, so those bits become 38 and the
        // upper bits stay the same; a value with low bits 9 is returned unchanged.
        val low = 0x3fL and value
        if (low < 16L) {
            return value
        }
        return value and 0x3fL.inv() or (low + 1L)
    }

    /**
     * Maps a position in the shown text back to the original, stepping back over the delimiters.
     * With example offsets 2 and 5 and a length of 8: indices 0 to 1 stay the same, 2 to 4 lose 1,
     * 5 to 9 lose 2, and anything above 9 becomes 8. For instance, 6 gives 4.
     */
    override fun transformedToOriginal(index: Int): Int {
        // material3's DateVisualTransformation is package-private: its offsets are read by name.
        val mapping = target!!
        if (index <= hiddenField(mapping, "firstDelimiterOffset") as Int - 1) {
            return index
        }
        if (index <= hiddenField(mapping, "secondDelimiterOffset") as Int - 1) {
            return index - 1
        }
        val last = hiddenField(mapping, "dateFormatLength") as Int
        if (index <= last + 1) {
            return index - 2
        }
        return last
    }

    /**
     * Reads a type byte and, if needed, a float from the target Parcel, and returns a packed
     * TextUnit.
     */
    fun readTypedFloat(): Long {
        val parcel = target as Parcel
        val typeByte = parcel.readByte().toInt()
        // A byte of 1 maps to 1 shl 32, a byte of 2 to 2 shl 32, and any other byte to 0.
        val type = if (typeByte == 1) {
            4294967296L
        } else if (typeByte == 2) {
            8589934592L
        } else {
            0L
        }
        // A type of 0 equals TextUnitType.Unspecified, so in that case no float is read and the
        // parcel position moves past only the type byte.
        if (TextUnitType(type) == TextUnitType.Unspecified) {
            return TextUnit.Unspecified.packedValue
        }
        return TextUnit(parcel.readFloat(), TextUnitType(type)).packedValue
    }

    /**
     * getBuffer, getPixelStride and getRowStride read the Image.Plane held as target, so each call
     * reflects that plane as it is at the time.
     */
    fun getBuffer(): ByteBuffer = (target as Image.Plane).buffer

    /**
     * Returns a State that reports whether EmojiCompat has loaded.
     */
    fun getAsyncResult(): androidx.compose.runtime.State<Any?> {
        val loader = EmojiCompat.get()
        // When the load state is 1 an already completed result is returned, and no listener is registered.
        if (loader.loadState == 1) {
            @Suppress("UNCHECKED_CAST")
            return hiddenNew("androidx.compose.ui.text.platform.ImmutableBool", true) as androidx.compose.runtime.State<Any?>
        }
        // Otherwise the state starts false. EmojiLoadCallback gets both the state and this
        // dispatcher, so it can change the state after this method has returned.
        val result: MutableState<Any?> = androidx.compose.runtime.mutableStateOf(false)
        loader.registerInitCallback(EmojiLoadCallback(result, this))
        return result
    }

    /**
     * Gives the left edge of the view, less the left decoration inset and the left margin. For
     * example, a left of 40 with an inset of 8 and a margin of 4 gives 28.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as RecyclerView.LayoutParams
        return view.left - (hiddenField(view.layoutParams, "mDecorInsets") as Rect).left - layoutParams.leftMargin
    }

    fun getPixelStride(): Int = (target as Image.Plane).pixelStride

    /**
     * Both branches only cast the result to Void?, so a non-null result of another type throws
     * ClassCastException and nothing else happens.
     */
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

    /**
     * Shrinks the draw size by the given insets and moves the origin to (start, end). For example,
     * a 100x50 size with start 10, end 5, center 10 and weight 5 gives an 80x40 size drawn from
     * (10, 5).
     */
    fun set(start: Float, end: Float, center: Float, weight: Float) {
        val scope = target as DrawContext
        val transform = scope.canvas
        // The draw size packs the width as float bits in its high 32 bits and the height in its
        // low 32 bits; they are unpacked the same way.
        val width = Float.fromBits((scope.size.packedValue shr 32).toInt()) - (center + start)
        val height = Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt()) - (weight + end)
        val packedWidth = width.toRawBits().toLong()
        // width in the high 32 bits, height in the low 32 bits
        val size = (height.toRawBits().toLong() and 0xffffffffL) or (packedWidth shl 32)
        // If the insets exceed the size, the result is negative and this throws before the size or
        // the canvas is changed.
        if (!(Float.fromBits((size shr 32).toInt()) >= 0.0f && Float.fromBits((size and 0xffffffffL).toInt()) >= 0.0f)) {
            androidx.compose.ui.graphics.throwIllegalArgumentException("Width and height must be greater than or equal to zero")
        }
        scope.size = Size(size)
        transform.translate(start, end)
    }

    /**
     * Starts an appearance animation on the RecyclerView held as target.
     */
    fun animateAppearance(holder: RecyclerView.ViewHolder, preInfo: RecyclerView.ItemAnimator.ItemHolderInfo?, postInfo: RecyclerView.ItemAnimator.ItemHolderInfo) {
        // RecyclerView's animator field, postAnimationRunner and DefaultItemAnimator's resetAnimation
        // and pending lists are package-private or private: reached by name.
        val view = target as RecyclerView
        // The holder is kept from being recycled while it animates.
        holder.setIsRecyclable(false)
        val animator = hiddenField(view, "mItemAnimator") as DefaultItemAnimator
        val animated: Boolean
        // If the holder has a previous position that differs from the new one, it is animated as a
        // move. Otherwise it starts fully transparent and is queued as a pending addition to fade
        // in.
        if (preInfo != null && (preInfo.left != postInfo.left || preInfo.top != postInfo.top)) {
            animated = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top)
        } else {
            hiddenCall(DefaultItemAnimator::class.java, animator, "resetAnimation", holder)
            holder.itemView.alpha = 0.0f
            @Suppress("UNCHECKED_CAST")
            (hiddenField(animator, "mPendingAdditions") as ArrayList<Any?>).add(holder)
            animated = true
        }
        // postAnimationRunner runs only when the animator reports work to do.
        if (animated) {
            hiddenCall(RecyclerView::class.java, view, "postAnimationRunner")
        }
    }

    /**
     * The response type is whatever Type the target holds.
     */
    override fun responseType(): Type = target as Type

    /**
     * Starts a disappearance animation. The holder is taken out of scrap and registered as an
     * animating view, so it stays attached while it animates away.
     */
    fun animateMove(holder: RecyclerView.ViewHolder, preInfo: RecyclerView.ItemAnimator.ItemHolderInfo, postInfo: RecyclerView.ItemAnimator.ItemHolderInfo?) {
        val view = target as RecyclerView
        val recycler = hiddenField(view, "mRecycler")!!
        hiddenCall(RecyclerView.Recycler::class.java, recycler, "unscrapView", holder)
        hiddenCall(RecyclerView::class.java, view, "addAnimatingView", holder)
        holder.setIsRecyclable(false)
        val animator = hiddenField(view, "mItemAnimator") as DefaultItemAnimator
        val oldLeft = preInfo.left
        val oldTop = preInfo.top
        val itemView = holder.itemView
        // With no postInfo, the view's current layout position is the end point.
        val newLeft = if (postInfo == null) itemView.left else postInfo.left
        val newTop = if (postInfo == null) itemView.top else postInfo.top
        val animated: Boolean
        // A removed holder, or one that did not move, is not laid out again. It is queued as a
        // pending removal instead.
        if (!(hiddenCall(RecyclerView.ViewHolder::class.java, holder, "isRemoved") as Boolean) && (oldLeft != newLeft || oldTop != newTop)) {
            // The view is laid out at its end position first; animateMove then animates it from
            // the old coordinates to there.
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            animated = animator.animateMove(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            hiddenCall(DefaultItemAnimator::class.java, animator, "resetAnimation", holder)
            @Suppress("UNCHECKED_CAST")
            (hiddenField(animator, "mPendingRemovals") as ArrayList<Any?>).add(holder)
            animated = true
        }
        if (animated) {
            hiddenCall(RecyclerView::class.java, view, "postAnimationRunner")
        }
    }

    /**
     * No pooled work is kept, so there is nothing to shut down.
     */
    override fun shutdown() {}

    /**
     * Starting needs no setup.
     */
    override fun start() {}

    /**
     * The usable left edge is just the layout manager's left padding.
     */
    override fun getParentStart(): Int = (target as RecyclerView.LayoutManager).paddingLeft

    /**
     * Hands the raw continuation to u, so the call can complete directly or suspend when
     * animateDecay suspends.
     */
    override suspend fun approachAnimation(
        scope: ScrollScope,
        offset: Float,
        velocity: Float,
        onAnimationStep: (Float) -> Unit,
    ): AnimationResult<Float, AnimationVector1D> = suspendCoroutineUninterceptedOrReturn { continuation ->
        @Suppress("UNCHECKED_CAST")
        u(scope, offset, velocity, onAnimationStep as Function1<Any?, Any?>, continuation)
    }

    /**
     * The velocity passed in as targetValue becomes the starting velocity of an AnimationState at
     * 0, and the decay spec comes from the target.
     */
    fun u(scope: ScrollScope, initialValue: Float, targetValue: Float, callback: Function1<Any?, Any?>, continuation: Continuation<*>): Any? {
        // foundation's animateDecay is private to SnapFlingBehavior.kt: called by name.
        @Suppress("UNCHECKED_CAST")
        val result = hiddenCall(
            Class.forName("androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt"), null, "animateDecay",
            scope, initialValue, AnimationState(0.0f, targetValue), target as DecayAnimationSpec<Float>, callback, continuation,
        )
        // COROUTINE_SUSPENDED is passed through unchanged so that
        // suspendCoroutineUninterceptedOrReturn suspends; any other value is the finished result.
        if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
            return result
        }
        return result as AnimationResult<*, *>
    }

    /**
     * The inverse of transformedToOriginal. With offsets 2 and 5 and a length of 8: indices 0 to 1
     * stay the same, 2 to 4 gain 1, 5 to 8 gain 2, and anything above 8 becomes 10. For instance,
     * 4 gives 5.
     */
    override fun originalToTransformed(index: Int): Int {
        val mapping = target!!
        if (index < hiddenField(mapping, "firstDelimiterOffset") as Int) {
            return index
        }
        if (index < hiddenField(mapping, "secondDelimiterOffset") as Int) {
            return index + 1
        }
        val last = hiddenField(mapping, "dateFormatLength") as Int
        if (index <= last) {
            return index + 2
        }
        return last + 2
    }

    /**
     * Turns a raw pointer event into per-pointer changes, using the target map of pointer id to
     * last data, and updates that map for the next event.
     */
    fun buildSnapshot(t: PointerInputEvent, host: AndroidComposeView): InternalPointerEvent {
        // ui's PointerInputChangeEventProducer.PointerInputData is private: made and read by name.
        @Suppress("UNCHECKED_CAST")
        val previous = target as LongSparseArray<Any?>
        val events = t.pointers as List<*>
        val changes = LongSparseArray<PointerInputChange>(events.size)
        val count = events.size
        for (index in 0 until count) {
            val event = events[index] as PointerInputEventData
            val id = event.id.value
            val old = previous.get(id)
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer not seen before gets its current time and position as its previous values,
            // with previous down set to false, so it reads as a new press.
            if (old == null) {
                previousTime = event.uptime
                previousPosition = event.position.packedValue
                previousDown = false
            } else {
                previousTime = hiddenField(old, "uptime") as Long
                previousDown = hiddenField(old, "down") as Boolean
                // The previous position is stored in screen coordinates and mapped through the
                // host, so it stays correct in local coordinates even if the view moved between
                // events.
                previousPosition = host.screenToLocal(Offset(hiddenField(old, "positionOnScreen") as Long)).packedValue
            }
            val eventId = event.id
            changes.put(
                eventId.value,
                PointerInputChange(
                    eventId, event.uptime, event.position, event.down, event.pressure, previousTime, Offset(previousPosition),
                    previousDown, false, event.type, event.historical, event.scrollDelta, event.originalEventPosition,
                ),
            )
            val down = event.down
            // Only pressed pointers stay in the map; a released pointer is removed, so its next
            // press starts again from the new-pointer case.
            if (down) {
                previous.put(
                    id,
                    hiddenNew(
                        "androidx.compose.ui.input.pointer.PointerInputChangeEventProducer\$PointerInputData",
                        event.uptime, event.positionOnScreen.packedValue, down,
                    ),
                )
            } else {
                previous.remove(id)
            }
        }
        return InternalPointerEvent(changes, t)
    }

    /**
     * Rotates the canvas by v degrees about the pivot packed in h, with x in the high 32 bits and
     * y in the low 32 bits. It moves the pivot to the origin, rotates, then moves it back.
     */
    fun scaleAround(v: Float, h: Long) {
        val transform = (target as DrawContext).canvas
        val x = (h shr 32).toInt()
        val pivotX = Float.fromBits(x)
        val y = (h and 0xffffffffL).toInt()
        transform.translate(pivotX, Float.fromBits(y))
        transform.rotate(v)
        transform.translate(-Float.fromBits(x), -Float.fromBits(y))
    }

    /**
     * Scales by (w, h) about the packed pivot in the same three steps, so the pivot point itself
     * does not move.
     */
    fun translateAround(w: Float, h: Float, pivot: Long) {
        val transform = (target as DrawContext).canvas
        val x = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(x)
        val y = (pivot and 0xffffffffL).toInt()
        transform.translate(pivotX, Float.fromBits(y))
        transform.scale(w, h)
        transform.translate(-Float.fromBits(x), -Float.fromBits(y))
    }

    /**
     * Schedules precomposition of the items that the latest grid measure result says to prefetch
     * for the line at index, and returns one handle per item. The list is empty when no measure
     * result exists.
     */
    fun collectItems(index: Int): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        val state = target as LazyGridState
        val snapshot = Snapshot.currentThreadSnapshot
        val observer: ((Any) -> Unit)? = if (snapshot != null) {
            snapshot.readObserver
        } else {
            null
        }
        // The grid state is read as non-observable, so these reads do not subscribe the caller.
        // The finally block restores the previous observer even if scheduling throws.
        val previous = Snapshot.makeCurrentNonObservable(snapshot)
        try {
            // LazyGridState's lookahead flag and approach/last measure results are private or
            // internal: read by name.
            @Suppress("UNCHECKED_CAST")
            val provider = if (hiddenField(state, "hasLookaheadOccurred") as Boolean) {
                hiddenField(state, "approachLayoutInfo") as LazyGridMeasureResult?
            } else {
                (hiddenField(state, "layoutInfoState") as MutableState<LazyGridMeasureResult?>).value
            }
            if (provider != null) {
                // One counter, starting at 1, is shared by every LinePrefetchStep made in this
                // call.
                val counter = Ref.IntRef()
                counter.element = 1
                val items = provider.prefetchInfoRetriever.invoke(index) as List<*>
                val size = items.size
                for (i in 0 until size) {
                    val pair = items[i] as Pair<*, *>
                    val precompose: LazyLayoutPrefetchState = state.prefetchState
                    val itemIndex = (pair.first as Number).toInt()
                    val constraints = (pair.second as Constraints).value
                    LazyGridState.Companion
                    list.add(precompose.schedulePrecompositionAndPremeasure(itemIndex, Constraints(constraints), false, LinePrefetchStep(null, counter, items, index, provider)))
                }
            }
        } finally {
            Snapshot.restoreNonObservable(snapshot, previous, observer)
        }
        return list
    }
}
