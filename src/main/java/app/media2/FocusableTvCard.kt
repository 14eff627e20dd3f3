package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class FocusableTvCard(
    val mode: Int,
    val onRemove: Function2<Composer, Int, Unit>,
) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(
        scope: Any?,
        composer: Composer,
        intValue: Int,
    ) {
        when (mode) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                // Skips this body when the change bits show no input changed and the composer
                // allows skipping.
                if ((intValue and 0x11) == 16 && composerImpl.E()) {
                    composerImpl.V()
                } else {
                    val modifier = androidx.compose.foundation.layout.d_2.e(Modifier, 1.0f)
                    val measurePolicy = o1.r_2.d(d3.c_2.Y, false)
                    val keyHash = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materializedModifier = d3.a_2.c(modifier, composer)
                    val nodeFactory = c4.k_2.b
                    composerImpl.f0()
                    // On first insertion the node is created from the factory; otherwise the
                    // existing node is reused.
                    if (composerImpl.S) {
                        composerImpl.k(nodeFactory)
                    } else {
                        composerImpl.p0()
                    }
                    r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                    r2.b_2.F(localMap, composer, c4.k_2.e)
                    val setKeyHash = c4.k_2.g
                    // The key hash is written on insertion or when the stored value differs, so
                    // unchanged recompositions skip the write.
                    if (composerImpl.S || composerImpl.P() != keyHash) {
                        f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    r2.b_2.F(materializedModifier, composer, c4.k_2.d)
                    val contentDescription = StringResources.localized("Remove", composer)
                    val color = Color(4294967295L)
                    val fontSize = kd.wd_2.b(12)
                    val fontWeight = r4.s_2.e0
                    // remembered callback, recreated when onRemove or the label changes
                    composerImpl.b0(-919023554)
                    val onRemoveChanged = composerImpl.f(onRemove)
                    val changed = composerImpl.f("Remove") or onRemoveChanged
                    var content: Any? = composerImpl.P()
                    // The slot holds the sentinel on first composition. The callback is built then
                    // and kept until onRemove or the label changes.
                    if (changed || content == Composer.Empty) {
                        content = RemoveCallback(0, onRemove)
                        composerImpl.m0(content)
                    }
                    // Closes the group opened by b0 above; the two calls pair.
                    composerImpl.p(false)
                    o2.d8_2.b(
                        contentDescription,
                        null,
                        color,
                        fontSize,
                        fontWeight,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        content as Function1<*, *>,
                        null,
                        composer,
                        1597440,
                        0,
                        196522,
                    )
                    // Ends the node started before the factory call.
                    composerImpl.p(true)
                }
            }

            else -> {
                val composerImpl = composer as ComposerImpl
                // Runs the content only when S reports it should; otherwise the group is skipped.
                val default = composerImpl.S(intValue and 1, (intValue and 0x11) != 16)
                if (default) {
                    onRemove.invoke(composerImpl, 0)
                } else {
                    composerImpl.V()
                }
            }
        }
    }
}
