/*
 * Creates plain sockets and records each one in a shared set, so that close, called from another
 * thread, can close sockets still blocked in connect and make later creation fail. The closed flag
 * is read only after the socket is added to the set. A socket created while close runs is
 * therefore either closed by close or refused by createSocket itself.
 */
package app.media2

import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.SocketFactory

/** Socket factory that keeps track of its sockets so that [close] can abort every pending connection. */
class CancellableSocketFactory : SocketFactory(), Closeable {
    val closed = AtomicBoolean(false)
    val sockets: ConcurrentHashMap.KeySetView<Socket, Boolean> = ConcurrentHashMap.newKeySet()

    @Throws(IOException::class)
    private fun connect(address: InetSocketAddress, localAddress: InetSocketAddress?): Socket {
        val socket = createSocket()
        try {
            if (localAddress != null) {
                socket.bind(localAddress)
            }
            // Connect timeout in milliseconds.
            socket.connect(address, 12000)
            // A connected socket stays in the set, so a later close also shuts it.
            return socket
        } catch (e: Exception) {
            socket.close()
            sockets.remove(socket)
            throw e
        }
    }

    override fun close() {
        closed.set(true)
        for (socket in sockets) {
            // Errors from closing one socket are ignored so that the rest still get closed.
            runCatching { socket.close() }
        }
        sockets.clear()
    }

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        val socket = Socket()
        sockets.add(socket)
        if (closed.get()) {
            socket.close()
            throw UserFacingException("The network operation was cancelled.")
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket =
        connect(InetSocketAddress(host, port), null)

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket =
        connect(InetSocketAddress(host, port), null)

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, local: InetAddress, localPort: Int): Socket =
        connect(InetSocketAddress(host, port), InetSocketAddress(local, localPort))

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int, local: InetAddress, localPort: Int): Socket =
        connect(InetSocketAddress(host, port), InetSocketAddress(local, localPort))
}
