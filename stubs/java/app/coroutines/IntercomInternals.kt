// Stand-in for Intercom SDK internals that R8 moved under app.coroutines (the SDK is not served):
// the singletons and values ThemeDefaultsSupplier's kinds 13-16, 25, 27 and 28 supply, and the
// composables LambdaDispatcher (app/ui/compose) kinds 27 and 28 restart. Nothing reads their members.
package app.coroutines

class n2_2 private constructor() {
    /** LambdaDispatcher kind 27 restarts it; draws nothing. */
    @androidx.compose.runtime.Composable
    fun a(content: yj.b_2) {}

    companion object {
        @JvmField val a = n2_2()
    }
}

class r2_2 private constructor() {
    /** LambdaDispatcher kind 28 restarts it; draws nothing. */
    @androidx.compose.runtime.Composable
    fun a(content: r6_2) {}

    companion object {
        @JvmField val a = r2_2()
    }
}

class s2_2 private constructor() {
    companion object {
        @JvmField val a = s2_2()
    }
}

class x4_2 private constructor() {
    companion object {
        @JvmField val a = x4_2()
    }
}

class x5_2

class r6_2

class i6_2

/** Twelve packed values and a mask, as kind 16 passes them. */
class y0_2 private constructor(val values: LongArray, val mask: Int) {
    companion object {
        @JvmStatic
        fun f(
            v0: Long, v1: Long, v2: Long, v3: Long, v4: Long, v5: Long,
            v6: Long, v7: Long, v8: Long, v9: Long, v10: Long, v11: Long, mask: Int,
        ): y0_2 = y0_2(longArrayOf(v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11), mask)
    }
}
