/*
 * Adapts an OkHttp WebSocket to WebSocketClient, with WebSocketHandler passing OkHttp's open,
 * message, close and failure events on to the WebSocketListener. connect() must run first, since
 * every other method dereferences webSocket with !! and throws NullPointerException before it.
 */
package io.prilazo.lib.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

import java.nio.ByteBuffer

class OkHttpWebSocketClient(private val connection: OkHttpClient, private val request: Request, private val listener: WebSocketListener) : WebSocketClient {
    /**
     * Null until connect() assigns it.
     */
    private var webSocket: WebSocket? = null

    class WebSocketHandler internal constructor(private val listener: WebSocketListener): okhttp3.WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            listener.onOpen()
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Each binary frame is copied into a byte array and wrapped, so the listener gets a
            // ByteBuffer at position 0 whose limit is the frame length.
            listener.onMessage(ByteBuffer.wrap(bytes.toByteArray()))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            listener.onMessage(text)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            listener.onClose(code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            listener.onError(t)
        }
    }

    override fun cancel(code: Int, reason: String) {
        webSocket!!.cancel()
        // The listener hears of this closure here, with the caller's code and reason.
        listener.onClose(code, reason)
    }

    override fun close() {
        // 1000 is the WebSocket normal-closure status code.
        webSocket!!.close(1000, "Close")
    }

    override fun connect() {
        webSocket = connection.newWebSocket(request, WebSocketHandler(listener))
    }

    override fun send(data: String) {
        webSocket!!.send(data)
    }

    override fun send(data: ByteArray) {
        webSocket!!.send(ByteString.of(*data))
    }

    override fun close(code: Int, reason: String) {
        webSocket!!.close(code, reason)
    }
}
