package com.mellatro.ivf.ui.utils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Hands each request and its response (status and up to 1 MB of body) to the listener, for the
 * sync report.
 */
class CustomReportInterceptor(private val listener: ResponseListener) : Interceptor {

    interface ResponseListener {
        fun logging(response: String)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        listener.logging("${request.method} ${request.url} -> ${response.code}\n${response.peekBody(1024 * 1024).string()}")
        return response
    }
}
