package com.bellevex.JswApp.utils.m3u8server

import android.content.Context
import android.util.Log
import com.bellevex.JswApp.App
import com.bellevex.JswApp.utils.ToolUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The local HTTP server that downloaded (m3u8) lessons play through: "http://127.0.0.1:<port>"
 * followed by a file's absolute path serves that file, with byte ranges. Only files under the
 * app's own storage are served. It listens on 127.0.0.1 only; the port is the "m3u8Port" setting
 * of the "jswApp" preferences (8081 by default).
 */
object M3u8Server {
    private const val DEFAULT_PORT = 8081

    /**
     * Non-null exactly while a server is started; execute checks it so that a second call does not
     * open a second socket.
     */
    @Volatile
    private var serverSocket: ServerSocket? = null
    private var workers: ExecutorService? = null

    /** The port the server listens on, and that playback URLs must name. */
    @JvmStatic
    val port: Int
        get() {
            // Without an application instance there are no preferences to read, so the default
            // port is used.
            val app: Context = App.instance ?: return DEFAULT_PORT
            // Stored as a number or as text; anything else means the default.
            return when (val v = app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).all["m3u8Port"]) {
                is Number -> v.toInt()
                is String -> v.trim().toIntOrNull() ?: DEFAULT_PORT
                else -> DEFAULT_PORT
            }
        }

    /** Starts the server if it is not running yet. */
    @JvmStatic
    @Synchronized
    fun execute() {
        if (serverSocket != null) return
        val socket = try {
            // Bound to the loopback address with a backlog of 50, so other devices on the network
            // cannot reach the port.
            ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        } catch (e: IOException) {
            // If the port is taken, the server stays stopped and serverSocket stays null, so a
            // later execute() tries again.
            Log.e("M3u8Server", "cannot listen on 127.0.0.1:$port", e)
            return
        }
        val pool = Executors.newCachedThreadPool()
        serverSocket = socket
        workers = pool
        // The thread is a daemon, so it does not keep the process alive. It gets the socket and
        // pool as arguments, so finish reaches a running loop only by closing that socket.
        Thread({ acceptLoop(socket, pool) }, "M3u8Server").apply { isDaemon = true }.start()
    }

    /** Stops the server and closes every connection it holds. */
    @JvmStatic
    @Synchronized
    fun finish() {
        try {
            // Closing the socket makes the blocked accept() in acceptLoop throw, which ends that
            // thread; shutdownNow then interrupts the handlers and makes the pool reject new
            // tasks.
            serverSocket?.close()
        } catch (e: IOException) {
        }
        serverSocket = null
        workers?.shutdownNow()
        workers = null
    }

    private fun acceptLoop(socket: ServerSocket, pool: ExecutorService) {
        while (!socket.isClosed) {
            val client = try {
                socket.accept()
            } catch (e: IOException) {
                // accept fails once finish has closed the socket, and the loop ends here.
                break
            }
            try {
                pool.execute { handle(client) }
            } catch (e: Exception) {
                // After shutdownNow the pool rejects new work, so the accepted socket is closed
                // here rather than left open.
                client.close()
            }
        }
    }

    private fun handle(client: Socket) {
        // use closes the socket on every path, the early returns included, so each connection
        // carries exactly one request.
        client.use { s ->
            try {
                val input = BufferedInputStream(s.getInputStream())
                // A connection that closes before sending a request line is dropped without a
                // reply.
                val requestLine = readLine(input) ?: return
                val headers = HashMap<String, String>()
                while (true) {
                    val line = readLine(input) ?: break
                    if (line.isEmpty()) break
                    val i = line.indexOf(':')
                    // Header names are lowercased, so the range lookup ignores case. Lines without
                    // a colon are skipped, and a repeated header keeps its last value.
                    if (i > 0) headers[line.substring(0, i).trim().lowercase(Locale.ROOT)] = line.substring(i + 1).trim()
                }
                val parts = requestLine.split(" ")
                val out = s.getOutputStream()
                if (parts.size < 2 || (parts[0] != "GET" && parts[0] != "HEAD")) {
                    status(out, 405, "Method Not Allowed")
                    return
                }
                // The query string is dropped, and '+' is escaped first so that URLDecoder keeps
                // it as a plus sign instead of a space; for example, a+b.ts stays a+b.ts.
                val path = URLDecoder.decode(parts[1].substringBefore('?').replace("+", "%2B"), "UTF-8")
                val file = allowedFile(path)
                if (file == null) {
                    status(out, 404, "Not Found")
                    return
                }
                serve(out, file, headers["range"], parts[0] == "HEAD")
            } catch (e: IOException) {
                // The player closed the connection.
            }
        }
    }

    /** The file for a request path, if it exists under the app's storage. */
    private fun allowedFile(path: String): File? {
        val app: Context = App.instance ?: return null
        // canonicalFile resolves '..' segments and symbolic links, so the prefix check below
        // compares the real location.
        val file = File(path).canonicalFile
        if (!file.isFile) return null
        val roots = listOfNotNull(ToolUtils.getDownloadDirectory(app), app.filesDir, app.cacheDir)
        // The separator is appended so that a root such as /x/files does not match /x/files2/a.
        // Null roots were already dropped by listOfNotNull.
        val ok = roots.any { file.path.startsWith(it.canonicalPath + File.separator) }
        return if (ok) file else null
    }

    private fun serve(out: OutputStream, file: File, range: String?, headOnly: Boolean) {
        val length = file.length()
        var start = 0L
        var end = length - 1
        var partial = false
        if (range != null && range.startsWith("bytes=")) {
            // Only the first range of a list is served. With a length of 1000, 'bytes=-300' gives
            // 700-999, 'bytes=200-' gives 200-999, and 'bytes=0-5000' clamps the end to 999. A
            // start that is not a number counts as 0.
            val spec = range.removePrefix("bytes=").substringBefore(',')
            val a = spec.substringBefore('-').trim()
            val b = spec.substringAfter('-', "").trim()
            if (a.isEmpty() && b.isNotEmpty()) {
                start = (length - b.toLong()).coerceAtLeast(0)
            } else {
                start = a.toLongOrNull() ?: 0L
                if (b.isNotEmpty()) end = minOf(b.toLong(), length - 1)
            }
            // An empty file fails every range here (start 0 >= length 0); without a Range header
            // it gets a 200 with no body.
            if (start > end || start >= length) {
                val msg = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */$length\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                out.write(msg.toByteArray())
                out.flush()
                return
            }
            partial = true
        }
        val count = end - start + 1
        val head = StringBuilder()
            .append(if (partial) "HTTP/1.1 206 Partial Content\r\n" else "HTTP/1.1 200 OK\r\n")
            .append("Content-Type: ").append(mimeType(file.name)).append("\r\n")
            .append("Content-Length: ").append(count).append("\r\n")
            .append("Accept-Ranges: bytes\r\n")
        if (partial) head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n")
        head.append("Connection: close\r\n\r\n")
        out.write(head.toString().toByteArray())
        if (!headOnly) {
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(start)
                val buffer = ByteArray(64 * 1024)
                var left = count
                while (left > 0) {
                    // Each read takes at most the bytes still owed, so the last chunk stops at
                    // end; the loop stops early if the file ends sooner.
                    val n = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    left -= n
                }
            }
        }
        out.flush()
    }

    private fun status(out: OutputStream, code: Int, text: String) {
        out.write("HTTP/1.1 $code $text\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        out.flush()
    }

    /**
     * An unknown or missing extension gets the generic binary type.
     */
    private fun mimeType(name: String): String = when (name.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
        "m3u8" -> "application/vnd.apple.mpegurl"
        "ts" -> "video/mp2t"
        "mp4" -> "video/mp4"
        "aac" -> "audio/aac"
        "mp3" -> "audio/mpeg"
        "key" -> "application/octet-stream"
        else -> "application/octet-stream"
    }

    /** One header line, without its CR LF; null at the end of the stream. */
    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            // At the end of the stream a partial last line is still returned; null comes only when
            // nothing was read.
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            // Each byte becomes one char, so header bytes beyond ASCII are not decoded as UTF-8.
            sb.append(c.toChar())
            // A longer line throws, and handle treats that like a closed connection, dropping the
            // request without a reply.
            if (sb.length > 8192) throw IOException("header too long")
        }
    }
}
