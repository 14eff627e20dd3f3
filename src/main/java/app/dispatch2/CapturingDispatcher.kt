package app.dispatch2

/**
 * Single-argument lambdas that pair their argument with a captured value (MappingLambda's
 * sequences): kind 14 pairs a source's entry with its source, kind 15 a codec's MIME type with
 * its codec (MappingLambda's last body reads that pair back as codec and type).
 */
class CapturingDispatcher(@Suppress("unused") private val kind: Int, private val captured: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = Pair(captured, value)
}
