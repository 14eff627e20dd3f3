package io.prilazo.lib.network

import java.nio.ByteBuffer

/** What a [WebSocketClient] reports: the opening, each message, the closing and a failure. */
interface WebSocketListener {
    fun onOpen()

    fun onMessage(text: String)

    fun onMessage(bytes: ByteBuffer)

    fun onClose(code: Int, reason: String)

    fun onError(error: Throwable)
}
