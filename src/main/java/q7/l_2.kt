package q7

// Reading: told only by SwitchDelegate's override: a callback handed one a0.i_2.
interface l_2 {
    fun p(value: a0.i_2)
}
