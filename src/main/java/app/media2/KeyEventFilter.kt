package app.media2

class KeyEventFilter(val onKeyPressed: (Boolean) -> Unit, val enabled: Boolean) : (u3.b_2) -> Boolean {
    override fun invoke(event: u3.b_2): Boolean {
        val nativeEvent = event.a
        if (!enabled) return false
        val key = kd.va_2.a(nativeEvent.keyCode)
        // All four transport keys are consumed, even when no callback fires.
        val transport = u3.a_2.a(key, u3.a_2.g) || u3.a_2.a(key, u3.a_2.h) || u3.a_2.a(key, u3.a_2.e) || u3.a_2.a(key, u3.a_2.f)
        // Only g and h call back, and only when d returns 2; true means h.
        if ((u3.a_2.a(key, u3.a_2.g) || u3.a_2.a(key, u3.a_2.h)) && u3.c_2.d(nativeEvent) == 2) {
            onKeyPressed(u3.a_2.a(kd.va_2.a(nativeEvent.keyCode), u3.a_2.h))
        }
        return transport
    }
}
