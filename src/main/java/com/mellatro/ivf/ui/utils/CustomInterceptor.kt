/*
 * OkHttp interceptor that rebuilds each outgoing request with fixed API-version, JSON, device and
 * app-version headers before passing it down the chain.
 */
package com.mellatro.ivf.ui.utils

import okhttp3.Interceptor
import okhttp3.Response

class CustomInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()
        // header() replaces any existing value under the same name instead of adding a second one.
        newRequest.header("X-Accept-Version", "3.0.0")
        newRequest.header("Content-Type", "application/json")
        newRequest.header("Accept", "application/json")
        newRequest.header("Device", "ANDROID")
        newRequest.header("VersionName", "3.9.5")

        // The original request is immutable, so only the rebuilt copy carries these headers.
        return chain.proceed(newRequest.build())
    }
}
