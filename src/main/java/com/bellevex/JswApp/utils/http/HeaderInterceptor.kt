/*
 * Adds JSON content type, a trace header and, when a token is held, a Bearer Authorization header
 * to every outgoing request, then checks the response. For any URL except the logout endpoint,
 * getRequest handles a 401. It reads the stored refresh token and calls the refresh endpoint on a
 * separate Retrofit client. On success it saves the new tokens in App.instance and
 * SharedPreferences and replays the request once; otherwise it sends the user to login.
 */
package com.bellevex.JswApp.utils.http

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.App
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.gson.MyGsonConverterFactory

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Rebuilt without changes; it is used both for the logout check and as the URL of any
        // replay.
        val newUrl = originalRequest.url().newBuilder().build()
        val builder = originalRequest.newBuilder()
        builder.addHeader("Content-Type", "application/json;charset=UTF-8")
        builder.addHeader("trace_cid_header", "2")
        // A null or empty token sends the request with no Authorization header.
        if (App.instance.token != null && App.instance.token!!.isNotEmpty()) {
            builder.addHeader("Authorization", "Bearer ${App.instance.token}")
        }

        builder.method(originalRequest.method(), originalRequest.body())
        builder.url(newUrl)
        var response = chain.proceed(builder.build())
        when{
            // Logout responses come back untouched, so a 401 while logging out never triggers a
            // refresh or a login redirect.
            newUrl.toString().contains("/auth/logout/userAuth/token") -> {
                //退出登录时直接返回响应
            }
            else->{
                response = getRequest(response, chain, newUrl)
            }
        }
        return response
    }

    /**
     * Synchronized on this interceptor, so concurrent 401 responses run their refresh checks one
     * at a time.
     */
    @Synchronized
    @Throws(IOException::class)
    fun getRequest(
        response: Response,
        chain: Interceptor.Chain,
        url: HttpUrl
    ): Response {
        var resp = response
        // Any other status is returned unchanged, as is a 401 when no refresh token is stored (the
        // default is empty).
        if (resp.code() == 401) {
            val refreshToken = SPUtils.getStringPreference(
                App.instance,
                "jswApp",
                "refreshToken",
                ""
            )
            if (refreshToken != null && refreshToken.isNotEmpty()) {
                // This client carries only the logging interceptor, not this one, so a 401 from
                // the refresh call cannot re-enter getRequest.
                val builder = OkHttpClient().newBuilder()//创建OKHttpClient对象
                builder.readTimeout(5, TimeUnit.SECONDS)//设置读取超时
                builder.writeTimeout(5, TimeUnit.SECONDS)//设置写入超时
                builder.connectTimeout(5, TimeUnit.SECONDS)//设置连接超时
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.NONE
                builder.addInterceptor(interceptor)
                val client = builder.build()
                // execute() runs synchronously on the interceptor's thread, with 5-second connect,
                // read and write timeouts.
                val resp1 = Retrofit.Builder()
                    .baseUrl(RetrofitFactory.baseUrl())
                    .client(client)
                    .addConverterFactory(MyGsonConverterFactory.create())
                    .build().create(ApiService::class.java).refresh(
                        "5", refreshToken
                    ).execute()
                if (resp1.code() == 200) {
                    val bean = resp1.body()!!
                    // An HTTP 200 still needs code 0 in the body; any other body code is treated
                    // like a failed refresh.
                    if (bean.code == 0) {
                        //更新请求头 重新请求
                        val oldRequest = chain.request()
                        // The in-memory token is set before the replay below, which reads
                        // App.instance.token for its header.
                        App.instance.token = bean.data.access_token
                        App.instance.ccToken = bean.data.cc_token
                        SPUtils.setStringPreferences(
                            App.instance,
                            "jswApp",
                            "ccToken",
                            bean.data.cc_token
                        )
                        SPUtils.setStringPreferences(
                            App.instance,
                            "jswApp",
                            "token",
                            bean.data.access_token
                        )
                        SPUtils.setStringPreferences(
                            App.instance,
                            "jswApp",
                            "refreshToken",
                            bean.data.refresh_token
                        )
                        // Closes the 401 response so its body and connection are released before
                        // the chain proceeds a second time.
                        resp.close()
                        // Built from chain.request(), which lacks the headers added in intercept;
                        // only Content-Type and the new Authorization are added here.
                        resp = chain.proceed(
                            chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Authorization", "Bearer ${App.instance.token}")
                                .method(oldRequest.method(), oldRequest.body())
                                .url(url)
                                .build()
                        )
                        return resp
                    } else {
                        // When LiveActivity is on top, startToLogin gets an extra true argument.
                        if (AppManager.getInstance().topActivity.localClassName == "activitys.LiveActivity") {
                            App.instance.startToLogin(401, true)
                        } else {
                            App.instance.startToLogin(401)
                        }
                    }
                } else {
                    // Reached when the refresh call itself does not return HTTP 200.
                    if (AppManager.getInstance().topActivity.localClassName == "activitys.LiveActivity") {
                        App.instance.startToLogin(401, true)
                    } else {
                        App.instance.startToLogin(401)
                    }
                }
            }
        }
        // After a failed refresh, the original 401 response is still returned to the caller.
        return resp
    }
}
