/*
 * Each function runs inside the caller's coroutine and writes Compose state. Cancelling that
 * coroutine ends a loop at its delay. The counting loops differ only in when they reset the
 * counter and when they check the flag.
 */
package app.media2

import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState

/** Loops that tick a counter once per second while a flag is set, or copy a flag after a short wait. */
suspend fun pollVariant0(running: MutableState<Boolean>, counter: MutableState<Int>) {
    // When the flag is off, the counter keeps its old value. pollVariant1 and pollVariant2 reset
    // it before this check.
    if (!running.value) return
    counter.value = 0
    while (running.value) {
        delay(1_000)
        // The tick lands after the wait even if the flag cleared during it. So clearing the flag
        // 2.5 s in leaves the counter at 3.
        counter.value = counter.value + 1
    }
}

suspend fun pollVariant1(counter: MutableState<Long>, running: MutableState<Boolean>) {
    counter.value = 0L
    if (!running.value) return
    while (true) {
        delay(1_000L)
        counter.value = counter.value + 1L
        if (!running.value) break
    }
}

suspend fun pollVariant2(counter: MutableState<Long>, running: MutableState<Boolean>) {
    // value unused
    ListDefaults.items
    counter.value = 0L
    ListDefaults.items
    if (!running.value) return
    while (true) {
        delay(1_000L)
        ListDefaults.items
        counter.value = counter.value + 1L
        ListDefaults.items
        if (!running.value) break
    }
}

suspend fun pollVariant3(flag: MutableState<Boolean>, target: MutableState<Boolean>) {
    // value unused
    GsonDefaults.instance
    if (flag.value) delay(800)
    GsonDefaults.instance
    // The flag is read after the wait, so a change made during the 800 ms is what gets copied.
    val v = flag.value
    target.value = v
}

suspend fun pollVariant4(running: MutableState<Boolean>, counter: MutableState<Int>) {
    // This variant never resets the counter and keeps counting from its current value.
    while (running.value) {
        delay(1_000)
        counter.value = counter.value + 1
    }
}
