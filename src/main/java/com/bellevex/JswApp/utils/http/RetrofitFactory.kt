package com.bellevex.JswApp.utils.http

import android.content.Context
import com.bellevex.JswApp.App
import com.bellevex.JswApp.utils.http.gson.MyGsonConverterFactory
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Makes the [ApiService] the screens call:
 * `RetrofitFactory.getFactory().createService().someCall(...)`.
 *
 * The server's base URL is a setting: the app's preferences "jswApp", key "baseUrl", defaulting
 * to [DEFAULT_BASE_URL]. It is read on every createService(), and the client is rebuilt when it
 * has changed, so a run or a test can point the app at another server (the stand-in server).
 * Uploads go to the OSS endpoint [ossEndpoint], the setting "ossEndpoint" of the same preferences.
 */
class RetrofitFactory private constructor() {

    /** The app's server calls. */
    fun createService(): ApiService = createService(ApiService::class.java)

    /** The same, typed by the caller: `createService<ApiService>()`. */
    inline fun <reified T> createService(): T = createService(T::class.java)

    /** A Retrofit service for [service] against the current base URL. */
    fun <T> createService(service: Class<T>): T = retrofit(baseUrl()).create(service)

    companion object {
        const val PREFS = "jswApp"
        const val KEY_BASE_URL = "baseUrl"
        const val DEFAULT_BASE_URL = "https://api.app.example/"
        const val KEY_OSS_ENDPOINT = "ossEndpoint"
        const val DEFAULT_OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com"

        private val JSON: MediaType = MediaType.get("application/json; charset=UTF-8")
        private val gson = Gson()
        private val factory = RetrofitFactory()
        private var built: Retrofit? = null
        private var builtFor: String? = null

        @JvmStatic
        fun getFactory(): RetrofitFactory = factory

        /** [bean] as a JSON request body, for the calls that post one. */
        @JvmStatic
        fun getBody(bean: Any?): RequestBody = RequestBody.create(JSON, gson.toJson(bean))

        /** The server's base URL as set now, always ending in "/". */
        @JvmStatic
        fun baseUrl(): String {
            val app: Context? = App.instance
            val url = app?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?.getString(KEY_BASE_URL, null)
                ?.takeIf { it.isNotBlank() }
                ?: DEFAULT_BASE_URL
            return if (url.endsWith("/")) url else "$url/"
        }

        /** The OSS endpoint the screens upload files to, as set now. */
        @JvmStatic
        fun ossEndpoint(): String = App.instance?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.getString(KEY_OSS_ENDPOINT, null)
            ?.takeIf { it.isNotBlank() }
            ?: DEFAULT_OSS_ENDPOINT

        @Synchronized
        private fun retrofit(baseUrl: String): Retrofit {
            built?.let { if (builtFor == baseUrl) return it }
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(logging)
                .build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .also {
                    built = it
                    builtFor = baseUrl
                }
        }
    }
}
