package com.bellevex.JswApp.utils.http

/**
 * Reply of [ApiService.refresh]: `{code, message, data: {access_token, cc_token, refresh_token}}`,
 * read by HeaderInterceptor after a 401.
 */
class RefreshTokenBean(
    var code: Int = 0,
    var message: String? = null,
    var data: Data = Data()
) {
    class Data(
        var access_token: String? = null,
        var cc_token: String? = null,
        var refresh_token: String? = null
    )
}
