/*
 * Produces one value per call by switching on an integer kind, with each branch casting the
 * payload to its own type and returning that type's result. Kinds 0 to 28 each have a body, and
 * any other value falls to the last branch. The branches cover state saving, bitmap and GIF
 * decoding into drawables, snapshot change notifications, pending-intent sending, progress
 * fractions, storage keys and an encrypted preferences singleton. The bodies share no state of
 * their own; the only locks are the static ones on ChannelDatabase and SavedFolderStore. The
 * private helpers at the end read and write fields, call methods and build objects by reflection
 * on library classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dispatch2

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Movie
import android.graphics.Picture
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.util.Log
import app.media2.AudioTrackSelection
import app.media2.ChannelDatabase
import app.media2.ChannelProgramme
import app.media2.DeviceCredentialStore
import app.media2.LanguageCache
import app.media2.LiveAudioChunk
import app.media2.NearbyClient
import app.media2.ProgrammeUtils
import app.media2.RayRemoteSubtitleJob
import app.media2.RequestGate
import app.media2.SavedFolderStore
import app.media2.SessionAllowance
import app.media2.Step
import app.media2.Transcribing
import app.media2.TvAdditionalSubtitle
import app.media2.TvCinemaPanelMotion
import io.intercom.android.sdk.survey.ui.models.Answer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.collection.MutableVector
import androidx.collection.MutableScatterSet
import okio.ForwardingSource
import okio.Source
import java.io.InputStream
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.geometry.toRect
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.savedStateHandlesVM
import androidx.navigation.NavBackStackEntry
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.ExifData
import coil.decode.FrameDelayRewritingSource
import coil.decode.GifDecoder
import coil.decode.ResourceMetadata
import coil.decode.supports
import coil.drawable.MovieDrawable
import coil.request.animatedTransformation
import coil.request.animationEndCallback
import coil.request.animationStartCallback
import coil.request.repeatCount
import coil.size.Size
import coil.util.animatable2CompatCallbackOf
import coil.util.toPx
import androidx.exifinterface.media.ExifInterface
import kotlin.math.roundToInt
import io.garronor.ray.RayAndroidApplication
import okio.buffer
import android.graphics.Paint
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.spec.SecretKeySpec
import kotlin.math.max
import kotlin.math.min

// Each kind selects one of the merged producer bodies below.
class MergedProducer(val kind: Int, val payload: Any?) : Function0<Any?> {
    /**
     * The payload must match the kind, or the cast in that branch throws ClassCastException.
     * Branches that only act end in Unit, so every call returns a value.
     */
    override fun invoke(): Any? = when (kind) {
        // The saver and value fields are read from the slot, which also serves as the SaverScope
        // receiver of save; a null value throws IllegalArgumentException.
        0 -> { val slot=payload as SaverScope; with(slot.privateField("saver") as Saver<Any?, Any>) { slot.save(slot.privateField("value") ?: throw IllegalArgumentException("Value should be initialized")) } }
        // Returns null instead of an empty Bundle when saveState writes no keys.
        1 -> with(payload as NavBackStackEntry) { Bundle().also { saveState(it) }.takeIf { !it.isEmpty } }
        // Decodes in two passes over one buffered source: a bounds-only pass, then EXIF
        // orientation, config and sample-size choices, a full decode, and finally a redraw when
        // the image is flipped or rotated.
        2 -> {
            val req = payload as BitmapFactoryDecoder
            val opts = BitmapFactory.Options()
            val imgOpts = req.privateField("options") as coil.request.Options; val src = req.privateField("source") as coil.decode.ImageSource
            val data = src.source()
            // Every decoder pass reads through this wrapper, and its stored exception field is
            // rethrown after each pass, because BitmapFactory itself does not surface the read
            // failure.
            val countingSource = libraryInstance("coil.decode.BitmapFactoryDecoder\$ExceptionCatchingSource", Source::class.java, data) as ForwardingSource
            val ds = countingSource.buffer()
            opts.inJustDecodeBounds = true
            // Peeking leaves ds unread, and this pass fills outWidth, outHeight, outMimeType and
            // outConfig for the choices that follow.
            BitmapFactory.decodeStream(ds.peek().inputStream(),null,opts)
            (countingSource.privateField("exception") as Exception?)?.let { throw it }
            opts.inJustDecodeBounds = false
            val mime = opts.outMimeType
            val exifOrientationPolicy = req.privateField("exifOrientationPolicy") as coil.decode.ExifOrientationPolicy
            // Ordinal 0 skips EXIF, 1 reads it only when the policy supports the MIME type, and 2
            // always reads it.
            val exifPolicy = exifOrientationPolicy.ordinal
            val exifSnap: ExifData = when (exifPolicy) {
                0 -> ExifData.NONE
                1, 2 -> if (exifPolicy == 1 && !exifOrientationPolicy.supports(mime)) ExifData.NONE else {
                    // Orientation is read from a peeked copy so the main stream stays unconsumed.
                    val exif = ExifInterface(libraryInstance("coil.decode.ExifInterfaceInputStream", InputStream::class.java, ds.peek().inputStream()) as InputStream)
                    val orientation = exif.getAttributeInt("Orientation", 1)
                    // Orientations 2, 4, 5 and 7 are mirrored, so 7, for example, gives flipped
                    // true with 90 degrees from the next table.
                    val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    // A missing tag defaults to 1, which gives 0 degrees and no flip.
                    val rot = when (exif.getAttributeInt("Orientation", 1)) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    ExifData(isFlipped, rot)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            val rotation = exifSnap.rotationDegrees; val flipped = exifSnap.isFlipped
            (countingSource.privateField("exception") as Exception?)?.let { throw it }
            opts.inMutable = false
            val cs = imgOpts.colorSpace; val ctx = imgOpts.context; val scale = imgOpts.size
            if (cs!=null) opts.inPreferredColorSpace = cs
            opts.inPremultiplied = imgOpts.premultipliedAlpha
            var cfg = imgOpts.config
            // The flipped or rotated result is redrawn through a Canvas below, so a null or
            // HARDWARE config is replaced by ARGB_8888.
            if ((flipped||rotation>0) && (cfg==null||cfg==Bitmap.Config.HARDWARE)) cfg=Bitmap.Config.ARGB_8888
            // RGB_565 is chosen only for JPEG, and only when it is allowed and ARGB_8888 was the
            // pick.
            if (imgOpts.allowRgb565 && cfg==Bitmap.Config.ARGB_8888 && opts.outMimeType=="image/jpeg") cfg=Bitmap.Config.RGB_565
            // A source decoded as RGBA_F16 keeps that config unless HARDWARE was requested.
            opts.inPreferredConfig = if (opts.outConfig==Bitmap.Config.RGBA_F16&&cfg!=Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else cfg
            val pxSize = src.metadata
            // A resource at original size is scaled by density, from the resource's dpi to the
            // display's dpi.
            if (pxSize is ResourceMetadata && scale==Size.ORIGINAL) {
                opts.inSampleSize=1; opts.inScaled=true; opts.inDensity=pxSize.density
                opts.inTargetDensity=ctx.resources.displayMetrics.densityDpi
            } else if (opts.outWidth<=0||opts.outHeight<=0) {
                opts.inSampleSize=1; opts.inScaled=false
            } else {
                // Width and height are swapped for 90 and 270 degrees, so the fit is computed on
                // the displayed shape; for example, 4000x3000 rotated 90 becomes fw 3000 and fh
                // 4000.
                val fw = if(rotation==90||rotation==270) opts.outHeight else opts.outWidth
                val fh = if(rotation==90||rotation==270) opts.outWidth else opts.outHeight
                val prec = imgOpts.scale
                val dw = if(scale==Size.ORIGINAL) fw else scale.width.toPx(prec)
                val dh = if(scale==Size.ORIGINAL) fh else scale.height.toPx(prec)
                // Example: fw 4000, fh 3000, dw 1000, dh 1000 gives sw = highestOneBit(4) = 4 and
                // sh = highestOneBit(3) = 2, so ordinal 0 picks 2 and ordinal 1 picks 4.
                val sw = Integer.highestOneBit(fw/dw); val sh = Integer.highestOneBit(fh/dh)
                var raw = when(prec.ordinal){
                    0 -> min(sw,sh)
                    1 -> max(sw,sh)
                    else -> throw NoWhenBranchMatchedException()
                }
                // A target larger than the source gives a quotient of 0, and highestOneBit(0) is
                // 0, so the sample is clamped to 1.
                if (raw < 1) raw = 1
                opts.inSampleSize=raw
                // Continuing the example with raw 2: mw is 2000 and mh is 1500, so ordinal 0 takes
                // max(0.5, 0.667) = 0.667; with raw 4, ordinal 1 takes min(1.0, 1.333) = 1.0.
                val mw = fw/raw.toDouble(); val mh = fh/raw.toDouble()
                var sc = when(prec.ordinal) {
                    0 -> max(dw/mw,dh/mh)
                    1 -> min(dw/mw,dh/mh)
                    else -> throw NoWhenBranchMatchedException()
                }
                // When an inexact size is allowed, the decoder never upscales.
                if (imgOpts.allowInexactSize && sc>1.0) sc=1.0
                // A scale of exactly 1.0 turns density scaling off; otherwise the ratio
                // inTargetDensity / inDensity carries the factor, and using Int.MAX_VALUE on one
                // side keeps precision, so 0.667 gives a target of about 0.667 × Int.MAX_VALUE.
                if (sc==1.0) opts.inScaled=false else {
                    opts.inScaled=true
                    if (sc>1.0) { opts.inDensity=(Int.MAX_VALUE/sc).roundToInt(); opts.inTargetDensity=Int.MAX_VALUE }
                    else { opts.inDensity=Int.MAX_VALUE; opts.inTargetDensity=(Int.MAX_VALUE*sc).roundToInt() }
                }
            }
            // The full decode consumes ds, and use closes it even when decoding throws.
            val raw: Bitmap? = ds.use { BitmapFactory.decodeStream(it.inputStream(), null, opts) }
            (countingSource.privateField("exception") as Exception?)?.let { throw it }
            val out: Bitmap = raw ?: error("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
            // The bitmap is tagged with the display dpi so that the BitmapDrawable draws it at its
            // pixel size.
            out.setDensity(ctx.resources.displayMetrics.densityDpi)
            val final: Bitmap = if (flipped||rotation>0) {
                // The matrix flips and then rotates about the centre, and then shifts so the
                // mapped bounds start at the origin; a 400x300 image rotated 90 degrees ends up in
                // a 300x400 bitmap.
                val m=Matrix(); val px=out.width/2f; val py=out.height/2f
                if (flipped) m.postScale(-1f,1f,px,py)
                if (rotation>0) m.postRotate(rotation.toFloat(),px,py)
                val r=RectF(0f,0f,out.width.toFloat(),out.height.toFloat()); m.mapRect(r)
                if (r.left!=0f||r.top!=0f) m.postTranslate(-r.left,-r.top)
                val rectResult=if(rotation==90||rotation==270) Bitmap.createBitmap(out.height,out.width,out.config?:Bitmap.Config.ARGB_8888) else Bitmap.createBitmap(out.width,out.height,out.config?:Bitmap.Config.ARGB_8888)
                // After drawing, the decoded bitmap is recycled, and only the redrawn copy is
                // returned.
                Canvas(rectResult).drawBitmap(out,m,Paint(Paint.FILTER_BITMAP_FLAG)); out.recycle(); rectResult
            } else out
            // The second argument is true whenever a sample above 1 or density scaling shrank or
            // grew the image.
            DecodeResult(BitmapDrawable(ctx.resources, final), opts.inSampleSize>1||opts.inScaled)
        }
        3 -> {
            val greq = payload as GifDecoder; val gsrc = greq.privateField("source") as coil.decode.ImageSource; val gopt = greq.privateField("options") as coil.request.Options
            // The GIF bytes are read through FrameDelayRewritingSource, and the buffer is closed
            // once Movie has decoded them.
            val b = FrameDelayRewritingSource(gsrc.source()).buffer()
            val movie: Movie? = b.use { Movie.decodeStream(it.inputStream()) }
            // A null movie or a non-positive size throws IllegalStateException through error.
            if (movie==null||movie.width()<=0||movie.height()<=0) error("Failed to decode GIF.")
            // An opaque movie may use RGB_565, but HARDWARE is always swapped for ARGB_8888, which
            // MovieDrawable is given instead.
            var gcfg = if (movie.isOpaque&&gopt.allowRgb565) Bitmap.Config.RGB_565 else gopt.config
            if (gcfg==Bitmap.Config.HARDWARE) gcfg=Bitmap.Config.ARGB_8888
            val params = gopt.parameters
            val drawable = MovieDrawable(movie,gcfg,gopt.scale)
            // With no repeatCount in the parameters, -1 is used; any value below -1 is rejected,
            // so 0 and above pass.
            val repeats = params.repeatCount() ?: -1
            if (repeats < -1) throw IllegalArgumentException("Invalid repeatCount: $repeats")
            drawable.setRepeatCount(repeats)
            @Suppress("UNCHECKED_CAST")
            val startCb = params.animationStartCallback()
            @Suppress("UNCHECKED_CAST")
            val endCb = params.animationEndCallback()
            // An animation callback is registered only when a start or an end callback exists.
            if (startCb!=null||endCb!=null) drawable.registerAnimationCallback(animatable2CompatCallbackOf(startCb,endCb))
            drawable.setAnimatedTransformation(params.animatedTransformation())
            DecodeResult(drawable,false)
        }
        4 -> (payload as ViewModelStoreOwner).savedStateHandlesVM
        // Delivers pending snapshot changes to each observed scope's callback, repeating while
        // drainChanges reports that more changes were queued.
        5 -> {
            val th = payload as SnapshotStateObserver
            do {
                // The sending flag under the lock stops a nested call from re-entering delivery; a
                // nested call skips straight to drainChanges, and the finally block clears the
                // flag even when a callback throws.
                synchronized(th.privateField("observedScopeMapsLock")!!) {
                    if (!(th.privateField("sendingNotifications") as Boolean)) {
                        th.setPrivateField("sendingNotifications", true)
                        try {
                            // The content array and size are read once, so entries added during
                            // callbacks are not visited in this pass.
                            val entries = th.privateField("observedScopeMaps") as MutableVector<Any>
                            val content = entries.content
                            val count = entries.size
                            for (index in 0 until count) {
                                val oe = content[index]!!
                                val set = oe.privateField("invalidated") as MutableScatterSet<Any?>
                                val callback = oe.privateField("onChanged") as (Any) -> Unit
                                val elements = set.elements
                                val metadata = set.metadata
                                // Walks the metadata groups and hands every occupied slot's element to the callback.
                                val lastIndex = metadata.size - 2
                                if (lastIndex >= 0) {
                                    var group = 0
                                    while (true) {
                                        var slot = metadata[group]
                                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            // For groups before the last one, (group -
                                            // lastIndex).inv() is non-negative and gives 8 slots;
                                            // for the last group it is -1, and ushr 31 gives 1, so
                                            // only 7 slots are scanned.
                                            val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                            for (offset in 0 until slotCount) {
                                                // A low byte below 128 marks an occupied slot, and
                                                // shifting by 8 moves to the next slot's byte.
                                                if ((slot and 0xffL) < 128L) {
                                                    callback.invoke(elements[(group shl 3) + offset] as Any)
                                                }
                                                slot = slot shr 8
                                            }
                                            // Only the last group has fewer than 8 slots, so the
                                            // scan stops after it.
                                            if (slotCount != 8) break
                                        }
                                        if (group == lastIndex) break
                                        group++
                                    }
                                }
                                // Each scope's set is emptied after its callbacks, so the same
                                // change is not delivered twice.
                                set.clear()
                            }
                        } finally { th.setPrivateField("sendingNotifications", false) }
                    }
                }
            } while (th.callPrivate("drainChanges") as Boolean)
            Unit
        }
        6 -> Answer.MediaAnswer.MediaItem.a(payload as Answer.MediaAnswer.MediaItem)
        7 -> (payload as f2.e_2).L()
        // The close call's outcome is discarded, and Unit is returned.
        8 -> { (payload as AutoCloseable).close(); Unit }
        9 -> {
            // The action's PendingIntent is sent without a fill-in intent.
            val pi = (payload as RemoteAction).actionIntent
            // On API 34 and later the intent is sent with an options bundle; on every version a
            // cancellation is only logged.
            try {
                if (Build.VERSION.SDK_INT>=34) pi.send(ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle())
                else pi.send()
            } catch (e: PendingIntent.CanceledException) { Log.e("TextClassification","error sending pendingIntent: $pi error: $e") }
            Unit
        }
        // Gives a Rect from the origin to the node's laid-out width and height, or Rect.Zero when
        // the node is detached, because requireLayoutCoordinates needs an attached node.
        10 -> { val node: Modifier.Node = payload as Modifier.Node; if (node.isAttached) node.requireLayoutCoordinates().size.toSize().toRect() else Rect.Zero }
        // The allowance is shown as a 0 to 1 fraction: a null or non-positive limit gives 0, used
        // 3 of limit 4 gives 0.75, and used 6 of 4 is clamped to 1.
        11 -> with(payload as SessionAllowance) {
            val l = limit
            val usedCount = used
            if (l==null||l<=0) 0f
            else (usedCount.toFloat()/l.toFloat()).coerceIn(0f, 1f)
        }
        // A new LanguageCache is built on every call.
        12 -> LanguageCache(payload as RayAndroidApplication)
        // The sequence is lazy, so each entry is mapped only as it is iterated.
        13 -> (payload as Map<*, *>).entries.asSequence().map(FilterState(15))
        14 -> with(payload as Transcribing){fraction}
        // Returns the AES key for channel storage, creating it on first use; the shared lock stops
        // two calls here from both finding it missing and storing different keys.
        15 -> with(payload as ChannelDatabase) {
            synchronized(ChannelDatabase.LOCK) {
                val encoded = preferences.getString("ray.channels.disk-key.v2", null)
                // A missing entry gets 32 random bytes saved as Base64, and check throws
                // IllegalStateException when commit returns false.
                val raw = encoded?.let { Base64.decode(it, Base64.NO_WRAP) } ?: ByteArray(32).also { buf ->
                    SecureRandom().nextBytes(buf)
                    check(preferences.edit().putString("ray.channels.disk-key.v2", Base64.encodeToString(buf, Base64.NO_WRAP)).commit())
                }
                SecretKeySpec(raw, "AES")
            }
        }
        16 -> {
            // The key has the form start:end:length:title; a start of 1000, an end of 2000 and the
            // title News give 1000:2000:4:News.
            val programme = payload as ChannelProgramme
            val trimmed = programme.title.trim().toString()
            // Each match of whitespaceRegex in the trimmed title becomes a single space.
            val title = ProgrammeUtils.whitespaceRegex.replace(trimmed, " ")
            "${programme.startsAtMs}:${programme.endsAtMs}:${title.length}:$title"
        }
        17 -> (payload as LazyListState).firstVisibleItemIndex
        18 -> { (payload as androidx.compose.ui.focus.FocusRequester).requestFocus(); Unit }
        19 -> payload as AudioTrackSelection
        // A null job counts as 0, and 45 percent becomes 0.45.
        20 -> ((payload as RayRemoteSubtitleJob?)?.progressPct ?: 0) / 100f
        21 -> (payload as WindowInfo).isWindowFocused
        // The list grows by one default entry per call, up to 3 entries.
        22 -> { val holder = payload as SnapshotStateList<Any?>; if (holder.size<3) holder.add(TvAdditionalSubtitle()); Unit }
        23 -> ((payload as TvCinemaPanelMotion).opacity.value as Number).toFloat()
        // A null progress throws NullPointerException.
        24 -> with(payload as Step) { progress!!.toFloat() }
        25 -> { (payload as ParcelFileDescriptor.AutoCloseInputStream).close(); Unit }
        // One permit is returned to the gate's semaphore per call.
        26 -> { (payload as RequestGate).semaphore.release(); Unit }
        27 -> {
            val chunk = payload as LiveAudioChunk
            // Each digest byte becomes two lowercase hex digits, so the result is always 64
            // characters.
            MessageDigest.getInstance("SHA-256").digest(chunk.flac).joinToString("") { "%02x".format(it) }
        }
        28 -> with(payload as SavedFolderStore) {
            // The preferences are created once under the lock and then cached in sharedInstance,
            // so later calls return the same object.
            synchronized(SavedFolderStore.instanceLock) {
                SavedFolderStore.sharedInstance ?: run {
                    val ctx = appContext
                    val keyBuilder = MasterKey.Builder(ctx)
                    keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    // Keys use AES256_SIV and values use AES256_GCM, under a master key with the
                    // AES256_GCM scheme.
                    EncryptedSharedPreferences.create(ctx, "ray.network.credentials.v1", keyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                        .also { SavedFolderStore.sharedInstance = it }
                }
            }
        }
        else -> DeviceCredentialStore((payload as NearbyClient).context.applicationContext)
    }
}

// R8 made the libraries' private members reachable from the bodies it merged here; the served
// libraries keep them private, so they are read as the libraries' own code reads them.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/**
 * Like privateField, getDeclaredField searches only the runtime class itself, so the field must be
 * declared there and not in a superclass.
 */
private fun Any.setPrivateField(name: String, value: Any?) =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)

/**
 * Invokes a method that takes no arguments and returns its result.
 */
private fun Any.callPrivate(name: String): Any? =
    javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(this)

/**
 * Loads the class by name and calls its one-argument constructor, whose parameter type must equal
 * the given type exactly.
 */
private fun libraryInstance(className: String, parameter: Class<*>, argument: Any?): Any =
    Class.forName(className).getDeclaredConstructor(parameter).apply { isAccessible = true }.newInstance(argument)
