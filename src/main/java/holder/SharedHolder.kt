package holder

/**
 * Three values handed between the steps of a computation (HandoffCrypto's Edwards point: its X, Y
 * and Z coordinates). [size] is the caller's tag for what it holds.
 */
class SharedHolder(val size: Int) {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
}
