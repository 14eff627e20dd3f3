package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import java.text.SimpleDateFormat
import java.util.Date

internal class WeatherCardContent(
    private val dateFormat: SimpleDateFormat,
    private val item: ChannelProgramme,
    private val showNow: Boolean,
    private val timeFormat: SimpleDateFormat,
    private val showHint: Boolean,
    private val width: Double,
) : (o1.u_2, r2.n_2, Int) -> Unit {
    override fun invoke(scope: o1.u_2, composer: r2.n_2, changed: Int) {
        // Nothing changed and the composer may skip: jump to the end of the group
        if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
            composer.V()
        } else {
            val modifier = d3.p_2.U
            val fillWidth = androidx.compose.foundation.layout.d_2.g(modifier, 1.0f)
            // 20 is used both as the card's first padding value and as the gap between the date
            // column and the details.
            val cardPadding = 20f
            val cardModifier = androidx.compose.foundation.layout.a_2.n(cardPadding, 16f, fillWidth)
            val rowAlignment = d3.c_2.d0
            val rowArrangement = o1.m_2.g(cardPadding)
            val category = item.category
            val startsAtMs = item.startsAtMs
            val rowPolicy = o1.o1_2.a(rowArrangement, rowAlignment, composer, 54)
            val impl = composer as r2.r_2
            val rowKeyHash = impl.T.hashCode()
            val rowLocals = impl.l()
            val rowModifier = d3.a_2.c(cardModifier, composer)
            val createNode = c4.k_2.b
            // Each nested layout below repeats this setup in the same order. Each is matched by a
            // later impl.p(true) or by the closing call at the end, and the pairs must stay
            // nested.
            impl.f0()
            if (impl.S) {
                impl.k(createNode)
            } else {
                impl.p0()
            }
            val setMeasurePolicy = c4.k_2.f
            r2.b_2.F(rowPolicy, composer, setMeasurePolicy)
            val setLocals = c4.k_2.e
            r2.b_2.F(rowLocals, composer, setLocals)
            val setKeyHash = c4.k_2.g
            if (impl.S || impl.P() != rowKeyHash) {
                f.e_2.q(rowKeyHash, impl, rowKeyHash, setKeyHash)
            }
            val setModifier = c4.k_2.d
            r2.b_2.F(rowModifier, composer, setModifier)

            val dateColumnModifier = androidx.compose.foundation.layout.d_2.u(modifier, 150f)
            val dateArrangement = o1.m_2.g(5f)
            val columnAlignment = d3.c_2.g0
            val dateColumnPolicy = o1.w.a(dateArrangement, columnAlignment, composer, 6)
            val dateKeyHash = impl.T.hashCode()
            val dateLocals = impl.l()
            val dateModifier = d3.a_2.c(dateColumnModifier, composer)
            impl.f0()
            if (impl.S) {
                impl.k(createNode)
            } else {
                impl.p0()
            }
            r2.b_2.F(dateColumnPolicy, composer, setMeasurePolicy)
            r2.b_2.F(dateLocals, composer, setLocals)
            if (impl.S || impl.P() != dateKeyHash) {
                f.e_2.q(dateKeyHash, impl, dateKeyHash, setKeyHash)
            }
            r2.b_2.F(dateModifier, composer, setModifier)
            val dateText = dateFormat.format(Date(startsAtMs))
            // When showNow holds the date uses a fixed colour. Otherwise SyncUtils.isDarkTheme
            // picks one of two values.
            val dateColor = if (showNow) k3.r_2.e else k3.l0_2.d(if (SyncUtils.isDarkTheme) 4288389288L else 4283783263L)
            val dateSize = kd.wd_2.b(12)
            // This weight is shared. The date lines use it first, and the title may change it only
            // afterwards, so the change must stay below both date calls.
            var fontWeight = r4.s_2.d0
            ea.j0_2.a(dateText, null, dateColor, dateSize, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                composer, 199680, 0, 131026)
            // Start and end are joined by an en dash. If timeFormat yields 10:00 and 11:30, the
            // text reads "10:00 – 11:30".
            ea.j0_2.a(
                timeFormat.format(Date(startsAtMs)) + " \u2013 " + timeFormat.format(Date(item.endsAtMs)),
                null, SyncUtils.getTextColor(), kd.wd_2.b(15), fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                null, composer, 199680, 0, 131026,
            )
            impl.p(true)

            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            // The details column takes the row width left after the fixed 150 date column and the
            // 20 gap.
            val detailsModifier = LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f)
            // 7 also sets the corner radius of the category chip below.
            val detailSpacing = 7f
            val detailsPolicy = o1.w.a(o1.m_2.g(detailSpacing), columnAlignment, composer, 6)
            val detailsKeyHash = impl.T.hashCode()
            val detailsLocals = impl.l()
            val detailsNodeModifier = d3.a_2.c(detailsModifier, composer)
            impl.f0()
            if (impl.S) {
                impl.k(createNode)
            } else {
                impl.p0()
            }
            r2.b_2.F(detailsPolicy, composer, setMeasurePolicy)
            r2.b_2.F(detailsLocals, composer, setLocals)
            if (impl.S || impl.P() != detailsKeyHash) {
                f.e_2.q(detailsKeyHash, impl, detailsKeyHash, setKeyHash)
            }
            r2.b_2.F(detailsNodeModifier, composer, setModifier)

            val titleAlignment = d3.c_2.e0
            val titleRowPolicy = o1.o1_2.a(o1.m_2.g(10f), titleAlignment, composer, 54)
            val titleKeyHash = impl.T.hashCode()
            val titleLocals = impl.l()
            val titleRowModifier = d3.a_2.c(modifier, composer)
            impl.f0()
            if (impl.S) {
                impl.k(createNode)
            } else {
                impl.p0()
            }
            r2.b_2.F(titleRowPolicy, composer, setMeasurePolicy)
            r2.b_2.F(titleLocals, composer, setLocals)
            if (impl.S || impl.P() != titleKeyHash) {
                f.e_2.q(titleKeyHash, impl, titleKeyHash, setKeyHash)
            }
            r2.b_2.F(titleRowModifier, composer, setModifier)
            val title = item.title
            val titleColor = SyncUtils.getTextColor()
            val titleSize = kd.wd_2.b(18)
            if (showNow) {
                fontWeight = r4.s_2.e0
            }
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            ea.j0_2.a(title, LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f),
                titleColor, titleSize, fontWeight, null, 0L, null, 0L, 2, false, 2, 0, null, null, composer, 3072, 3120,
                120784)
            // This b0 is matched by the impl.p(false) after the branch, and both run whether or
            // not showNow holds. The same pairing applies to each later b0 with its own constant.
            impl.b0(-1164958248)
            if (showNow) {
                val nowText = StringResources.localized("NOW", composer)
                val white = k3.r_2.e
                val nowSize = kd.wd_2.b(10)
                val nowWeight = r4.s_2.e0
                ea.j0_2.a(
                    nowText,
                    androidx.compose.foundation.layout.a_2.n(
                        9f, 4f,
                        androidx.compose.foundation.a_2.b(modifier, k3.r_2.c(0.24f, white), x1.g_2.b(6f)),
                    ),
                    white, nowSize, nowWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0,
                    131024,
                )
            }
            impl.p(false)
            impl.b0(-1164933979)
            if (!dj.p_2.I(category)) {
                val categoryColor = SyncUtils.getBorderColor()
                val categorySize = kd.wd_2.b(11)
                val categoryWeight = r4.s_2.c0
                ea.j0_2.a(
                    category,
                    androidx.compose.foundation.layout.a_2.n(
                        9f, 4f,
                        androidx.compose.foundation.a_2.b(modifier, k3.r_2.c(0.07f, k3.r_2.e), x1.g_2.b(detailSpacing)),
                    ),
                    categoryColor, categorySize, categoryWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 199680, 0, 131024,
                )
            }
            impl.p(false)
            // Closes the title row. The description and the bar that follow belong to the details
            // column.
            impl.p(true)

            // With showHint the raw description is used unless dj.p_2.I rejects it. Otherwise
            // BillingUtils.previewText supplies the text. A null result skips the text entirely.
            val description = if (showHint) item.description.takeIf { !dj.p_2.I(it) } else BillingUtils.previewText(
                item.description,
            )
            impl.b0(757816655)
            if (description != null) {
                ea.j0_2.a(description, null, SyncUtils.getBorderColor(), kd.wd_2.b(14), null, null, 0L, null, 0L, 2,
                    false, if (showHint) 8 else 2, 0, null, null, composer, 3072, 48, 120818)
            }
            impl.p(false)
            impl.b0(757834481)
            // The bar is drawn only for the programme marked now.
            if (showNow) {
                val barWidth = androidx.compose.foundation.layout.d_2.g(modifier, 1.0f)
                val barHeight = 4f
                val barTrack = androidx.compose.foundation.layout.d_2.i(barWidth, barHeight)
                val trackColor = SyncUtils.mutedColor()
                val barCorner = 2f
                val trackModifier = androidx.compose.foundation.a_2.b(barTrack, trackColor, x1.g_2.b(barCorner))
                val boxPolicy = o1.r_2.d(d3.c_2.U, false)
                val boxKeyHash = impl.T.hashCode()
                val boxLocals = impl.l()
                val boxModifier = d3.a_2.c(trackModifier, composer)
                impl.f0()
                if (impl.S) {
                    impl.k(createNode)
                } else {
                    impl.p0()
                }
                r2.b_2.F(boxPolicy, composer, setMeasurePolicy)
                r2.b_2.F(boxLocals, composer, setLocals)
                if (impl.S || impl.P() != boxKeyHash) {
                    f.e_2.q(boxKeyHash, impl, boxKeyHash, setKeyHash)
                }
                r2.b_2.F(boxModifier, composer, setModifier)
                // The track passes 1.0 in this argument and the bar passes width. A width of 0.25
                // therefore draws a quarter of the track.
                o1.r_2.a(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.i(
                            androidx.compose.foundation.layout.d_2.g(modifier, width.toFloat()),
                            barHeight,
                        ),
                        k3.r_2.e,
                        x1.g_2.b(barCorner),
                    ),
                    composer,
                    0,
                )
                impl.p(true)
            }
            // Closes, in order, the b0 opened before the progress bar and the two nodes still
            // open: the details column and the outer row.
            kotlin.jvm.internal.k_2.t(impl, false, true, true)
        }
    }
}
