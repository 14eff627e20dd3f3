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
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.util.Log
import app.media2.AudioTrackSelection
import app.media2.ChannelDatabase
import app.media2.ChannelProgramme
import app.media2.DeviceCredentialStore
import app.media2.LambdaDispatcher2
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
import io.intercom.android.sdk.utilities.coil.RoundedCornersAnimatedTransformation
import io.garronor.ray.RayAndroidApplication
import okio.buffer
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.spec.SecretKeySpec
import kotlin.math.max
import kotlin.math.min

// Each kind selects one of the merged producer bodies below.
class MergedProducer(val kind: Int, val payload: Any?) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> { val slot=payload as a3.e_2; slot.U.d(slot, slot.X ?: throw IllegalArgumentException("Value should be initialized")) }
        1 -> with(payload as a3.s_2) { kd.xa_2.a().also { V.c(it) }.takeIf { !it.isEmpty } }
        2 -> {
            val req = payload as ab.e_2
            val opts = BitmapFactory.Options()
            val imgOpts = req.b; val src = req.a
            val data = src.n()
            val countingSource = ab.b_2(data)
            val ds = countingSource.buffer()
            opts.inJustDecodeBounds = true
            // Bounds are read from a peeked copy, so the full decode later still starts at the
            // first byte of the source.
            BitmapFactory.decodeStream(ds.peek().inputStream(),null,opts)
            (countingSource.W as Exception?)?.let { throw it }
            opts.inJustDecodeBounds = false
            val mime = opts.outMimeType
            val exifPolicy = req.d.ordinal
            val exifSnap: ab.k_2 = when (exifPolicy) {
                0 -> ab.k_2.c
                // Policy 1 reads EXIF only for MIME types in ab.o_2.a; policy 2 reads it for every
                // format.
                1, 2 -> if (exifPolicy == 1 && (mime == null || mime !in ab.o_2.a)) ab.k_2.c else {
                    // Orientation is read from a peeked copy so the main stream stays unconsumed.
                    val exif = j6.g_2(ab.l_2(ds.peek().inputStream()))
                    val orientation = exif.c(1, "Orientation")
                    // EXIF orientations 2, 4, 5 and 7 are the mirrored variants; 3 through 8 also
                    // carry a quarter-turn rotation.
                    val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    val rot = when (exif.c(1, "Orientation")) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    ab.k_2(isFlipped, rot)
                }
                else -> throw androidx.fragment.app.d0_2(0)
            }
            val rotation = exifSnap.b; val flipped = exifSnap.a
            (countingSource.W as Exception?)?.let { throw it }
            opts.inMutable = false
            val cs = imgOpts.c; val ctx = imgOpts.a; val scale = imgOpts.d
            if (cs!=null) opts.inPreferredColorSpace = cs
            opts.inPremultiplied = imgOpts.h
            var cfg = imgOpts.b
            // A flip or rotation is drawn onto a new bitmap through a Canvas, so the decoded
            // bitmap must be software ARGB_8888 rather than HARDWARE.
            if ((flipped||rotation>0) && (cfg==null||cfg==Bitmap.Config.HARDWARE)) cfg=Bitmap.Config.ARGB_8888
            // RGB_565 has no alpha channel, so it is used only for JPEG, which carries no
            // transparency.
            if (imgOpts.g && cfg==Bitmap.Config.ARGB_8888 && opts.outMimeType=="image/jpeg") cfg=Bitmap.Config.RGB_565
            opts.inPreferredConfig = if (opts.outConfig==Bitmap.Config.RGBA_F16&&cfg!=Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else cfg
            val pxSize = src.k()
            if (pxSize is ab.f0_2 && scale==kb.i_2.c) {
                opts.inSampleSize=1; opts.inScaled=true; opts.inDensity=pxSize.e
                opts.inTargetDensity=ctx.resources.displayMetrics.densityDpi
            } else if (opts.outWidth<=0||opts.outHeight<=0) {
                opts.inSampleSize=1; opts.inScaled=false
            } else {
                // Target sizes refer to the image as displayed, so width and height swap for 90
                // and 270 degree rotations.
                val fw = if(rotation==90||rotation==270) opts.outHeight else opts.outWidth
                val fh = if(rotation==90||rotation==270) opts.outWidth else opts.outHeight
                val prec = imgOpts.e
                val dw = if(scale==kb.i_2.c) fw else ob.i_2.e(scale.a, prec)
                val dh = if(scale==kb.i_2.c) fh else ob.i_2.e(scale.b, prec)
                // Each ratio is rounded down to a power of two: 4000/1000 gives 4, 3000/1000 gives
                // 3 and becomes 2. A source smaller than the target gives 0, which is raised to 1
                // below.
                val sw = Integer.highestOneBit(fw/dw); val sh = Integer.highestOneBit(fh/dh)
                var raw = when(prec.ordinal){
                    // Ordinal 0 takes the smaller sample size so both sides stay at or above the
                    // target; ordinal 1 takes the larger so the image fits inside it.
                    0 -> min(sw,sh)
                    1 -> max(sw,sh)
                    else -> throw androidx.fragment.app.d0_2(0)
                }
                if (raw < 1) raw = 1
                opts.inSampleSize=raw
                val mw = fw/raw.toDouble(); val mh = fh/raw.toDouble()
                var sc = when(prec.ordinal) {
                    // Scale left over after sampling: 3000 px sampled by 2 is 1500, and a 1000 px
                    // target gives about 0.667.
                    0 -> max(dw/mw,dh/mh)
                    1 -> min(dw/mw,dh/mh)
                    else -> throw androidx.fragment.app.d0_2(0)
                }
                // With f_3 set, the image is never enlarged beyond its sampled size.
                if (imgOpts.f_3 && sc>1.0) sc=1.0
                if (sc==1.0) opts.inScaled=false else {
                    opts.inScaled=true
                    // Only the ratio inDensity/inTargetDensity matters; using Int.MAX_VALUE as one
                    // side keeps the most precision. For sc 0.5, the target becomes MAX_VALUE/2.
                    if (sc>1.0) { opts.inDensity=xi.a_2.c(Int.MAX_VALUE/sc); opts.inTargetDensity=Int.MAX_VALUE }
                    else { opts.inDensity=Int.MAX_VALUE; opts.inTargetDensity=xi.a_2.c(Int.MAX_VALUE*sc) }
                }
            }
            val raw: Bitmap? = ds.use { BitmapFactory.decodeStream(it.inputStream(), null, opts) }
            (countingSource.W as Exception?)?.let { throw it }
            val out: Bitmap = raw ?: error("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
            // Matching the display density keeps BitmapDrawable from rescaling the bitmap again.
            out.setDensity(ctx.resources.displayMetrics.densityDpi)
            val final: Bitmap = if (flipped||rotation>0) {
                val m=Matrix(); val px=out.width/2f; val py=out.height/2f
                if (flipped) m.postScale(-1f,1f,px,py)
                if (rotation>0) m.postRotate(rotation.toFloat(),px,py)
                val r=RectF(0f,0f,out.width.toFloat(),out.height.toFloat()); m.mapRect(r)
                // Rotating about the centre can move the image off the origin; translating by the
                // mapped rect puts it back inside the new bitmap.
                if (r.left!=0f||r.top!=0f) m.postTranslate(-r.left,-r.top)
                val rectResult=if(rotation==90||rotation==270) Bitmap.createBitmap(out.height,out.width,out.config?:Bitmap.Config.ARGB_8888) else Bitmap.createBitmap(out.width,out.height,out.config?:Bitmap.Config.ARGB_8888)
                // The source bitmap is recycled once drawn, so only the transformed copy may be
                // returned.
                Canvas(rectResult).drawBitmap(out,m,ab.n_2.a); out.recycle(); rectResult
            } else out
            // The flag is true when the result is smaller or larger than the source's native size.
            ab.h_2(BitmapDrawable(ctx.resources, final), opts.inSampleSize>1||opts.inScaled)
        }
        3 -> {
            val greq = payload as ab.t_2; val gsrc = greq.b; val gopt = greq.c
            val b = ab.q_2(gsrc.n()).buffer()
            val movie: Movie? = b.use { Movie.decodeStream(it.inputStream()) }
            if (movie==null||movie.width()<=0||movie.height()<=0) error("Failed to decode GIF.")
            var gcfg = if (movie.isOpaque&&gopt.g) Bitmap.Config.RGB_565 else gopt.b
            // The GIF drawable renders frames through a Canvas, so HARDWARE is replaced with
            // ARGB_8888.
            if (gcfg==Bitmap.Config.HARDWARE) gcfg=Bitmap.Config.ARGB_8888
            val params = gopt.l
            val drawable = cb.b_2(movie,gcfg,gopt.e)
            // An absent repeat count means -1; anything below -1 is rejected.
            val repeats = params.a("coil#repeat_count") as Int? ?: -1
            if (repeats < -1) throw IllegalArgumentException("Invalid repeatCount: $repeats")
            drawable.k0 = repeats
            @Suppress("UNCHECKED_CAST")
            val startCb = params.a("coil#animation_start_callback") as (() -> Unit)?
            @Suppress("UNCHECKED_CAST")
            val endCb = params.a("coil#animation_end_callback") as (() -> Unit)?
            if (startCb!=null||endCb!=null) drawable.Y.add(ob.c_2(startCb,endCb))
            val at = params.a("coil#animated_transformation") as RoundedCornersAnimatedTransformation?
            val mv = drawable.U
            if (at!=null&&mv.width()>0&&mv.height()>0) {
                // The transformation is recorded once into a Picture sized to the movie.
                val p=Picture(); drawable.m0 = at.transform(p.beginRecording(mv.width(),mv.height())); p.endRecording(); drawable.l0=p; drawable.n0=true
            } else { drawable.l0=null; drawable.m0=mb.b_2.UNCHANGED; drawable.n0=false }
            drawable.invalidateSelf()
            ab.h_2(drawable,false)
        }
        4 -> androidx.lifecycle.w0_2.g(payload as androidx.lifecycle.i1_2)
        5 -> {
            val th = payload as b3.b0_2
            // The c flag is set before any callback runs, so a callback that re-enters on the same
            // thread finds it true and skips a nested pass. The outer loop repeats while th.c()
            // reports more work.
            do {
                synchronized(th.g) {
                    if (!th.c) {
                        th.c=true
                        try {
                            val entries = th.f
                            val content = entries.U
                            val count = entries.W
                            for (index in 0 until count) {
                                val oe = content[index] as b3.a0_2
                                val set = oe.g
                                val callback = oe.a
                                val elements = set.b
                                val metadata = set.a
                                // Walks the metadata groups and hands every occupied slot's element to the callback.
                                val lastIndex = metadata.size - 2
                                if (lastIndex >= 0) {
                                    var group = 0
                                    while (true) {
                                        var slot = metadata[group]
                                        // The group is skipped only when all eight bytes have
                                        // their top bit set and their lowest bit clear, so no byte
                                        // in it can mark an occupied slot.
                                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            // Every group before the last scans 8 slots; for the
                                            // last group, (0).inv() ushr 31 is 1, so only 7 bytes
                                            // are read.
                                            val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                            for (offset in 0 until slotCount) {
                                                // A byte below 128 (top bit clear) marks an occupied
                                                // slot; the shift on the next step brings the
                                                // following slot's byte into the low bits.
                                                if ((slot and 0xffL) < 128L) {
                                                    callback.invoke(elements[(group shl 3) + offset])
                                                }
                                                slot = slot shr 8
                                            }
                                            if (slotCount != 8) break
                                        }
                                        if (group == lastIndex) break
                                        group++
                                    }
                                }
                                set.b()
                            }
                        } finally { th.c=false }
                    }
                }
            } while (th.c())
            Unit
        }
        6 -> Answer.MediaAnswer.MediaItem.a(payload as Answer.MediaAnswer.MediaItem)
        7 -> (payload as f2.e_2).L()
        8 -> { (payload as b2.g_2).close(); Unit }
        9 -> {
            val pi = (payload as RemoteAction).actionIntent
            // On API 34 and later the intent is sent with an options bundle and cancellation is
            // only logged; on earlier versions CanceledException reaches the caller.
            if (Build.VERSION.SDK_INT>=34) {
                try { pi.send(b7.e0_2.c(ActivityOptions.makeBasic()).toBundle()) }
                catch (e: PendingIntent.CanceledException) { Log.e("TextClassification","error sending pendingIntent: $pi error: $e") }
            } else pi.send()
            Unit
        }
        10 -> { val node: d3.r_2 = payload as e2.h_2; if (node.h0) kd.oa_2.a(node) else b2.c_2.b }
        11 -> with(payload as SessionAllowance) {
            val l = limit
            // A missing or non-positive limit yields 0 and avoids dividing by zero; otherwise 3 of
            // 4 gives 0.75 and 6 of 4 is clamped to 1.
            if (l==null||l<=0) 0f
            else kd.t0.g(usedCount.toFloat()/l.toFloat(), 0f, 1f)
        }
        12 -> LanguageCache(payload as RayAndroidApplication)
        13 -> cj.o_2.g(ii.m_2.w((payload as Map<*, *>).entries), UnaryDispatcher(15))
        14 -> with(payload as Transcribing){fraction}
        15 -> with(payload as ChannelDatabase) {
            synchronized(ChannelDatabase.LOCK) {
                val encoded = preferences.getString("ray.channels.disk-key.v2", null)
                // A 32-byte key is generated only when none is stored. The lock keeps two callers
                // from creating different keys, and the checked commit keeps an unsaved key from
                // being used.
                val raw = encoded?.let { Base64.decode(it, Base64.NO_WRAP) } ?: ByteArray(32).also { buf ->
                    SecureRandom().nextBytes(buf)
                    check(preferences.edit().putString("ray.channels.disk-key.v2", Base64.encodeToString(buf, Base64.NO_WRAP)).commit())
                }
                SecretKeySpec(raw, "AES")
            }
        }
        16 -> {
            val programme = payload as ChannelProgramme
            val trimmed = dj.p_2.l0(programme.title).toString()
            val title = ProgrammeUtils.whitespaceRegex.e(trimmed, " ")
            "${programme.startsAtMs}:${programme.endsAtMs}:${title.length}:$title"
        }
        17 -> (payload as r1.t_2).d.b.h()
        18 -> { i3.t_2.b(payload as i3.t_2); Unit }
        19 -> payload as AudioTrackSelection
        // A null job counts as 0; a progressPct of 45 gives 0.45.
        20 -> ((payload as RayRemoteSubtitleJob?)?.progressPct ?: 0) / 100f
        21 -> ((payload as d4.z2_2) as d4.f2_2).a()
        // The holder never grows past three entries through this path.
        22 -> { val holder = payload as b3.v_2; if (holder.size<3) holder.add(TvAdditionalSubtitle()); Unit }
        23 -> ((payload as TvCinemaPanelMotion).opacity.d() as Number).toFloat()
        24 -> with(payload as Step) { progress!!.toFloat() }
        25 -> { (payload as ParcelFileDescriptor.AutoCloseInputStream).close(); Unit }
        26 -> { (payload as RequestGate).semaphore.release(); Unit }
        27 -> {
            val chunk = payload as LiveAudioChunk
            ii.l_2.H(MessageDigest.getInstance("SHA-256").digest(chunk.flac), LambdaDispatcher2(19))
        }
        28 -> with(payload as SavedFolderStore) {
            synchronized(SavedFolderStore.lock) {
                // The store is built only once; later calls return the cached instance under the
                // same lock.
                SavedFolderStore.cache ?: run {
                    val ctx = source as Context
                    val keyBuilder = a8.a_2(ctx)
                    keyBuilder.K()
                    y9.b_2.a(ctx, "ray.network.credentials.v1", keyBuilder.g())
                        .also { SavedFolderStore.cache = it }
                }
            }
        }
        else -> DeviceCredentialStore((payload as NearbyClient).context.applicationContext)
    }
}
