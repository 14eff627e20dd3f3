package app.httpinternal

import java.util.Locale

/** OkHttp's message formatting: the format applied in Locale.US. */
object HttpText {
    @JvmStatic
    fun format(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)
}
