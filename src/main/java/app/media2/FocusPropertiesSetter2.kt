package app.media2

import i3.n_2
import i3.t_2

class FocusPropertiesSetter2(
    private val nextFocus: t_2,
    private val previousFocus: t_2,
    private val mode: Int,
) : (n_2) -> Unit {
    override fun invoke(scope: n_2) {
        when (mode) {
            0 -> {
                // Mode 0 also passes t_2.c to h and e; other modes call only d and g, with the
                // requesters swapped.
                scope.g(nextFocus)
                scope.h(t_2.c)
                scope.d(previousFocus)
                scope.e(t_2.c)
            }
            else -> {
                scope.d(nextFocus)
                scope.g(previousFocus)
            }
        }
    }
}
