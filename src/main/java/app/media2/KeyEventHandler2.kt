package app.media2

import android.view.KeyEvent

// Key handler shared by several key callbacks: [kind] picks the key and the event
// type that run [action]; the result tells whether the event was consumed.
class KeyEventHandler2(
    val action: (() -> Unit)?,
    val kind: Int,
) : (u3.b_2) -> Boolean {
    /**
     * Each branch returns true only when the event is consumed. Kinds 3 and else also require a
     * non-null action, so a null action leaves the event unconsumed. The other kinds throw on a
     * match when action is null.
     */
    override fun invoke(p1: u3.b_2): Boolean {
        val event: KeyEvent = p1.a
        return when (kind) {
            0 -> u3.c_2.d(event) == 2 &&
                    u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.g).also { hit -> if (hit) action!!.invoke() }
            1 -> u3.c_2.d(event) == 2 &&
                    u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.e).also { hit -> if (hit) action!!.invoke() }
            2 -> u3.c_2.d(event) == 2 &&
                    u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.e).also { hit -> if (hit) action!!.invoke() }
            3 -> (u3.c_2.d(event) == 2 &&
                    u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.g) &&
                    action != null).also { hit -> if (hit) action?.invoke() }
            4 -> u3.c_2.d(event) == 2 &&
                    u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.g).also { hit -> if (hit) action!!.invoke() }
            // Kind 5 consumes any matching key whatever d returns, but runs action only when d
            // returns 1.
            5 -> u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.m).also { hit ->
                    if (hit && u3.c_2.d(event) == 1) action!!.invoke()
                }
            else -> (u3.c_2.d(event) == 2 &&
                    u3.a_2.a(kd.va_2.a(event.keyCode), u3.a_2.g) &&
                    action != null).also { hit -> if (hit) action?.invoke() }
        }
    }
}
