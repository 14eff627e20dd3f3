package io.prilazo.lib.network

/** A WebSocket connection: connect first, then send text or bytes, and close or cancel it. */
interface WebSocketClient {
    fun connect()

    fun send(data: String)

    fun send(data: ByteArray)

    fun close()

    fun close(code: Int, reason: String)

    fun cancel(code: Int, reason: String)
}
