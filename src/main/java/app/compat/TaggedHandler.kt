/*
 * Routes callbacks from several libraries (camera, Compose, paging, RecyclerView, SMB, Retrofit,
 * billing, profile installer and core view compat) through one class. The class's behavior is set
 * by an integer kind and an untyped target. Each constructor fixes kind and fills target, either
 * with the caller's object or with one it builds for that kind. Each interface method casts target
 * to the one type it needs and forwards to it, often reaching private or package-private members
 * by name through hiddenCall, hiddenField, setHiddenField and hiddenNew. Methods that several
 * interfaces share (onFailure, onResponse, onSuccess) branch on kind. A handler must only receive
 * the calls that match its target, because a mismatched cast throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.compat

import android.content.ClipData
import android.graphics.Rect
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
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.compose.foundation.lazy.LazyListMeasureResult
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.camera2.internal.ZoomImplFace
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.core.content.ContextCompat
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.core.view.ContentInfoBuilderCompat
import androidx.core.view.ContentInfoCompat
import androidx.paging.HintReceiver
import androidx.paging.ViewportHint
import androidx.profileinstaller.ProfileInstaller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ViewBoundsCallback
import com.hierynomus.mssmb2.SMB2Error
import com.hierynomus.mssmb2.SMB2Packet
import com.hierynomus.mssmb2.SMB2PacketHeader
import com.hierynomus.protocol.commons.Charsets
import com.hierynomus.smbj.common.SmbPath
import com.hierynomus.smbj.paths.PathResolveException
import com.hierynomus.smbj.paths.PathResolver
import com.hierynomus.smbj.session.Session
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import com.android.billingclient.api.ProxyBillingActivityV2
import com.android.billingclient.api.QueryProductDetailsParams
import java.nio.charset.Charset
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.internal.DescriptorSchemaCache

/**
 * Every listed interface is implemented at once. Which methods work depends on the target stored
 * for the handler's kind; the rest are empty or fail their cast.
 */
class TaggedHandler : HintReceiver, FutureCallback<Any?>, TaggedRole, ProfileInstaller.DiagnosticsCallback,
    com.google.android.gms.tasks.OnSuccessListener<Any?>,
    ZoomImplFace, ViewBoundsCallback, ActivityResultCallback<Any?>, Callback<Any?>, HeldValueSource, ContentInfoBuilderCompat,
    Preview.SurfaceProvider {

    /**
     * Fixed after construction. It chooses what the single-argument constructor builds and which
     * branch onFailure(call, error), onResponse and onSuccess take.
     */
    @JvmField
    val kind: Int

    /**
     * The object every method casts and delegates to. It is mutable: setProductList replaces it
     * with the value built from the product list.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores the target as given, so the caller must pass an object matching the methods that will
     * later be called on this handler.
     */
    constructor(kind: Int, target: Any?) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Leaves target null; the boolean only selects this overload. Any method that casts target
     * fails until something assigns it, as setProductList does.
     */
    constructor(kind: Int, marker: Boolean) : super() {
        this.kind = kind
    }

    /**
     * Builds the target from kind alone. Kind 23 looks up the device quirk, kind 25 gets an empty
     * concurrent map that getOrBuild reads, and every other kind gets a new subtitle parser
     * factory.
     */
    constructor(kind: Int) : super() {
        this.kind = kind
        this.target = when (kind) {
            23 -> {
                val quirk = androidx.camera.camera2.internal.compat.quirk.DeviceQuirks.get(ExtraCroppingQuirk::class.java)
                quirk
            }

            25 -> {
                // 16 is the initial capacity. getOrBuild expects each value stored here to be a
                // map keyed by schema cache keys.
                ConcurrentHashMap<Any, Any>(16)
            }

            else -> {
                androidx.media3.extractor.text.DefaultSubtitleParserFactory()
            }
        }
    }

    constructor(window: Window, view: View) : super() {
        // The kind is fixed here rather than passed in, unlike the generic constructors.
        this.kind = 28
        // The keyboard controller is built from the view and handed to whichever implementation is
        // chosen below.
        val keyboardController = androidx.core.view.SoftwareKeyboardControllerCompat(view)
        val sdk = Build.VERSION.SDK_INT
        // Three variants by API level: 35 and up, 30 to 34, and below 30. core's Impl35, Impl30 and Impl26
        // are package-private and the first two also take the owning WindowInsetsControllerCompat, which
        // the shrinker dropped (null here), so each constructor is picked by its parameter types.
        // Reading: one variant below 30 means Impl20 and Impl23 were merged into Impl26 (minimum API 26).
        val types = arrayOf(Window::class.java, androidx.core.view.WindowInsetsControllerCompat::class.java, androidx.core.view.SoftwareKeyboardControllerCompat::class.java)
        this.target = if (sdk >= 35) {
            Class.forName("androidx.core.view.WindowInsetsControllerCompat\$Impl35").getDeclaredConstructor(*types).apply { isAccessible = true }.newInstance(window, null, keyboardController)
        } else if (sdk >= 30) {
            Class.forName("androidx.core.view.WindowInsetsControllerCompat\$Impl30").getDeclaredConstructor(*types).apply { isAccessible = true }.newInstance(window, null, keyboardController)
        } else {
            // types[0] and types[2] are Window and the keyboard controller. A missing class or
            // constructor throws from Class.forName or getDeclaredConstructor instead of falling
            // back.
            Class.forName("androidx.core.view.WindowInsetsControllerCompat\$Impl26").getDeclaredConstructor(types[0], types[2]).apply { isAccessible = true }.newInstance(window, keyboardController)
        }
    }

    /**
     * The platform ContentInfo class exists only from API 31, so this constructor must not run
     * below it. setExtras, setLinkUri, setFlags, setClip, setSource and build all work on this
     * builder.
     */
    constructor(clip: ClipData, source: Int) : super() {
        this.kind = 27
        this.target = ContentInfo.Builder(clip, source)
    }

    /**
     * Bottom edge of the usable area is the layout manager's height minus its bottom padding. For
     * example, height 1000 and padding 40 give 960; getParentStart gives the matching top edge.
     */
    override fun getParentEnd(): Int {
        val layoutManager = target as RecyclerView.LayoutManager
        return layoutManager.height - layoutManager.paddingBottom
    }

    /**
     * The encoder configuration failure is logged first. Then the session held in target is
     * terminated at once.
     */
    override fun onFailure(error: Throwable) {
        androidx.camera.core.Logger.e("VideoEncoderSession", "VideoEncoder configuration failed.", error)
        // VideoEncoderSession is package-private in camera-video, so its terminateNow is reached by name.
        hiddenCall(Class.forName("androidx.camera.video.VideoEncoderSession"), target, "terminateNow")
    }

    override fun getChildAt(index: Int): View? = (target as RecyclerView.LayoutManager).getChildAt(index)

    /**
     * A child's end includes its bottom decoration inset and bottom margin, with mDecorInsets read
     * by name. For example, bottom 300, inset 8 and margin 12 give 320.
     */
    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        return view.bottom + (hiddenField(layoutParams, "mDecorInsets") as Rect).bottom + layoutParams.bottomMargin
    }

    /**
     * Nothing to reset, since this kind keeps no zoom or crop state.
     */
    override fun resetZoom() {}

    /**
     * Only checks that target is an InactiveTarget. A different target throws ClassCastException,
     * and nothing else happens.
     */
    fun onInactive() {
        target as InactiveTarget
    }

    /**
     * Writes go straight to the Parcel in target, so writeTextUnit also requires a Parcel target.
     */
    fun writeByte(value: Byte) {
        (target as Parcel).writeByte(value)
    }

    fun writeFloat(value: Float) {
        (target as Parcel).writeFloat(value)
    }

    // Writes the unit type as a byte, then the value unless the type is 0.
    fun writeTextUnit(value: Long) {
        val unitType = TextUnit(value).type
        // A zero type writes only the byte 0 and no float.
        val isTypeZero = unitType == TextUnitType(0L)
        // Only the two non-zero types compared below get their own byte. Any other non-zero type
        // writes byte 0 and is then followed by its float.
        var typeByte = 0
        if (!isTypeZero) {
            if (unitType == TextUnitType(4294967296L)) {
                typeByte = 1
            } else if (unitType == TextUnitType(8589934592L)) {
                typeByte = 2
            }
        }
        writeByte(typeByte.toByte())
        // The type is read again from the raw value. This test matches isTypeZero, so the float
        // follows every non-zero type.
        if (TextUnit(value).type != TextUnitType(0L)) {
            writeFloat(TextUnit(value).value)
        }
    }

    /**
     * Reads from the kind 25 map and never stores anything. It returns null when the descriptor
     * has no map or when the map has no entry for the key.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrBuild(descriptor: SerialDescriptor, extend: DescriptorSchemaCache.Key<*>?): Any? {
        val map = (target as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?
        val value = map?.get(extend)
        if (value == null) {
            return null
        }
        return value
    }

    /**
     * The child gets RecyclerView's detach call and has its animation cleared while still
     * attached, before removeViewAt runs. If the position has no child, those steps are skipped
     * and removeViewAt still gets the position.
     */
    fun removeChildAt(position: Int) {
        val group: ViewGroup = target as RecyclerView
        val recycledChild = group.getChildAt(position)
        if (recycledChild != null) {
            hiddenCall(RecyclerView::class.java, group, "dispatchChildDetached", recycledChild)
            recycledChild.clearAnimation()
        }
        group.removeViewAt(position)
    }

    // Follows a symlink reported by a failed create and retries with the resolved, normalized path.
    @Throws(PathResolveException::class)
    fun resolveSymlink(share: Session, status: SMB2Packet, path: SmbPath, entry: PathResolver.ResolveAction<Any?>): Any? {
        // Only this one status code triggers redirection. Every other status passes the path to
        // entry unchanged, as in the final return.
        if ((status.header as SMB2PacketHeader).statusCode == 2147483693L) {
            // error may be null. In that case no link data is found and the throw below runs.
            val origData = status.error
            var sourceDataBlock: SMB2Error.SymbolicLinkError? = null
            if (origData != null) {
                val it = origData.errorData.iterator()
                while (it.hasNext()) {
                    val element = it.next()
                    if (element is SMB2Error.SymbolicLinkError) {
                        sourceDataBlock = element
                        break
                    }
                }
            }

            // The first SymbolicLinkError in the error data carries the link details; without one the create
            // cannot be redirected.
            if (sourceDataBlock == null) {
                throw PathResolveException(
                    (status.header as SMB2PacketHeader).statusCode,
                    "Create failed for $path: missing symlink data"
                )
            }

            // unparsedPathLength counts UTF-16LE bytes at the end of the requested path that were
            // not yet resolved when the link was hit. For example, a path of 10 characters (20
            // bytes) with length 8 keeps its last 4 characters as the tail.
            val originalTargetData = path.path
            val originalTargetLength = sourceDataBlock.unparsedPathLength
            var emptyOrTargetBytes = ByteArray(0)
            val absoluteTargetPathPart: ByteArray =
                if (originalTargetData == null) emptyOrTargetBytes else originalTargetData.toByteArray(Charsets.UTF_16LE)
            val charset: Charset = Charsets.UTF_16LE
            val fullTargetPath = String(
                absoluteTargetPathPart,
                absoluteTargetPathPart.size - originalTargetLength,
                originalTargetLength,
                charset
            )
            // substituteName is the text that replaces the link's own part of the path.
            val absoluteSymlinkPathPart = sourceDataBlock.substituteName

            val isAbsolute = sourceDataBlock.isAbsolute
            val finalTargetPath: String
            if (isAbsolute) {
                // An absolute link drops everything before the unparsed tail. For example,
                // substitute \a\b with tail \c gives \a\b\c.
                finalTargetPath = absoluteSymlinkPathPart + fullTargetPath
            } else {
                if (originalTargetData != null) {
                    // The path is encoded with the same charset again so the byte offsets match
                    // those used for the tail.
                    emptyOrTargetBytes = originalTargetData.toByteArray(charset)
                }
                // A relative link keeps the requested path up to its last backslash, then adds the
                // substitute and the tail. For example, dir\link\c with tail \c and substitute
                // target gives dir\target\c. With no backslash, nothing is kept.
                val originalTextPart =
                    String(emptyOrTargetBytes, 0, emptyOrTargetBytes.size - originalTargetLength, charset)
                val builder = StringBuilder()
                val lastBackSlashIndex = originalTextPart.lastIndexOf("\\")
                if (lastBackSlashIndex != -1) {
                    builder.append(originalTextPart, 0, lastBackSlashIndex)
                    builder.append('\\')
                }
                finalTargetPath = builder.append(absoluteSymlinkPathPart).append(fullTargetPath).toString()
            }
            // Splits on every backslash. A leading backslash gives an empty first node, and
            // doubled backslashes give empty nodes, which are kept.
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
            // Normalizes in place. A "." node is dropped, and ".." drops itself and the node
            // before it (only itself at index 0). i does not advance after a removal, so the
            // shifted node is checked next. For example, a, b, .., c becomes a, c.
            var i = 0
            while (i < nodes.size) {
                val node = nodes[i]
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
            // Rejoins the nodes with single backslashes. If every node was removed, the path is
            // empty.
            val cleanedTargetPathBuilder = StringBuilder()
            for (index in nodes.indices) {
                if (index > 0) {
                    cleanedTargetPathBuilder.append('\\')
                }
                cleanedTargetPathBuilder.append(nodes[index])
            }
            val cleanedTargetPath = cleanedTargetPathBuilder.toString()

            // Only the path part changes; the host and share are carried over.
            return entry.apply(SmbPath(path.hostname, path.shareName, cleanedTargetPath))
        }
        // No redirection is needed, so entry sees the path exactly as requested.
        return entry.apply(path)
    }

    /**
     * Requires a non-empty list whose products share one zzb() value, ignoring products whose
     * value is play_pass_subs. A list of only play_pass_subs products passes with an empty set.
     * Only after these checks is target replaced with zzbt.zzj(products).
     */
    fun setProductList(products: List<QueryProductDetailsParams.Product>) {
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<Any?>()
        for (product in products) {
            if ("play_pass_subs" != product.zzb()) {
                productTypes.add(product.zzb())
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        target = com.google.android.gms.internal.play_billing.zzbt.zzj(products)
    }

    // ContentInfoCompat's constructor and its Compat31Impl are package-private in core.
    override fun build(): ContentInfoCompat = hiddenNew(
        "androidx.core.view.ContentInfoCompat",
        hiddenNew("androidx.core.view.ContentInfoCompat\$Compat31Impl", (target as ContentInfo.Builder).build()),
    ) as ContentInfoCompat

    // PreviewView's surface provider. PreviewView's fields, its implementations and the stream state
    // observer are package-private in camera-view, so they are reached by name.
    override fun onSurfaceRequested(request: SurfaceRequest) {
        // When Threads.isMainThread() is false, the same request is re-posted to the context's executor and
        // handled there.
        if (!androidx.camera.core.impl.utils.Threads.isMainThread()) {
            // Returns at once after posting, so nothing below runs on the calling thread.
            ContextCompat.getMainExecutor((target as PreviewView).context).execute(RequestRunnable(20, this, request))
            return
        }
        androidx.camera.core.Logger.d("PreviewView", "Surface requested by Preview.")
        val camera = request.camera
        // The request's camera info is stored on the view before any implementation is chosen or
        // observer built.
        setHiddenField(target as PreviewView, "mCameraInfoInternal", camera.cameraInfoInternal)
        val transform = hiddenField(target as PreviewView, "mPreviewViewMeteringPointFactory")!!
        val cropRect = camera.cameraInfoInternal.sensorRect
        Rational(cropRect.width(), cropRect.height())
        // The sensor rect is written while holding the metering point factory's monitor. Any code
        // synchronizing on the same object sees the write whole.
        synchronized(transform) {
            setHiddenField(transform, "mSensorRect", cropRect)
        }
        // Transformation updates for this request arrive on the main thread at a kind 17
        // SurfaceListener holding the camera and request.
        request.setTransformationInfoListener(ContextCompat.getMainExecutor((target as PreviewView).context), SurfaceListener(17, this, camera, request))
        val view = target as PreviewView
        val implementation = hiddenField(view, "mImplementation")
        val mode = hiddenField(view, "mImplementationMode")
        val shouldUseTextureView = PreviewView::class.java.declaredMethods.first { it.name == "shouldUseTextureView" }
            .apply { isAccessible = true }
        // shouldUseTextureView is invoked with a null receiver, so it must be static. A new
        // implementation is built if the current one is not a surface view implementation or if
        // the request and mode call for a texture view. Otherwise the existing one is reused.
        if (!Class.forName("androidx.camera.view.SurfaceViewImplementation").isInstance(implementation) ||
            shouldUseTextureView.invoke(null, request, mode) as Boolean
        ) {
            val previewView = target as PreviewView
            val newImplementation: Any
            // Asked again, with the mode read from the view once more, to pick which
            // implementation to build.
            if (shouldUseTextureView.invoke(null, request, hiddenField(previewView, "mImplementationMode")) as Boolean) {
                val owner = target as PreviewView
                val textureImplementation =
                    hiddenNew("androidx.camera.view.TextureViewImplementation", owner, hiddenField(owner, "mPreviewTransform"))
                newImplementation = textureImplementation
                // Right after construction, the texture implementation is marked as attached and
                // given a fresh empty completer reference.
                setHiddenField(textureImplementation, "mIsSurfaceTextureDetachedFromView", false)
                setHiddenField(textureImplementation, "mNextFrameCompleter", AtomicReference<Any?>())
            } else {
                val owner = target as PreviewView
                newImplementation =
                    hiddenNew("androidx.camera.view.SurfaceViewImplementation", owner, hiddenField(owner, "mPreviewTransform"))
            }
            setHiddenField(previewView, "mImplementation", newImplementation)
        }
        // The observer takes the implementation just stored, so it must be built after the swap
        // above.
        val observerOwner = target as PreviewView
        val streamStateObserver = hiddenNew(
            "androidx.camera.view.PreviewStreamStateObserver", camera.cameraInfoInternal,
            hiddenField(observerOwner, "mPreviewStreamStateLiveData"), hiddenField(observerOwner, "mImplementation"),
        )
        // Setting the reference replaces whichever observer was stored before.
        @Suppress("UNCHECKED_CAST")
        (hiddenField(target as PreviewView, "mActiveStreamStateObserver") as AtomicReference<Any?>).set(streamStateObserver)
        // The observer follows camera state changes on the main executor.
        @Suppress("UNCHECKED_CAST")
        camera.cameraState.addObserver(
            ContextCompat.getMainExecutor((target as PreviewView).context),
            streamStateObserver as androidx.camera.core.impl.Observable.Observer<in androidx.camera.core.impl.CameraInternal.State>,
        )
        // The stored implementation receives the request last, along with a kind 18
        // SurfaceListener holding the observer and camera.
        hiddenCall(
            Class.forName("androidx.camera.view.PreviewViewImplementation"), hiddenField(target as PreviewView, "mImplementation"),
            "onSurfaceRequested", request, SurfaceListener(18, this, streamStateObserver, camera),
        )
        val host = target as PreviewView
        val flashView = hiddenField(host, "mScreenFlashView") as View
        // Adding a view that already has a parent throws, so the screen flash view is added only once.
        if (host.indexOfChild(flashView) == -1) {
            val parent = target as PreviewView
            parent.addView(flashView)
        }
    }

    override fun onCaptureResult(result: TotalCaptureResult) {}

    // Reading: ZoomImpl's setZoomRatio, which the first commit has not; this kind keeps only the camera's
    // characteristics and no crop state (its addRequestOption, resetZoom and onCaptureResult are empty),
    // so the ratio is taken at once.
    override fun setZoomRatio(zoomRatio: Float, completer: CallbackToFutureAdapter.Completer<Void?>) {
        completer.set(null)
    }

    // Reading: ZoomImpl's getCropSensorRegion, which the first commit has not; with no crop state kept,
    // the crop region is the sensor's whole active array.
    override fun getCropSensorRegion(): Rect =
        (target as androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat)
            .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!

    /**
     * Passes the external offer result from the activity in target to the activity's result
     * receiver. The activity is then finished whatever the outcome.
     */
    override fun onActivityResult(result: Any?) {
        val activity = target as ProxyBillingActivityV2
        val activityResult = result as ActivityResult
        val intent = activityResult.data
        val resultCode = activityResult.resultCode
        var extras: Bundle? = intent?.extras
        // Any result code other than -1 ensures extras exist and adds error reason 134 and
        // details. The receiver gets them even when the intent had none.
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            com.google.android.gms.internal.play_billing.zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow finished with resultCode: $resultCode"
            )
            extras.putInt("INTERNAL_LOG_ERROR_REASON", 134)
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode"
            )
        }
        // The billing response code is read through zzc.zzh from the intent and is separate from
        // the activity's result code. It becomes the code sent to the receiver.
        val responseCode = com.google.android.gms.internal.play_billing.zzc.zzh(intent, "ProxyBillingActivityV2").responseCode
        // The activity's external offer result receiver, a private field of billing's.
        val receiver = hiddenField(activity, "zzf") as android.os.ResultReceiver?
        if (receiver != null) {
            // extras may still be null here when the result code was -1 and the intent carried
            // none.
            receiver.send(responseCode, extras)
        } else {
            com.google.android.gms.internal.play_billing.zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow result receiver is null"
            )
        }
        if (responseCode != 0) {
            com.google.android.gms.internal.play_billing.zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $responseCode"
            )
        }
        // Runs on every path, including a null receiver or a non-zero response code.
        activity.finish()
    }

    /**
     * Returns target as a HeldValue. Any other target throws ClassCastException.
     */
    override fun m(): HeldValue = target as HeldValue

    /**
     * Mirror of getChildEnd: top minus the top inset and top margin. For example, top 100, inset 8
     * and margin 12 give 80.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        return view.top - (hiddenField(layoutParams, "mDecorInsets") as Rect).top - layoutParams.topMargin
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call<Any?>, error: Throwable) {
        // Kind 17 fails a CompletableFuture. Every other kind resumes a cancellable coroutine
        // continuation with the error.
        when (kind) {
            17 -> {
                (target as CompletableFuture<Any?>).completeExceptionally(error)
            }

            else -> {
                (target as kotlinx.coroutines.CancellableContinuation<Any?>).resumeWith(Result.failure(error))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // Both branches fail with HttpException when the raw response is not successful. Kind 17
        // completes with the body even if it is null; only the coroutine branch rejects a null
        // body.
        when (kind) {
            17 -> {
                val future: CompletableFuture<Any?> = target as CompletableFuture<Any?>
                if (response.raw().isSuccessful) {
                    future.complete(response.body())
                } else {
                    future.completeExceptionally(HttpException(response))
                }
            }

            else -> {
                val continuation = target as kotlinx.coroutines.CancellableContinuation<Any?>
                if (response.raw().isSuccessful) {
                    val body = response.body()
                    // A successful call with a null body fails, because the declared body type is
                    // non-null. The request must carry the Invocation tag, or the !! throws.
                    if (body == null) {
                        val invocation = Invocation::class.java.cast(call.request().tags[Invocation::class.java])!!
                        val service = invocation.service()
                        val method = invocation.method()
                        continuation.resumeWith(
                            Result.failure(
                                KotlinNullPointerException(
                                    "Response from " + service.name + "." + method.name +
                                        " was null but response body type was declared as non-null"
                                )
                            )
                        )
                    } else {
                        continuation.resumeWith(Result.success(body))
                    }
                } else {
                    continuation.resumeWith(Result.failure(HttpException(response)))
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 3 acts as a listener that does nothing.
            3 -> {
                // The result is not used.
            }

            else -> {
                // The source's task (its private zza, a package-private zzw) is cancelled: zzw's zzc, trySetCanceled.
                val source = (target as CompletionHolder).V as com.google.android.gms.tasks.TaskCompletionSource<*>
                hiddenCall(Class.forName("com.google.android.gms.tasks.zzw"), hiddenField(source, "zza"), "zzc")
            }
        }
    }

    /**
     * Clamps to at least 1.0. A missing key or a value below 1.0 gives 1.0 (0.5 gives 1.0, 4.0
     * stays 4.0), so the range from getMinZoom never inverts.
     */
    override fun getMaxZoom(): Float {
        val maxZoom = (target as androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        if (maxZoom == null) {
            return 1.0f
        }
        if (maxZoom < 1.0f) {
            return 1.0f
        }
        return maxZoom
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        // Codes outside 1 to 5 still log, with an empty message.
        val message = when (code) {
            1 -> "DIAGNOSTIC_CURRENT_PROFILE_EXISTS"
            2 -> "DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST"
            3 -> "DIAGNOSTIC_REF_PROFILE_EXISTS"
            4 -> "DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST"
            5 -> "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
            else -> ""
        }
        Log.d("ProfileInstaller", message)
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Unmapped codes such as 9 log an empty message.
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
        // Codes 6, 7 and 8 are logged as errors with data as the throwable, so data must then be a
        // Throwable or null. Every code, known or not, is then set on the receiver in target.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Like the other ContentInfo setters here, this changes the builder in target in place, so
     * values set before build appear in the built ContentInfo.
     */
    override fun setExtras(bundle: Bundle?) {
        (target as ContentInfo.Builder).setExtras(bundle)
    }

    /**
     * Top of the usable area is the layout manager's top padding, paired with getParentEnd.
     */
    override fun getParentStart(): Int = (target as RecyclerView.LayoutManager).paddingTop

    override fun setLinkUri(uri: Uri?) {
        (target as ContentInfo.Builder).setLinkUri(uri)
    }

    /**
     * Fixed minimum; getMaxZoom never returns less.
     */
    override fun getMinZoom(): Float = 1.0f

    override fun accessHint(event: ViewportHint) {
        // PageFetcherSnapshot's hintHandler, the handler's state and HintHandler.State are private to
        // paging; the block is paging's own processHint lambda.
        val handler = hiddenField(target as androidx.paging.PageFetcherSnapshot<*, *>, "hintHandler")!!
        // modify is called on the handler's state with the event when it is an access hint and
        // null otherwise, plus the processHint block built from the event.
        hiddenCall(
            Class.forName("androidx.paging.HintHandler\$State"), hiddenField(handler, "state"), "modify",
            if (event is ViewportHint.Access) event else null,
            hiddenNew("androidx.paging.HintHandler\$processHint\$1", event),
        )
    }

    override fun addRequestOption(builder: androidx.camera.camera2.impl.Camera2ImplConfig.Builder) {}

    override fun setFlags(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    // Reading: BuilderCompat's setClip and setSource, which the first commit has not; kind 27 holds the
    // platform ContentInfo.Builder, so they are set on it as setExtras and setFlags are.
    override fun setClip(clip: ClipData) {
        (target as ContentInfo.Builder).setClip(clip)
    }

    override fun setSource(source: Int) {
        (target as ContentInfo.Builder).setSource(source)
    }

    companion object {

        // Reading: camera2's DynamicRangesCompatBaseImpl.COMPAT_INSTANCE, the SDR-only ranges that
        // fromCharacteristics falls back to; kind 19 is DynamicRangesCompat, so the instance is kind 19
        // around camera2's base (package-private) implementation.
        @JvmStatic
        val sdrOnly: TaggedHandler by lazy {
            // Built lazily on first access, then shared by every caller that gets the fallback.
            TaggedHandler(19, hiddenNew("androidx.camera.camera2.internal.compat.params.DynamicRangesCompatBaseImpl"))
        }

        @JvmStatic
        fun fromCharacteristics(characteristics: androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat): TaggedHandler {
            val sdk = Build.VERSION.SDK_INT
            var handler: TaggedHandler? = null
            // The dynamic range profiles key exists only from API 33; otherwise, or when it is
            // absent, sdrOnly is returned.
            if (sdk >= 33) {
                val profiles = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES)
                if (profiles != null) {
                    androidx.core.util.Preconditions.checkState(
                        sdk >= 33,
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher."
                    )
                    // A new handler is created on each call that finds profiles; only the fallback
                    // instance is shared.
                    handler = TaggedHandler(19, hiddenNew("androidx.camera.camera2.internal.compat.params.DynamicRangesCompatApi33Impl", profiles))
                }
            }
            if (handler == null) {
                return sdrOnly
            }
            return handler
        }

        // LazyListState's prefetch scope: layoutInfoState and executeRequestsInHighPriorityMode are its private
        // fields, prefetchState and schedulePrecompositionAndPremeasure foundation's internal members.
        @JvmStatic
        fun createItem(handler: TaggedHandler, index: Int): LazyLayoutPrefetchState.PrefetchHandle {
            // The handler's target must be a LazyListState, or the cast throws.
            val provider = handler.target as LazyListState
            // The layout info is read with the current snapshot's read observer suspended, so the
            // read is not recorded as a state dependency. The finally block restores the observer
            // even if the read throws.
            val snapshot = Snapshot.currentThreadSnapshot
            val readObserver = snapshot?.readObserver
            val previous = Snapshot.makeCurrentNonObservable(snapshot)
            val value: LazyListMeasureResult
            try {
                @Suppress("UNCHECKED_CAST")
                value = (hiddenField(provider, "layoutInfoState") as MutableState<LazyListMeasureResult>).value
            } finally {
                Snapshot.restoreNonObservable(snapshot, previous, readObserver)
            }
            // Schedules precomposition for index with the last measured child constraints and the
            // state's priority flag. PrefetchFinished receives the same index and measure result.
            return provider.prefetchState.schedulePrecompositionAndPremeasure(
                index, value.childConstraints, hiddenField(provider, "executeRequestsInHighPriorityMode") as Boolean,
                PrefetchFinished(index, value),
            )
        }
    }
}
