package app.media2

import android.graphics.Bitmap
import io.garronor.ray.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList

object IconRenderer2 {

    fun showActivationScreen(code: String, caption: String?, composer: r2.n_2, changed: Int) {
        val cmp = composer as r2.r_2
        cmp.d0(-1299196650)
        // Each parameter gets two bits: code uses 4 if changed and 2 if not, caption uses 32 and
        // 16.
        val dirty = (if (cmp.f(code)) 4 else 2) or changed or (if (cmp.f(caption)) 32 else 16)
        // Equals 18 only when both code and caption report unchanged (2 + 16) and bit 0 of changed
        // is clear.
        if ((dirty and 0x13) == 18 && cmp.E()) {
            cmp.V()
        } else {
            cmp.b0(1211890878)
            if (dj.p_2.I(code)) {
                // Shifts caption's bits (16/32) down into the first-parameter slot (2/4). For
                // example, 32 shr 3 = 4.
                SignInStatus(caption, cmp, dirty shr 3 and 0xe)
                cmp.p(false)
                val earlyScope = cmp.u()
                if (earlyScope != null) {
                    // The early return skips the registration at the end of the method, so the
                    // restart scope is set here too.
                    earlyScope.d = ActivationRestartLambda(code, caption, changed, 3)
                }
                return
            }
            cmp.p(false)
            cmp.b0(1211893803)
            val codeChanged = (dirty and 0xe) == 4
            var remembered = cmp.P()
            // The QR bitmap is rebuilt only when code's bit says it changed or nothing is stored
            // yet. Otherwise the stored bitmap, possibly null, is reused.
            if (codeChanged || remembered === r2.m_2.a) {
                val activationUrl = "https://tv-activation.example/activate?code=$code&device=tv"
                // QR modules are drawn white on a transparent background; any failure yields no bitmap.
                remembered = runCatching {
                    val matrix = ka.v_2.b(activationUrl, 640, 640, ii.z_2.d(hi.k_2(xf.a_2.ERROR_CORRECTION, bg.a_2.H)))
                    val qrBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888)
                    for (x in 0 until 640) {
                        for (y in 0 until 640) {
                            // Fills 640 × 640 = 409,600 pixels one by one. A value of -1 is
                            // 0xFFFFFFFF in ARGB.
                            qrBitmap.setPixel(x, y, if (matrix.a(x, y)) -1 else 0)
                        }
                    }
                    qrBitmap
                }.getOrNull()
                cmp.m0(remembered)
            }
            val bitmap = remembered as Bitmap?
            cmp.p(false)
            cmp.b0(1211896956)
            val base = d3.p_2.U
            if (caption != null) {
                ea.j0_2.a(
                    Localization.translate(caption, cmp),
                    androidx.compose.foundation.layout.d_2.u(androidx.compose.foundation.layout.a_2.j(28f, 190f, base), 438f),
                    k3.r_2.e, kd.wd_2.b(13), null, null, 0L, y4.k_2(3), 0L, 0, false, 0, 0, null, null, cmp, 3504, 0, 130544
                )
            }
            cmp.p(false)
            val frame = androidx.compose.foundation.layout.d_2.q(androidx.compose.foundation.layout.a_2.j(142f, 246f, base), 210f)
            val framePolicy = o1.r_2.d(d3.c_2.Y, false)
            val frameKey = cmp.T.hashCode()
            val frameLocals = cmp.l()
            val frameModifier = d3.a_2.c(frame, cmp)
            val constructNode = c4.k_2.b
            cmp.f0()
            if (cmp.S) {
                cmp.k(constructNode)
            } else {
                cmp.p0()
            }
            r2.b_2.F(framePolicy, cmp, c4.k_2.f)
            r2.b_2.F(frameLocals, cmp, c4.k_2.e)
            val setKey = c4.k_2.g
            if (cmp.S || cmp.P() != frameKey) {
                f.e_2.q(frameKey, cmp, frameKey, setKey)
            }
            r2.b_2.F(frameModifier, cmp, c4.k_2.d)
            cmp.b0(285519939)
            if (bitmap != null) {
                kd.qd_2.b(k3.f_2(bitmap), "Sign-in QR code", androidx.compose.foundation.layout.d_2.e(base, 1.0f), cmp, 432, 248)
            }
            cmp.p(false)
            o1.r_2.a(
                androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.q(base, 59.5f), k3.r_2.e, x1.g_2.a),
                cmp, 0
            )
            kd.qd_2.a(
                kd.vd_2.b(R.drawable.ray_qr_badge, cmp, 0), null,
                androidx.compose.foundation.layout.d_2.q(base, 42.5f), null, null, 0.0f, null, cmp, 432, 120
            )
            cmp.p(true)
            // The four boxes sit at x 128 or 304 and y 232 or 408. Their sign pairs cover all four
            // combinations of ±1.
            val left = 128f
            val top = 232f
            drawPlaceholderBox(1.0f, 1.0f, androidx.compose.foundation.layout.a_2.j(left, top, base), cmp, 438)
            val right = 304f
            drawPlaceholderBox(-1.0f, 1.0f, androidx.compose.foundation.layout.a_2.j(right, top, base), cmp, 432)
            val bottom = 408f
            drawPlaceholderBox(1.0f, -1.0f, androidx.compose.foundation.layout.a_2.j(left, bottom, base), cmp, 390)
            drawPlaceholderBox(-1.0f, -1.0f, androidx.compose.foundation.layout.a_2.j(right, bottom, base), cmp, 384)
        }
        val scope = cmp.u()
        if (scope != null) {
            scope.d = ActivationRestartLambda(code, caption, changed, 4)
        }
    }

    suspend fun filterOutSeries(session: SessionInfo2, request: RequestInfo, loader: androidx.lifecycle.n0_2): SessionInfo2 {
        // The loader receives every channel, including series, before the filter runs.
        val management: Management = loader.invoke(session.channels)
        // Drops channels whose type matches "series". nextCursor is carried over unchanged.
        val list = session.channels.filter { !dj.w.i(it.type, "series", true) }
        val updated = request.copy(management = management)
        val channels: List<ChannelItem> = gj.f1_2.x(gj.k0_2.a, ab.b0_2(updated, ii.u_2.U, list, null, 6))
        return SessionInfo2(channels, session.nextCursor)
    }

    fun showPlaybackOverlay(
        label: String,
        selected: Boolean,
        modifier: d3.s_2,
        onClick: vi.a_2,
        value: Long,
        onToggle: vi.a_2,
        composer: r2.n_2,
        changed: Int
    ) {
        val cmp = composer as r2.r_2
        cmp.d0(1202548749)
        val dirty = changed or (if (cmp.f(label)) 4 else 2) or (if (cmp.g(selected)) 32 else 16) or
            (if (cmp.f(modifier)) 256 else 128) or (if (cmp.e(value)) 16384 else 8192) or
            (if (cmp.h(onToggle)) 131072 else 65536)
        // 0x12493 takes the low bit of each two-bit field. Equality with 74898 means every tracked
        // parameter reported unchanged and bit 0 of changed is clear.
        if ((0x12493 and dirty) == 74898 && cmp.E()) {
            cmp.V()
        } else {
            val color = k3.r_2.l
            cmp.b0(-999533228)
            val toggleBits = 0x70000 and dirty
            val toggleChanged = toggleBits == 131072
            var clickBlock = cmp.P()
            val empty = r2.m_2.a
            if (toggleChanged || clickBlock === empty) {
                clickBlock = CallbackPairLambda(onClick, onToggle, 2)
                cmp.m0(clickBlock)
            }
            val combinedClick = clickBlock as vi.a_2
            cmp.p(false)
            cmp.b0(-999524313)
            // The toggle handler is rebuilt when either onToggle or selected changes, because both
            // are captured in it.
            val keysChanged = (toggleBits == 131072) || ((dirty and 0x70) == 32)
            var toggleBlock = cmp.P()
            if (keysChanged || toggleBlock === empty) {
                toggleBlock = ToggleCallbackLambda(selected, onToggle, 4)
                cmp.m0(toggleBlock)
            }
            val toggleHandler = toggleBlock as vi.c_2
            cmp.p(false)
            val content = z2.d_2.e(-446057179, PlaybackOverlayContent(label, selected, value), cmp)
            ChipComponents.chip(
                combinedClick, null, modifier, false, k3.l0_2.a, color, color, 1.0f, color, null, toggleHandler, content,
                cmp, dirty and 0x380 or 0x6db6000, 48, 522
            )
        }
        val scope = cmp.u()
        if (scope != null) {
            scope.d = PlaybackOverlayRestart(label, selected, modifier, onClick, value, onToggle, changed)
        }
    }

    @Throws(IOException::class)
    fun readPlaylistBytes(stream: InputStream, maxBytes: Int): PlaylistDocumentPrefix {
        // Accepts 1 through 5,000,000 inclusive. Zero, negative or larger limits throw before any
        // byte is read.
        if (!(1 <= maxBytes && 5000000 >= maxBytes)) throw IllegalArgumentException("Failed requirement.")
        val outputStream = ByteArrayOutputStream(minOf(maxBytes, 8192))
        val buffer = ByteArray(8192)
        // Reads at most one byte past the limit to detect an oversized stream.
        while (outputStream.size() <= maxBytes) {
            // Asks for one byte more than the room left, so a stream longer than maxBytes is
            // caught without reading further. For example, with maxBytes 10 and nothing read yet,
            // the request is min(8192, 11) = 11.
            val read = stream.read(buffer, 0, minOf(8192, maxBytes - outputStream.size() + 1))
            if (read < 0) {
                // End of stream within the limit returns every byte read with the flag set to
                // true.
                return PlaylistDocumentPrefix(outputStream.toByteArray(), true)
            }
            // InputStream.read with a positive length returns at least one byte or -1, so 0 is
            // treated as a failed read rather than retried forever.
            if (read == 0) {
                throw IOException("The selected playlist could not be read. Choose it again.")
            }
            outputStream.write(buffer, 0, read)
        }
        // Reached only when the buffer holds exactly maxBytes + 1 bytes. The flag is false and the
        // extra byte stays in the array.
        return PlaylistDocumentPrefix(outputStream.toByteArray(), false)
    }

    fun showHeroSection(composer: r2.n_2, changed: Int) {
        val cmp = composer as r2.r_2
        cmp.d0(1136577157)
        if ((changed and 3) == 2 && cmp.E()) {
            cmp.V()
        } else {
            val greetings: Iterable<String> = ii.n_2.h(
                arrayOf("Hello", "مرحبا", "Ciao", "Hola", "你好", "Labas", "Cześć", "Merhaba", "Aloha", "Bonjour", "Olá", "Bok")
            )
            // Each bubble: center x, center y, height, font size, horizontal padding, tier, text alpha.
            val bubbles: List<FloatArray> = ii.n_2.h(
                arrayOf(
                    floatArrayOf(336.46f, 184.53f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(114.02f, 184.53f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(114.02f, 355.47f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(336.47f, 355.47f, 37.5f, 16.5f, 26.4f, 1.0f, 0.6f),
                    floatArrayOf(224.97f, 138.22f, 37.5f, 16.5f, 26.4f, 2.0f, 0.4f),
                    floatArrayOf(224.97f, 401.78f, 37.5f, 16.5f, 26.4f, 2.0f, 0.4f),
                    floatArrayOf(130.58f, 95.21f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(328.18f, 95.21f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(116.78f, 444.79f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(331.5f, 444.79f, 30.9f, 13.2f, 22.0f, 3.0f, 0.25f),
                    floatArrayOf(224.97f, 58.27f, 25.4f, 11.0f, 17.6f, 4.0f, 0.15f),
                    floatArrayOf(224.97f, 481.73f, 25.4f, 11.0f, 17.6f, 4.0f, 0.15f)
                )
            )
            val base = d3.p_2.U
            val rootModifier = kd.gc.c(
                androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.layout.d_2.u(base, 448.5f), 1.0f),
                    k3.l0_2.d(4278387459L), k3.l0_2.a
                )
            )
            val rootPolicy = o1.r_2.d(d3.c_2.U, false)
            val rootKey = cmp.T.hashCode()
            val rootLocals = cmp.l()
            val rootMaterialized = d3.a_2.c(rootModifier, cmp)
            val constructNode = c4.k_2.b
            cmp.f0()
            if (cmp.S) {
                cmp.k(constructNode)
            } else {
                cmp.p0()
            }
            r2.b_2.F(rootPolicy, cmp, c4.k_2.f)
            r2.b_2.F(rootLocals, cmp, c4.k_2.e)
            val setRootKey = c4.k_2.g
            if (cmp.S || cmp.P() != rootKey) {
                f.e_2.q(rootKey, cmp, rootKey, setRootKey)
            }
            r2.b_2.F(rootMaterialized, cmp, c4.k_2.d)
            val glowModifier = androidx.compose.foundation.layout.a_2.j(
                -142f, -96f, androidx.compose.foundation.layout.d_2.q(base, 733f)
            )
            val colorStops = arrayOf(
                hi.k_2(0.0f, k3.r_2(k3.l0_2.c(1493412340))),
                hi.k_2(0.5f, k3.r_2(k3.l0_2.c(1073981940))),
                hi.k_2(1.0f, k3.r_2(k3.l0_2.c(240116)))
            )
            // Splits the three offset/color pairs into parallel color and stop lists, kept in the
            // same order.
            val colors = ArrayList<k3.r_2>(3)
            for (index in 0 until 3) {
                colors.add(k3.r_2(colorStops[index].V.a))
            }
            val stops = ArrayList<Float>(3)
            for (index in 0 until 3) {
                stops.add(colorStops[index].U.toFloat())
            }
            o1.r_2.a(
                androidx.compose.foundation.a_2.a(
                    glowModifier, k3.j0_2(colors, stops, 9205357640488583168L, Float.POSITIVE_INFINITY), x1.g_2.a, 4
                ),
                cmp, 0
            )
            val canvasModifier = androidx.compose.foundation.layout.d_2.e(base, 1.0f)
            cmp.b0(-1426860641)
            var drawBlock = cmp.P()
            // The draw callback has no keys, so it is created once and reused on every
            // recomposition.
            if (drawBlock === r2.m_2.a) {
                drawBlock = DrawCallbackLambda(9)
                cmp.m0(drawBlock)
            }
            val onDraw = drawBlock as vi.c_2
            cmp.p(false)
            kd.md.a(canvasModifier, onDraw, cmp, 54)
            kd.qd_2.a(
                kd.vd_2.b(R.drawable.ray_hero_logo, cmp, 0), null,
                androidx.compose.foundation.layout.a_2.j(160.45f, 204.05f, androidx.compose.foundation.layout.d_2.q(base, 127.5f)),
                null, null, 0.0f, null, cmp, 432, 120
            )
            cmp.b0(-1426838315)
            var index = 0
            for (greeting in greetings) {
                val next = index + 1
                // Greetings and bubbles are paired by index. Any greeting past the last bubble is
                // skipped, and with 12 of each all are shown.
                if (index < bubbles.size) {
                    val spec = bubbles[index]
                    val tier = spec[5]
                    val background = if (tier == 1.0f) k3.l0_2.d(4280098334L)
                        else if (tier == 2.0f) k3.l0_2.d(4279900955L)
                        else if (tier == 3.0f) k3.l0_2.d(4279637526L) else k3.l0_2.d(4279505940L)
                    // Outer boxes are 200 wide and spec[2] high, so this turns the center into a
                    // top-left corner. For the first bubble: 336.46 - 100 = 236.46 and 184.53 -
                    // 37.5 / 2 = 165.78.
                    val position = androidx.compose.foundation.layout.a_2.j(spec[0] - 100.0f, spec[1] - spec[2] / 2.0f, base)
                    val outerModifier = androidx.compose.foundation.layout.d_2.r(200f, spec[2], position)
                    val center = d3.c_2.Y
                    val outerPolicy = o1.r_2.d(center, false)
                    val outerKey = cmp.T.hashCode()
                    val outerLocals = cmp.l()
                    val outerMaterialized = d3.a_2.c(outerModifier, cmp)
                    val construct = c4.k_2.b
                    cmp.f0()
                    if (cmp.S) {
                        cmp.k(construct)
                    } else {
                        cmp.p0()
                    }
                    val setMeasurePolicy = c4.k_2.f
                    r2.b_2.F(outerPolicy, cmp, setMeasurePolicy)
                    val setLocals = c4.k_2.e
                    r2.b_2.F(outerLocals, cmp, setLocals)
                    val setKey = c4.k_2.g
                    if (cmp.S || cmp.P() != outerKey) {
                        f.e_2.q(outerKey, cmp, outerKey, setKey)
                    }
                    val setModifier = c4.k_2.d
                    r2.b_2.F(outerMaterialized, cmp, setModifier)
                    val pillModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.i(base, spec[2]), background, x1.g_2.a(50)
                    )
                    val paddedModifier = androidx.compose.foundation.layout.a_2.o(spec[4], 0.0f, 2, pillModifier)
                    val innerPolicy = o1.r_2.d(center, false)
                    val innerKey = cmp.T.hashCode()
                    val innerLocals = cmp.l()
                    val innerMaterialized = d3.a_2.c(paddedModifier, cmp)
                    cmp.f0()
                    if (cmp.S) {
                        cmp.k(construct)
                    } else {
                        cmp.p0()
                    }
                    r2.b_2.F(innerPolicy, cmp, setMeasurePolicy)
                    r2.b_2.F(innerLocals, cmp, setLocals)
                    if (cmp.S || cmp.P() != innerKey) {
                        f.e_2.q(innerKey, cmp, innerKey, setKey)
                    }
                    r2.b_2.F(innerMaterialized, cmp, setModifier)
                    val fontSize = kd.wd_2.c(spec[3], 4294967296L)
                    val weight = r4.s_2.d0
                    val white = k3.r_2.e
                    ea.j0_2.a(
                        greeting, null, k3.r_2.c(spec[6], white), fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0,
                        null, null, cmp, 196608, 0, 131026
                    )
                    // The two closes end the inner and outer boxes opened for this bubble. Both
                    // must stay inside the index check.
                    cmp.p(true)
                    cmp.p(true)
                }
                index = next
            }
            cmp.p(false)
            cmp.p(true)
        }
        val scope = cmp.u()
        if (scope != null) {
            // The restart scope receives the original changed flags, not any derived ones.
            scope.d = a3.h_2(changed, 12)
        }
    }

    fun parseThreadCount(text: String): Int? {
        val lines = dj.p_2.M(text)
        val iterator = lines.a.iterator()
        var match: String?
        do {
            // If no line matches, match ends null and the method returns null.
            if (!iterator.hasNext()) {
                match = null
                break
            }
            match = lines.b.invoke(iterator.next()) as String
        } while (!dj.w.q(match, "Threads:", false))
        val threadsLine = match ?: return null
        val value = dj.p_2.l0(dj.p_2.c0(':', threadsLine, threadsLine)).toString()
        // A value that does not parse as a number gives null.
        val count = dj.w.t(value) ?: return null
        // Only counts from 1 through 1,000,000 are returned. Zero, negative or larger values give
        // null.
        return if (1 <= count && count < 1000001) count else null
    }
}
