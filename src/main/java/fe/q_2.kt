package fe

/**
 * An R8-merged holder of six values under the letters its users set (a reading: no file holds it).
 * SwitchingTask fills it as an event builder (U, W, X, Y); MultiCaseLambda kind 6 takes [V] as its
 * lock and [Z] as the entry in flight, cleared when that entry completes.
 */
@Suppress("ClassName", "PropertyName")
class q_2 {
    @JvmField var U: Any? = null
    @JvmField var V: Any = Any()
    @JvmField var W: Any? = null
    @JvmField var X: Any? = null
    @JvmField var Y: Any? = null
    @JvmField var Z: Any? = null
}
