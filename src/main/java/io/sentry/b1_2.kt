package io.sentry

// Reading: told only by SwitchDelegate's q7.l_2 kind: the target it hands a fresh a0.i_2 to.
interface b1_2 {
    fun G(value: a0.i_2)
}
