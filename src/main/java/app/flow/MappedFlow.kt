package app.flow

import androidx.compose.ui.unit.Constraints
import coil.compose.AsyncImagePainter
import coil.size.Dimension
import coil.size.Size
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * The size flows of coil-compose's size resolvers (their `mapNotNull`): [kind] 1 maps a painter's
 * draw size (a Compose Size), kind 2 layout constraints, to coil's Size; an unknown or empty one
 * is dropped.
 */
class MappedFlow(private val source: Flow<*>, private val kind: Int) : Flow<Size> {
    override suspend fun collect(collector: FlowCollector<Size>) {
        source.collect { value ->
            val size = if (kind == 1) {
                toSizeOrNull.invoke(null, (value as androidx.compose.ui.geometry.Size).packedValue) as Size?
            } else {
                // ImageLayoutNode (Java) publishes the packed constraints in their Java form.
                val constraints = if (value is app.ui.image.Constraints) Constraints(value.value) else value as Constraints
                if (constraints.isZero) null else Size(
                    if (constraints.hasBoundedWidth) Dimension(constraints.maxWidth) else Dimension.Undefined,
                    if (constraints.hasBoundedHeight) Dimension(constraints.maxHeight) else Dimension.Undefined,
                )
            }
            if (size != null) collector.emit(size)
        }
    }

    companion object {
        /** coil-compose's own draw size to coil Size mapping (internal there). */
        private val toSizeOrNull by lazy {
            Class.forName("coil.compose.UtilsKt").getDeclaredMethod("toSizeOrNull-BRTryo0", Long::class.javaPrimitiveType)
                .apply { isAccessible = true }
        }

        /** The painter's draw size, private in coil-compose, read as the library's resolver reads it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun drawSize(painter: AsyncImagePainter): StateFlow<androidx.compose.ui.geometry.Size> =
            AsyncImagePainter::class.java.getDeclaredField("drawSize")
                .apply { isAccessible = true }.get(painter) as StateFlow<androidx.compose.ui.geometry.Size>
    }
}
