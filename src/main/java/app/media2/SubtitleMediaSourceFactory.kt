package app.media2

import androidx.media3.exoplayer.hls.HlsMediaSource
import app.support.TypedHolder
import app.adapter.DispatchAdapter
import g7.i_2
import jd.u_2
import kd.y1_2
import n7.c0_2
import n7.e_2
import n7.h_2
import n7.l1_2
import n7.o0_2
import n7.q_2
import n7.z0_2
import u6.b0_2
import u6.h0_2
import u6.p_2
import x6.d0_2
import z6.g_2

class SubtitleMediaSourceFactory(
    val mediaSourceFactory: q_2,
    val loaderFactory: g_2,
    val hlsFactory: HlsMediaSource.Factory,
) : c0_2 {
    var subtitleSupport = of.a_2()
    var subtitlesEnabled = true

    /**
     * The support is stored for subtitle format checks and passed to both wrapped factories, so
     * all three use the same one.
     */
    override fun a(support: of.a_2) {
        subtitleSupport = support
        mediaSourceFactory.g(support)
        hlsFactory.c = support
    }

    override fun c(mediaItem: b0_2): n7.a_2 {
        // A media item without b fails here with IllegalArgumentException.
        val sourceUri = mediaItem.b ?: throw IllegalArgumentException("Required value was null.")
        val subtitleConfigurations = sourceUri.d
        // Anything that is not HLS goes to the default factory.
        if (d0_2.G(sourceUri.a, sourceUri.b) != 2) {
            val mediaSource = mediaSourceFactory.c(mediaItem)
            return mediaSource
        }
        var mediaSource: n7.a_2 = hlsFactory.c(mediaItem)
        val startPositionUs = mediaItem.e.a
        // Side-loads each subtitle configuration and merges it with the HLS source.
        if (!subtitleConfigurations.isEmpty()) {
            val list = ArrayList<n7.a_2>(subtitleConfigurations.size)
            for (subtitleItem in subtitleConfigurations) {
                val formatBuilder = p_2()
                formatBuilder.n = h0_2.q(subtitleItem.b)
                formatBuilder.d = subtitleItem.c
                formatBuilder.e = subtitleItem.d
                formatBuilder.f = 0
                formatBuilder.b = subtitleItem.e
                formatBuilder.a = null
                val format = u6.q_2(formatBuilder)
                val support = subtitleSupport
                val subtitleSource: n7.a_2
                // A subtitle goes through z0_2 only when subtitles are enabled and the current
                // support accepts its format; otherwise l1_2 reads the configuration directly.
                if (subtitlesEnabled && support.i(format)) {
                    val dispatch = DispatchAdapter(6, support, format)
                    val switchDelegate = io.intercom.android.sdk.activities.a_2(19, dispatch)
                    val policy = u_2(17)
                    val mediaItemSub = b0_2.b(subtitleItem.a)
                    mediaItemSub.b!!
                    mediaItemSub.b!!
                    mediaItemSub.b!!
                    val sessionManager = i_2.a
                    val factory = loaderFactory
                    subtitleSource = z0_2(mediaItemSub, factory, switchDelegate, sessionManager, policy, 1048576, null)
                } else {
                    val policy = u_2(17)
                    val factory = loaderFactory
                    subtitleSource = l1_2(subtitleItem, factory, policy)
                }
                list.add(subtitleSource)
            }
            // With a start position set, the merge also gets a TypedHolder; without one, only the
            // sources are merged.
            if (startPositionUs != Long.MIN_VALUE) {
                val s = o0_2.s
                val typed = TypedHolder(12)
                mediaSource = o0_2(typed, mediaSource, *list.toTypedArray())
            } else {
                val s = o0_2.s
                mediaSource = o0_2(mediaSource, *list.toTypedArray())
            }
        }
        // Long.MIN_VALUE means no start position, so the source is returned without the h_2
        // wrapper.
        if (startPositionUs == Long.MIN_VALUE) {
            return mediaSource
        }
        // b and c are set before d becomes true; every y1_2.p check runs while d is still false.
        val e = e_2(mediaSource)
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        e.b = startPositionUs
        y1_2.p(!e.d)
        e.c = true
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        y1_2.p(!e.d)
        e.d = true
        return h_2(e)
    }

    /**
     * The flag decides the subtitle path in c and is also passed to both wrapped factories.
     */
    override fun d(b: Boolean) {
        subtitlesEnabled = b
        mediaSourceFactory.f(b)
        hlsFactory.d = b
    }
}
