/*
 * An IOException with a fixed message, tagged with the operation's id and a connection error
 * source.
 */
package app.media2

import java.io.IOException

class ConnectionInterruptedException(val operation: RequestType) :
    IOException("The connection to Ray Cloud was interrupted. Please try again.") {
    @JvmField val errorTags = mapOf(
        Pair("operation", operation.id),
        Pair("error.source", "ray_connection")
    )
}
