/*
 * Keeps one shared Socket.IO client in a singleton. setSocket builds it from address and port with
 * a forced new manager and a fixed path, and must run before the other methods, since mSocket is
 * lateinit and a URISyntaxException leaves it unset.
 */
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URISyntaxException

object SocketHandler{
    lateinit var mSocket: Socket

    @Synchronized
    fun setSocket(address: String, port: Int) {
        try {
            val options = IO.Options().apply {
                forceNew = true
                path = "/wss" // Substitua "/wss" pelo caminho correto do seu servidor WebSocket
            }
            val url = "$address:$port"
            mSocket = IO.socket(url, options)
        } catch (e: URISyntaxException) {}
    }

    @Synchronized
    fun getSocket(): Socket {
        return this.mSocket
    }

    @Synchronized
    fun establishConnection() {
        mSocket.connect()
    }

    @Synchronized
    fun closeConnection() {
        mSocket.disconnect()
    }
}
