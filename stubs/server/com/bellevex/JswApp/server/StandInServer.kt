// Stand-in for the app's own server (the one ApiService calls; it can't be had): an OkHttp
// MockWebServer on 127.0.0.1 that answers each request path from a folder of JSON files and from
// replies a test sets, serves files (lessons to download) whole or by byte range, takes uploads
// (PUT) as an object store does, and records every request so tests can check what the app sent.
package com.bellevex.JswApp.server

import android.content.Context
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Answers `<path>` (e.g. `app/getUser`, the query left out) with, in this order: the file a test
 * set with [file], the reply a test set with [reply], else the file `<dataDir>/<path>.json`, else
 * HTTP 404 with
 * `{"code":404,"message":"no data for <path>"}`. A PUT (an upload, as OSS takes it with the
 * endpoint set to this server: `<bucket>/<object key>`) keeps its body as the file at its path,
 * answered with HTTP 200 and the body's MD5 as ETag. Every request is kept in [requests].
 *
 * [dataDir] defaults to the system property `standin.data`, else `stubs/server/data` under the
 * working directory (the project root under Maven).
 */
class StandInServer(val dataDir: File = defaultDataDir()) : Closeable {

    /** One request as the server received it. */
    class Call(
        val method: String,
        val path: String,
        val query: Map<String, List<String>>,
        val headers: Map<String, String>,
        val body: String
    ) {
        /** The first value of query parameter [name], or null. */
        fun param(name: String): String? = query[name]?.firstOrNull()

        /** The first value of form field [name] in a form-encoded body, or null. */
        fun field(name: String): String? = body.split('&').map { it.split('=', limit = 2) }
            .firstOrNull { URLDecoder.decode(it[0], "UTF-8") == name }?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }

        override fun toString(): String = "$method /$path $query $body"
    }

    private val server = MockWebServer()
    private val replies = ConcurrentHashMap<String, Pair<Int, String>>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val gates = ConcurrentHashMap<String, CountDownLatch>()

    /** Every request received so far, oldest first. */
    val requests: MutableList<Call> = CopyOnWriteArrayList()

    init {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val bytes = request.body.clone().readByteArray()
                val call = record(request)
                return if (call.method == "PUT") keep(call.path, bytes) else answer(call)
            }
        })
    }

    /** Starts listening on 127.0.0.1 (a free port); returns this. */
    fun start(): StandInServer {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    /** The server's base URL, ending in "/". */
    val url: String
        get() = server.url("/").toString()

    /** Points the app at this server: the app's preference "jswApp"/"baseUrl" becomes [url]. */
    fun useAsBaseUrl(context: Context): StandInServer {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_BASE_URL, url).commit()
        return this
    }

    /** From now on [path] (e.g. "app/getUser") is answered with [json] and HTTP [status]. */
    fun reply(path: String, json: String, status: Int = 200): StandInServer {
        replies[path.trimStart('/')] = status to json
        return this
    }

    /**
     * From now on [path] (e.g. "v/les-1.m3u8") is a file of [bytes], served as a file server does:
     * whole, or the part a `Range: bytes=<first>-[<last>]` header asks for (HTTP 206). Given a
     * [gate], each answer waits (at most 20 s) until it is open, so a test sees a download underway.
     */
    fun file(path: String, bytes: ByteArray, gate: CountDownLatch? = null): StandInServer {
        files[path.trimStart('/')] = bytes
        gate?.let { gates[path.trimStart('/')] = it }
        return this
    }

    /** The requests received for [path], oldest first. */
    fun requests(path: String): List<Call> = requests.filter { it.path == path.trimStart('/') }

    override fun close() {
        server.shutdown()
    }

    private fun record(request: RecordedRequest): Call {
        val url = request.requestUrl
        val query = LinkedHashMap<String, List<String>>()
        for (name in url.queryParameterNames()) query[name] = url.queryParameterValues(name).map { it ?: "" }
        val headers = LinkedHashMap<String, String>()
        for (name in request.headers.names()) headers[name] = request.getHeader(name) ?: ""
        val call = Call(
            request.method ?: "",
            url.encodedPath().trimStart('/'),
            query,
            headers,
            request.body.readUtf8()
        )
        requests.add(call)
        return call
    }

    private fun answer(call: Call): MockResponse {
        gates[call.path]?.await(20, TimeUnit.SECONDS)
        files[call.path]?.let { bytes -> return part(bytes, call.headers.entries.firstOrNull { it.key.equals("Range", true) }?.value) }
        replies[call.path]?.let { (status, json) -> return json(status, json) }
        val file = File(dataDir, "${call.path}.json")
        if (call.path.isNotEmpty() && file.isFile && file.canonicalPath.startsWith(dataDir.canonicalPath)) {
            return json(200, file.readText())
        }
        val message = "no data for ${call.path}".replace("\\", "\\\\").replace("\"", "\\\"")
        return json(404, "{\"code\":404,\"message\":\"$message\"}")
    }

    private fun keep(path: String, bytes: ByteArray): MockResponse {
        files[path] = bytes
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
        return MockResponse().setResponseCode(200).setHeader("ETag", "\"$md5\"")
    }

    private fun part(bytes: ByteArray, range: String?): MockResponse {
        val response = MockResponse().setHeader("Content-Type", "application/octet-stream").setHeader("Accept-Ranges", "bytes")
        val asked = range?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it.trim()) }
            ?: return response.setResponseCode(200).setBody(Buffer().write(bytes))
        val first = asked.groupValues[1].toLong()
        val last = minOf(asked.groupValues[2].toLongOrNull() ?: Long.MAX_VALUE, bytes.size - 1L)
        if (first > last) return response.setResponseCode(416).setHeader("Content-Range", "bytes */${bytes.size}")
        return response.setResponseCode(206).setHeader("Content-Range", "bytes $first-$last/${bytes.size}")
            .setBody(Buffer().write(bytes, first.toInt(), (last - first + 1).toInt()))
    }

    private fun json(status: Int, body: String): MockResponse = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/json;charset=UTF-8")
        .setBody(body)

    companion object {
        const val PREFS = "jswApp"
        const val KEY_BASE_URL = "baseUrl"

        @JvmStatic
        fun defaultDataDir(): File = File(System.getProperty("standin.data") ?: "stubs/server/data")
    }
}
