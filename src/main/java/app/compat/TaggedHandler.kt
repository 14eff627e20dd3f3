package app.compat

import android.content.ClipData
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.util.Rational
import android.view.ContentInfo
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.view.PreviewView
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProxyBillingActivityV2
import java.nio.charset.Charset
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * One class serves many roles. kind picks the role, and each method casts target to that role's
 * type, so calling a method meant for another role throws ClassCastException.
 */
class TaggedHandler : n9.p_2, e0.c_2, p7.e_2, p9.b_2, qd.e_2, r.a1_2, r9.u0_2, f.b_2, sl.g_2<Any?>,
    a0.f2_2, y5.c_2, y.y0_2 {

    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * target stays null here and must be set before any method that casts it.
     */
    constructor(kind: Int, marker: Boolean) : super() {
        this.kind = kind
    }

    constructor(kind: Int) : super() {
        this.kind = kind
        // Kind 25 holds the map read by getOrBuild; kind 23 may hold null when the quirk is
        // absent.
        this.target = when (kind) {
            23 -> {
                val quirk = u.a_2.a.f(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                quirk
            }

            25 -> {
                ConcurrentHashMap<Any, Any>(16)
            }

            else -> {
                of.a_2()
            }
        }
    }

    constructor(window: Window, view: View) : super() {
        this.kind = 28
        val keyboardController = y1.l0_2(view)
        val sdk = Build.VERSION.SDK_INT
        // Three variants by API level: 35 and up, 30 to 34, and below 30.
        this.target = if (sdk >= 35) {
            y5.n1_2(window, keyboardController)
        } else if (sdk >= 30) {
            y5.m1_2(window, keyboardController)
        } else {
            y5.l1_2(window, keyboardController)
        }
    }

    constructor(clip: ClipData, source: Int) : super() {
        this.kind = 27
        this.target = io.sentry.android.replay.screenshot.j.e(clip, source)
    }

    override fun E(): Int {
        val layoutManager = target as r9.a0_2
        return layoutManager.n - layoutManager.y()
    }

    override fun F(error: Throwable) {
        androidx.camera.core.Logger.e("VideoEncoderSession", "VideoEncoder configuration failed.", error)
        (target as g1.e2_2).v()
    }

    override fun H(index: Int): View = (target as r9.a0_2).t(index)

    override fun J(view: View): Int {
        val layoutParams = view.layoutParams as r9.b0_2
        return view.bottom + layoutParams.b.bottom + layoutParams.bottomMargin
    }

    override fun K() {}

    fun onInactive() {
        target as r2.v_2
    }

    fun writeByte(value: Byte) {
        (target as Parcel).writeByte(value)
    }

    fun writeFloat(value: Float) {
        (target as Parcel).writeFloat(value)
    }

    // Writes the unit type as a byte, then the value unless the type is 0.
    fun writeTextUnit(value: Long) {
        val unitType = z4.o_2.c(value)
        val isTypeZero = z4.p_2.a(unitType, 0L)
        var typeByte = 0
        if (!isTypeZero) {
            // 4294967296 is 1 shl 32 and 8589934592 is 2 shl 32; these types write 1 and 2, and a
            // zero type writes 0.
            if (z4.p_2.a(unitType, 4294967296L)) {
                typeByte = 1
            } else if (z4.p_2.a(unitType, 8589934592L)) {
                typeByte = 2
            }
        }
        writeByte(typeByte.toByte())
        // A reader must apply the same zero check, because the float follows the type byte only
        // when the type is nonzero.
        if (!z4.p_2.a(z4.o_2.c(value), 0L)) {
            writeFloat(z4.o_2.d(value))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getOrBuild(descriptor: sj.g_2, extend: wj.l_2?): Any? {
        // Only reads: returns null when there is no map for the descriptor or no entry for extend.
        val map = (target as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?
        val value = map?.get(extend)
        if (value == null) {
            return null
        }
        return value
    }

    fun removeChildAt(position: Int) {
        val group: ViewGroup = target as RecyclerView
        val recycledChild = group.getChildAt(position)
        // An out-of-range position skips the cleanup, but removeViewAt still runs.
        if (recycledChild != null) {
            RecyclerView.F(recycledChild)
            recycledChild.clearAnimation()
        }
        group.removeViewAt(position)
    }

    // Follows a symlink reported by a failed create and retries with the resolved, normalized path.
    @Throws(oh.a_2::class)
    fun resolveSymlink(share: qh.b_2, status: qg.p_2, path: kh.b_2, entry: oh.b_2): Any? {
        // Only this status value triggers symlink handling; any other status passes the path
        // through unchanged.
        if ((status.b() as qg.r_2).j == 2147483693L) {
            val origData = status.d
            var sourceDataBlock: qg.i_2? = null
            if (origData != null) {
                val it = origData.a.iterator()
                while (it.hasNext()) {
                    val element = it.next()
                    if (element is qg.i_2) {
                        sourceDataBlock = element
                        break
                    }
                }
            }

            // The first qg.i_2 in the error data carries the link details; without one the create
            // cannot be redirected.
            if (sourceDataBlock == null) {
                throw oh.a_2(
                    (status.b() as qg.r_2).j,
                    "Create failed for $path: missing symlink data"
                )
            }

            val originalTargetData = path.c
            val originalTargetLength = sourceDataBlock.b
            var emptyOrTargetBytes = qg.j.a
            val absoluteTargetPathPart: ByteArray =
                if (originalTargetData == null) emptyOrTargetBytes else originalTargetData.toByteArray(yg.b_2.c)
            val charset: Charset = yg.b_2.c
            // Takes the last sourceDataBlock.b bytes of the path as the unparsed remainder, e.g.
            // "a\link\rest" with b = 5 gives "\rest". b must not exceed the path's byte length or
            // String throws; a null path makes any positive b throw.
            val fullTargetPath = String(
                absoluteTargetPathPart,
                absoluteTargetPathPart.size - originalTargetLength,
                originalTargetLength,
                charset
            )
            val absoluteSymlinkPathPart = sourceDataBlock.c

            val isAbsolute = sourceDataBlock.a
            val finalTargetPath: String
            if (isAbsolute) {
                finalTargetPath = a0.h_2.n(absoluteSymlinkPathPart, fullTargetPath)
            } else {
                if (originalTargetData != null) {
                    emptyOrTargetBytes = originalTargetData.toByteArray(charset)
                }
                // The relative case keeps the link's parent directory: "a\link" keeps "a\", and a
                // path with no backslash keeps nothing.
                val originalTextPart =
                    String(emptyOrTargetBytes, 0, emptyOrTargetBytes.size - originalTargetLength, charset)
                val builder = StringBuilder()
                val lastBackSlashIndex = originalTextPart.lastIndexOf("\\")
                if (lastBackSlashIndex != -1) {
                    builder.append(originalTextPart, 0, lastBackSlashIndex)
                    builder.append('\\')
                }
                finalTargetPath = rg.m_2.h(builder, absoluteSymlinkPathPart, fullTargetPath)
            }
            // Splits on backslashes, keeping empty segments so leading or doubled separators
            // survive the rejoin.
            val nodes = ArrayList<String>()
            var searchPos = 0
            while (true) {
                val slashPos = finalTargetPath.indexOf('\\', searchPos)
                if (slashPos == -1) {
                    break
                }
                nodes.add(finalTargetPath.substring(searchPos, slashPos))
                searchPos = slashPos + 1
            }
            nodes.add(finalTargetPath.substring(searchPos))
            var i = 0
            while (i < nodes.size) {
                val node = nodes[i]
                // "." is dropped. ".." drops itself and the segment before it, or only itself at
                // index 0, so the path never climbs above its first segment. Example: "a\b\..\.\c"
                // becomes "a\c".
                if ("." == node) {
                    nodes.removeAt(i)
                    continue
                }
                if (".." == node) {
                    if (i > 0) {
                        nodes.removeAt(i)
                        i--
                    }
                    nodes.removeAt(i)
                    continue
                }
                i++
            }
            val cleanedTargetPathBuilder = StringBuilder()
            for (index in nodes.indices) {
                if (index > 0) {
                    cleanedTargetPathBuilder.append('\\')
                }
                cleanedTargetPathBuilder.append(nodes[index])
            }
            val cleanedTargetPath = cleanedTargetPathBuilder.toString()

            // Only the path part changes; path.a and path.b are carried over.
            return entry.c(kh.b_2(path.a, path.b, cleanedTargetPath))
        }
        return entry.c(path)
    }

    fun setProductList(products: List<sb.n_2>) {
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<Any?>()
        for (product in products) {
            // play_pass_subs is left out of the type check, so it can be mixed with one other
            // product type.
            if ("play_pass_subs" != product.b) {
                productTypes.add(product.b)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        target = com.google.android.gms.internal.play_billing.u_2.l(products)
    }

    override fun build(): y5.f_2 = y5.f_2(l9.a_2((target as ContentInfo.Builder).build()))

    override fun g(request: y.j1_2) {
        // When kd.g1_2.b() is false, the same request is re-posted to the context's executor and
        // handled there.
        if (!kd.g1_2.b()) {
            o5.b_2.c((target as PreviewView).context).execute(w0.s_2(20, this, request))
            return
        }
        androidx.camera.core.Logger.d("PreviewView", "Surface requested by Preview.")
        val camera = request.e
        (target as PreviewView).f0 = camera.o()
        val transform = (target as PreviewView).e0
        val cropRect = camera.e().c()
        Rational(cropRect.width(), cropRect.height())
        // The crop rect is written under the transform's own lock.
        synchronized(transform) {
            transform.b = cropRect
        }
        request.c(o5.b_2.c((target as PreviewView).context), a0.x0_2(17, this, camera, request))
        val view = target as PreviewView
        val implementation = view.V
        val mode = view.U
        if (implementation !is z0.m_2 || PreviewView.b(request, mode)) {
            val previewView = target as PreviewView
            val newImplementation: n5.e0_2
            if (PreviewView.b(request, previewView.U)) {
                val owner = target as PreviewView
                val textureImplementation = z0.o_2(owner, owner.a0)
                newImplementation = textureImplementation
                textureImplementation.i = false
                textureImplementation.k = AtomicReference()
            } else {
                val owner = target as PreviewView
                newImplementation = z0.m_2(owner, owner.a0)
            }
            previewView.V = newImplementation
        }
        val observerOwner = target as PreviewView
        val streamStateObserver = z0.b_2(camera.o(), observerOwner.c0_3, observerOwner.V)
        (target as PreviewView).d0.set(streamStateObserver)
        camera.d().l(o5.b_2.c((target as PreviewView).context), streamStateObserver)
        (target as PreviewView).V.h(request, a0.x0_2(18, this, streamStateObserver, camera))
        val host = target as PreviewView
        // Adding a view that already has a parent throws, so W is added only once.
        if (host.indexOfChild(host.W) == -1) {
            val parent = target as PreviewView
            parent.addView(parent.W)
        }
    }

    override fun h(result: TotalCaptureResult) {}

    override fun l(result: Any?) {
        val activity = target as ProxyBillingActivityV2
        val activityResult = result as f.a_2
        val intent = activityResult.V
        val resultCode = activityResult.U
        var extras: Bundle? = intent?.extras
        // -1 is Activity.RESULT_OK. Any other result records the error details, creating extras if
        // the intent had none.
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            com.google.android.gms.internal.play_billing.t_2.h(
                "ProxyBillingActivityV2",
                "External offer flow finished with resultCode: $resultCode"
            )
            extras.putInt("INTERNAL_LOG_ERROR_REASON", 134)
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode"
            )
        }
        // The billing response code comes from the intent whatever resultCode was.
        val responseCode = com.google.android.gms.internal.play_billing.t_2.e("ProxyBillingActivityV2", intent).a
        val receiver = activity.c0
        if (receiver != null) {
            receiver.send(responseCode, extras)
        } else {
            com.google.android.gms.internal.play_billing.t_2.h(
                "ProxyBillingActivityV2",
                "External offer flow result receiver is null"
            )
        }
        if (responseCode != 0) {
            com.google.android.gms.internal.play_billing.t_2.h(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $responseCode"
            )
        }
        // The activity finishes even when the receiver is null.
        activity.finish()
    }

    override fun m(): a0.q0_2 = target as a0.q0_2

    override fun n(view: View): Int {
        val layoutParams = view.layoutParams as r9.b0_2
        return view.top - layoutParams.b.top - layoutParams.topMargin
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: sl.d_2<Any?>, error: Throwable) {
        // Kind 17 completes a future; every other kind resumes a coroutine continuation.
        when (kind) {
            17 -> {
                (target as sl.h_2<Any?>).completeExceptionally(error)
            }

            else -> {
                (target as kotlinx.coroutines.CancellableContinuation<Any?>).resumeWith(Result.failure(error))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: sl.d_2<Any?>, response: sl.l0_2<Any?>) {
        when (kind) {
            17 -> {
                val future: CompletableFuture<Any?> = target as sl.h_2<Any?>
                if (response.a.k()) {
                    future.complete(response.b)
                } else {
                    future.completeExceptionally(androidx.fragment.app.d0_2(response))
                }
            }

            else -> {
                val continuation = target as kotlinx.coroutines.CancellableContinuation<Any?>
                if (response.a.k()) {
                    val body = response.b
                    // A successful call with a null body fails, because the declared body type is
                    // non-null. The request must carry the sl.q_2 tag, or the !! throws.
                    if (body == null) {
                        val invocation = sl.q_2::class.java.cast(call.request().e[sl.q_2::class.java])!!
                        val service = invocation.a
                        val method = invocation.c
                        continuation.resumeWith(
                            Result.failure(
                                hi.f_2(
                                    "Response from " + service.name + "." + method.name +
                                        " was null but response body type was declared as non-null"
                                )
                            )
                        )
                    } else {
                        continuation.resumeWith(Result.success(body))
                    }
                } else {
                    continuation.resumeWith(Result.failure(androidx.fragment.app.d0_2(response)))
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            3 -> {
                // The result is not used.
            }

            else -> {
                ((target as k7.u_2).V as qd.i_2).a.l()
            }
        }
    }

    override fun p(): Float {
        // Absent or below 1.0 falls back to 1.0, so the result is never below 1.
        val maxZoom = (target as s.j).a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
        if (maxZoom == null) {
            return 1.0f
        }
        if (maxZoom < 1.0f) {
            return 1.0f
        }
        return maxZoom
    }

    override fun r() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun s(code: Int, data: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 log as errors with data as the cause; others log at debug level, with
        // an empty message for unknown codes.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun setExtras(bundle: Bundle?) {
        io.sentry.android.replay.screenshot.j.w(target as ContentInfo.Builder, bundle)
    }

    override fun t(): Int = (target as r9.a0_2).B()

    override fun v(uri: Uri?) {
        io.sentry.android.replay.screenshot.j.v(target as ContentInfo.Builder, uri)
    }

    override fun w(): Float = 1.0f

    override fun x(event: n9.d2_2) {
        val handler = (target as n9.v0_2).e
        (handler.V as ta.i_2).l(if (event is n9.b2_2) event else null, d3.o_2(8, event))
    }

    override fun y(state: p0.h0_2) {}

    override fun z(flags: Int) {
        io.sentry.android.replay.screenshot.j.u(target as ContentInfo.Builder, flags)
    }

    companion object {

        @JvmStatic
        fun fromCharacteristics(characteristics: s.j): TaggedHandler {
            val sdk = Build.VERSION.SDK_INT
            var handler: TaggedHandler? = null
            // The dynamic range profiles key exists only from API 33; otherwise, or when it is
            // absent, t.d_2.a is returned.
            if (sdk >= 33) {
                val profiles = characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES)
                    as DynamicRangeProfiles?
                if (profiles != null) {
                    kd.cd_2.e(
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
                        sdk >= 33
                    )
                    handler = TaggedHandler(19, t.c_2(profiles))
                }
            }
            if (handler == null) {
                return t.d_2.a
            }
            return handler
        }

        @JvmStatic
        fun createItem(handler: TaggedHandler, index: Int): s1.k0_2 {
            val provider = handler.target as q1.v_2
            val snapshot = nf.b_2.h()
            // The read runs inside the current snapshot, and the finally block restores the
            // previous state even if the read throws.
            val readObserver = snapshot?.e()
            val previous = nf.b_2.m(snapshot)
            val value: q1.m_2
            try {
                value = provider.f.value as q1.m_2
            } finally {
                nf.b_2.o(snapshot, previous, readObserver)
            }
            return provider.p.a(index, value.j, provider.d, o2.w4(index, value))
        }
    }
}
