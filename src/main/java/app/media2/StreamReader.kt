/*
 * Hands the response stream to parser and closes it once parser returns or throws.
 */
package app.media2

import java.io.InputStream

suspend fun <T> readStream(request: ProviderResponse, parser: suspend (InputStream, Int, String?, Long) -> T, limit: Long) = request.connection.inputStream.use { parser(it, request.status, request.finalUrl, limit) }
