package a3

import app.media2.RayChannel
import java.util.Locale

/**
 * R8-merged one-argument lambda of this package (R8 named it so); only the kinds a first-commit
 * file names are written. RemoteTask kind 3: kind 25 gives a channel's name, kind 26 the key
 * names are told apart by (the name in lower case).
 */
// Reading: kind 3 maps the group's channels to names, then drops names that differ only in case.
class i_2(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        25 -> (value as RayChannel).name
        26 -> (value as String).lowercase(Locale.ROOT)
        else -> throw IllegalStateException("i_2 kind $kind is not written")
    }
}
