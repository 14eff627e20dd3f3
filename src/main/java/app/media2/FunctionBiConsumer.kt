package app.media2

import java.util.function.BiConsumer

class FunctionBiConsumer(
    private val function: (Any?, Any?) -> Any?,
    // Distinguishes call sites only; every kind forwards the same way.
    private val kind: Int
) : BiConsumer<Any?, Any?> {

    override fun accept(first: Any?, second: Any?) {
        // The function's result is dropped, as BiConsumer returns nothing.
        function(first, second)
    }
}
