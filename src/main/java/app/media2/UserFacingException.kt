/*
 * An IOException that carries a user-facing message, which also serves as its exception message,
 * plus an optional code and detail.
 */
package app.media2

import java.io.IOException

class UserFacingException(
    val userMessage: String,
    val code: Int? = null,
    val detail: String? = null
) : IOException(userMessage)
