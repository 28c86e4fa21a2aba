package com.bellevex.JswApp.utils.http.exception

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import retrofit2.HttpException
import java.io.IOException

/**
 * A failed server call as the observers hand it to the screens: [code] is the server's code when
 * it sent one, else the HTTP status, or [NETWORK] / [PARSE] / [OTHER]; [message] is the server's
 * message when it sent one.
 */
class ApiException @JvmOverloads constructor(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {

    override fun toString(): String = "ApiException(code=$code, message=$message)"

    companion object {
        /** No connection, timeout or a broken connection. */
        const val NETWORK = -1
        /** The reply was not the JSON expected. */
        const val PARSE = -2
        /** Anything else that went wrong on the way. */
        const val OTHER = -3

        /** Turns what RxJava reports to an observer's onError into an ApiException. */
        @JvmStatic
        fun from(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> fromHttp(e)
            is JsonParseException -> ApiException(PARSE, e.message, e)
            is IOException -> ApiException(NETWORK, e.message, e)
            else -> ApiException(OTHER, e.message, e)
        }

        // An error reply may still carry the server's {code, message}; prefer those.
        private fun fromHttp(e: HttpException): ApiException {
            val text = try {
                e.response()?.errorBody()?.string()
            } catch (io: IOException) {
                null
            }
            try {
                val tree = if (text.isNullOrBlank()) null else JsonParser.parseString(text)
                if (tree != null && tree.isJsonObject) {
                    val obj = tree.asJsonObject
                    val code = obj.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: e.code()
                    val message = obj.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: e.message()
                    return ApiException(code, message, e)
                }
            } catch (ignored: RuntimeException) {
                // not JSON: fall back to the HTTP status below
            }
            return ApiException(e.code(), e.message(), e)
        }
    }
}
